/*
 * Immutable record of one stock pool: its id, name, image, auth flag, introduction, stocks and
 * weekly text entries.
 */
package com.garvetix.appmodule.data

/**
 * 股池基本数据
 */
data class StockPool(val id: Int, val name: String, val img: String,
                     val hasAuth: Int, val introduce: String,
                     val stocks: List<Stock2P5>,
                     val weeklies: List<String>) {
    /**
     * Returns only name, so string conversion shows just the pool's name instead of the data-class
     * listing of every field.
     */
    override fun toString(): String {
        return name
    }
}
