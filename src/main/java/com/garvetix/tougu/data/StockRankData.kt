/*
 * Holds one ranking page: type, subtype, order flag, begin and end range, total count and rows of
 * string cells.
 */
package com.garvetix.tougu.data

import java.io.Serializable

class StockRankData : Serializable {
    var rank_type:Int?=0
    var rank_sub_type:Int?=0
    var reverse:Int?=0
    var begin:Int?=0
    var end:Int?=0
    var all:Int?=0
    var arr:Array<Array<String>>?=null

    override fun toString(): String {
        return "StockRankData(rank_type=$rank_type, rank_sub_type=$rank_sub_type, reverse=$reverse, begin=$begin, end=$end, all=$all, arr=${arr?.contentToString()})"
    }

    /**
     * Returns each row's first cell; arr must be non-null and every row non-empty, or this throws.
     */
    fun getIdList(): List<String> {
        val idList = mutableListOf<String>()
        arr!!.forEach {
            idList.add(it[0])
        }
        return idList
    }
}
