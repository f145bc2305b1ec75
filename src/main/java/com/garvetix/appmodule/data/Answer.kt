/*
 * Holds a question and its answer with their times, plus an optional TeacherDetail.
 */
package com.garvetix.appmodule.data

data class Answer(
    var flag: Int,
    var answer: String,
    var answerTime: String,
    var question: String,
    var createTime: String,
    var ic: TeacherDetail?,
    var id: Int,
    var url: String
)
