/*
 * Sort order: a column name and whether it is ascending.
 */
package com.garvetix.appmodule.data

data class Order(
    val asc: Boolean,
    val column: String
)
