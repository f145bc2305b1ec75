/*
 * An immutable record describing one stock by its id, name, code, type and tag.
 */
package com.garvetix.appmodule.data

data class PersonalStock(
    val id: Int,
    val name: String,
    val code: String,
    val type: Int,      //类型
    val suggestPeriod: String,
    val tagName: String
)
