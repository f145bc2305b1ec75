/*
 * Holds one stock row with its level, two rise-fall percentages, close and up-down values, and
 * turns them into display strings and sort comparisons. Only stock, stockName, createTime and
 * level travel through a Parcel, and writeToParcel and the Parcel constructor must keep that same
 * order. Each compare method reads a per-item sort key through a private helper. A caller sorting
 * a list passes the same reverse and index to every comparison and sets the result's sign through
 * returnOne and returnTwo.
 */
package com.garvetix.appmodule.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.garvetix.appmodule.chart.util.NumberUtil

class NineTurnItemData() : Parcelable {
    var endTime: String? = null
    var stock1: String? = null
    var stockClose: Int = 0
    var stockUpDown: Double = 0.0
    var showIndex: Int? = 0 //展示排序的时候 使用
    var optionalFlag: Boolean? = false  // true 自选 ，false 非自选
    var stock: String? = null
    var stockName: String? = null
    var createTime: String? = null
    var level: Int = 0
    var nineRiseFall: Double? = null //9涨跌幅
    var threeRiseFall: Double? = null  //3涨跌幅

    constructor(
        stock: String?,
        stockName: String?,
        createTime: String?,
        level: Int,
        nineRiseFall: Double?,
        threeRiseFall: Double?
    ) : this() {
        this.stock = stock
        this.stockName = stockName
        this.createTime = createTime
        this.level = level
        this.nineRiseFall = nineRiseFall
        this.threeRiseFall = threeRiseFall
    }


    /**
     * Reads in the same order writeToParcel writes; fields not in the parcel keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        stock = parcel.readString()
        stockName = parcel.readString()
        createTime = parcel.readString()
        level = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stock)
        parcel.writeString(stockName)
        parcel.writeString(createTime)
        parcel.writeInt(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NineTurnItemData> {
        override fun createFromParcel(parcel: Parcel): NineTurnItemData {
            return NineTurnItemData(parcel)
        }

        override fun newArray(size: Int): Array<NineTurnItemData?> {
            return arrayOfNulls(size)
        }
    }

    fun getTagName(): String {
        // Levels 6 to 9 and -6 to -9 get fixed labels; any other value, such as 5, falls to the
        // else branch and gives "低5".
        return when (level) {
            9 -> "高9"
            8 -> "高8"
            7 -> "高7"
            6 -> "高6"

            -9 -> "低9"
            -8 -> "低8"
            -7 -> "低7"
            -6 -> "低6"
            else -> "低$level"
        }
    }

    //展示的时候屏闭.上证 .深证等后缀；
    fun getShowStockCode(): String {
        // Cuts from the last dot, so "ABC.XY" gives "ABC" and "A.B.C" gives "A.B"; null or empty
        // gives an empty string.
        return if (TextUtils.isEmpty(stock)) {
            ""
        } else {
            if (stock!!.contains(".")) {
                val index = stock!!.lastIndexOf(".")
                stock!!.substring(0, index)
            } else {
                stock!!
            }
        }
    }

    /**
     * 9涨跌幅
     */
    fun getPriceStr() = when {
        nineRiseFall == null -> "--"
        // Only positive values get a "+" prefix; zero and negatives are formatted as they are.
        nineRiseFall!! > 0 -> "+" + NumberUtil.formatToCeil(nineRiseFall!!) + "%"
        else -> NumberUtil.formatToCeil(nineRiseFall!!) + "%"
    }

    /**
     * 3涨跌幅
     */
    fun getUpDownStr() = when {
        threeRiseFall == null -> "--"
        threeRiseFall!! > 0 -> "+" + NumberUtil.formatToCeil(threeRiseFall!!) + "%"
        else -> NumberUtil.formatToCeil(threeRiseFall!!) + "%"
    }

    private fun getCompareVal(index: Int, reverse: Int): Double {
        // reverse -1 sorts by showIndex; otherwise index 0 picks nineRiseFall and any other index
        // threeRiseFall, and each null reads as 0.0.
        return if (reverse == -1) { // 按展示顺序
            if (showIndex == null) 0.0 else showIndex!!.toDouble()
        } else {
            if (index == 0) {
                if (nineRiseFall == null) 0.0 else nineRiseFall!!
            } else {
                if (threeRiseFall == null) 0.0 else threeRiseFall!!
            }
        }
    }

    fun compare(
        elem: NineTurnItemData,
        reverse: Int,
        index: Int,
        returnOne: Int,
        returnTwo: Int
    ): Int {
        val thiz = getCompareVal(index, reverse)
        val other = elem.getCompareVal(index, reverse)
        // Returns returnOne when this key is smaller, 0 when equal and returnTwo when larger, so
        // passing -1 and 1 sorts ascending while 1 and -1 sorts descending.
        return if (thiz < other) {
            returnOne
        } else if (thiz == other) {
            0
        } else
            returnTwo
    }


    private fun getCompareNewVal(index: Int, reverse: Int): Double {
        return if (reverse == -1) { // 按展示顺序
            if (showIndex == null) 0.0 else showIndex!!.toDouble()
        } else {
            // Same reverse rule as getCompareVal, but index 0 compares stockClose and any other
            // index stockUpDown.
            if (index == 0) {
                stockClose.toDouble()
            } else {
                stockUpDown
            }
        }
    }

    fun compareNew(
        elem: NineTurnItemData,
        reverse: Int,
        index: Int,
        returnOne: Int,
        returnTwo: Int
    ): Int {
        val thiz = getCompareNewVal(index, reverse)
        val other = elem.getCompareNewVal(index, reverse)
        return if (thiz < other) {
            returnOne
        } else if (thiz == other) {
            0
        } else
            returnTwo
    }

}
