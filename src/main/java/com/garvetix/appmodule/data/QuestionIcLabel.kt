/*
 * Holds a label's id, level, count and name, all mutable after construction.
 */
package com.garvetix.appmodule.data

data class QuestionIcLabel(
    var labelId: Int,
    var level: Int,
    var count: Int,
    var name: String
)
