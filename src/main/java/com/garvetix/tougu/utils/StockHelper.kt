/*
 * Classifies stock codes. Full codes are checked against a fixed set of six suffixed index codes.
 * Leading digits are mapped to an exchange or board label. A suffixed code can also be cut down to
 * its digits.
 */
package com.garvetix.tougu.utils

import android.text.TextUtils

/**
 * StockHelper
 */
object StockHelper {

    private val codeList = arrayOf("000001.SH",
                                    "399001.SZ",
                                    "399006.SZ",
                                    "399005.SZ",
                                    "000300.SH",
                                    "000016.SH")

    /**
     * Matching is exact equality, so a bare "000001" or a null gives false.
     */
    fun isHideSpeed(stockCode: String?): Boolean = stockCode in codeList

    fun getStockTag(stockCode: String?): String {
        if (TextUtils.isEmpty(stockCode)) {
            return ""
        }

        // Stays empty when no prefix matches, e.g. "900001" gives "". A suffixed "600000.SH" still
        // gives "SH", since only the start is tested.
        var text = ""
        stockCode?.let {
            when {
                stockCode.startsWith("600")
                        || stockCode.startsWith("601")
                        || stockCode.startsWith("603")
                        || stockCode.startsWith("604")
                        || stockCode.startsWith("605") -> {
                    text = "SH"
                }
                stockCode.startsWith("000")
                        || stockCode.startsWith("001")
                        || stockCode.startsWith("002")
                        || stockCode.startsWith("003") ->                   {
                    text = "SZ"
                }
                stockCode.startsWith("300")
                        || stockCode.startsWith("301") -> {
                    text = "创"
                }
                stockCode.startsWith("688") -> {
                    text = "科"
                }
            }
        }
        return text
    }

    fun getStockCode(stockCode: String): String {
        // "600000.SH" gives "600000". A string without a dot comes back whole.
        return stockCode.split(".")[0]
    }
}
