/*
 * Immutable holder of personal-column action parameters; its stock list may be null.
 */
package com.garvetix.appmodule.data

data class ActionParameterPersonal(
    val contentId: Int,
    val columnName: String,
    val count: Int,
    val desc: String,
    val day: String,
    val stocks: List<PersonalStock>?
)
