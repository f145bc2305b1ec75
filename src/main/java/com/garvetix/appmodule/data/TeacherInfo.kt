/*
 * Immutable teacher summary record; all six properties are read-only vals.
 */
package com.garvetix.appmodule.data

data class TeacherInfo(
        val avatar: String,
        val id: Int,
        val name: String,
        val desc: String,
        val serialNum: String,
        val tag: String
)
