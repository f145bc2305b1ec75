/*
 * Holds an id and a name, with value equality over both.
 */
package com.garvetix.tougu.data

data class Type(
    val id: Int,
    val name: String
)
