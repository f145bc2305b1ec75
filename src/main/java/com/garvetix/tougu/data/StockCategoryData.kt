/*
 * Serializable holder for a table of string rows, with helpers that project one column out of
 * every row. Each getter walks arr in order and copies a fixed index from each row, so the three
 * returned lists line up row by row.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
 * Description: 行业板块
 */
class StockCategoryData: Serializable {

    var count : Int? = 0
    var arr : Array<Array<String>?> ? = null

    override fun toString(): String {
        return "StockCategoryData(count=$count, arr=${arr?.contentToString()})"
    }

    /**
     * Throws on a null arr or a null row; collects index 0 of each row.
     */
    fun getTypeIdList() : List<String> {
        val typeIdList = mutableListOf<String>()
        for (item in arr!!) {
            typeIdList.add(item!![0])
        }
        return typeIdList
    }

    /**
     * Same walk as getTypeIdList but takes index 1 of each row.
     */
    fun getPriceList() : List<String> {
        val priceList = mutableListOf<String>()
        for (item in arr!!) {
            priceList.add(item!![1])
        }
        return priceList
    }

    /**
     * Same walk, taking index 2, so every row needs at least three entries.
     */
    fun getIdList() : List<String> {
        val idList = mutableListOf<String>()
        for (item in arr!!) {
            idList.add(item!![2])
        }
        return idList
    }

}
