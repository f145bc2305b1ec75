/*
 * Groups a named entry with VipStock and WeeklyDataItem lists whose references are fixed but whose
 * contents can still change.
 */
package com.garvetix.appmodule.data

data class StockData(
        var hasAuth: Int,
        var img: String,
        var introduce: String,
        var name: String,
        var id: Int,
        val stocks: MutableList<VipStock>,
        val weeklies: MutableList<WeeklyDataItem>
)
