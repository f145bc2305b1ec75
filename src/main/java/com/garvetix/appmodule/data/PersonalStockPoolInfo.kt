/*
 * Groups a list of PersonalStockPool entries under one column; isShowAll is mutable and starts
 * false.
 */
package com.garvetix.appmodule.data

data class PersonalStockPoolInfo(
        val columnId: Long,
        val columnName: String,
        val introduce: String,
        val img: String,
        val date: List<PersonalStockPool>,
        var isShowAll: Boolean = false
)
