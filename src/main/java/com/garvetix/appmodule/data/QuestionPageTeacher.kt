/*
 * Bundles an auth integer, label and IcTeacher lists, and a nullable Int-keyed label map.
 */
package com.garvetix.appmodule.data

data class QuestionPageTeacher(
    var auth: Int,
    var count : List<QuestionIcLabel>,
    var ics : List<IcTeacher>,
    var countMap :  MutableMap<Int,QuestionIcLabel>?
)
