/*
 * Carries the settings for one rank request: the selectors rankType, rankSubType and reverse, and
 * an index window made of startIndex, endIndex and maxCount. The init methods and
 * changeAmountSelect set the selectors from mPageType, mType or a position, and the paging methods
 * move the window. getAmountParam or getPlateCateParam then copy the current fields into a request
 * element, and the task-id methods build string keys from the same fields.
 */
package com.garvetix.tougu.data

import com.garvetix.appmodule.netty.data.elem.CategoryRankElem
import com.garvetix.appmodule.netty.data.elem.GenRankInfoElem
import java.io.Serializable

class MarketRankResData : Serializable {

    /**
     * mPageType drives initAmountType, mType drives initRank and initPlateType, and both begin
     * every task id.
     */
    var mPageType: Int = 0
    var mType: Int = 0

    var rankType: Int = 0       //1:内容类型 0:行情类型 2:营业部排名3:基金排名
    var rankSubType: Int = 0    //内容子类型1:资讯 2:贴吧 0:默认(根据排名类型进行区分:行情也是0）
    var reverse: Int = 0         //倒序 1 正序 0

    var startIndex: Int = 0
    var endIndex: Int = 0
    var maxCount: Int = 20      //起始时默认取20条数据
    /**
     * posiKey is used only in the category task ids and is left out of toString.
     */
    var posiKey: String = "upDownVal"


    constructor()

    constructor(mPageType: Int, mType: Int) {
        this.mPageType = mPageType
        this.mType = mType
    }


    /*
    金额排行
     */
    fun initAmountType() {
        // The first argument of setRankTypes is reverse, so mPageType 4 gives reverse 1, rankType
        // 1 and rankSubType 0. Any value other than 4 to 7 leaves the selectors unchanged.
        when (mPageType) {
            4 -> {//涨速榜
                setRankTypes(1, 1, 0)
            }
            5 -> {//内容榜
                setRankTypes(1, 0, 0)
            }
            6 -> {//行情榜
                setRankTypes(0, 0, 0)
            }
            7 -> {//营业部榜
                setRankTypes(1, 0, 2)
            }
        }
    }

    private fun setRankTypes(rankType: Int, rankSubType: Int) {
        this.rankType = rankType
        this.rankSubType = rankSubType
    }

    private fun setRankTypes(reverse: Int, rankType: Int, rankSubType: Int) {
        this.reverse = reverse
        this.rankType = rankType
        this.rankSubType = rankSubType
    }

    fun upDataStartEndIndex(startIndex: Int) {
        this.startIndex = startIndex
        // The window is always maxCount wide from the given start: start 40 with maxCount 20 gives
        // 40 to 60.
        endIndex = startIndex + maxCount
    }

    fun setStartEndIndex(page: Int) {
        // Pages count from 1: page 3 with maxCount 20 gives 40 to 60, and page 0 would give -20 to
        // 0.
        this.startIndex = (page - 1) * maxCount
        this.endIndex = page * maxCount
    }

    fun setMaxCounts(maxCount: Int) {
        this.maxCount = maxCount
        // endIndex becomes maxCount itself, not startIndex plus maxCount, so it matches a full
        // window only when startIndex is 0.
        this.endIndex = maxCount
    }

    fun changeAmountSelect(position: Int) {
        // Positions outside 0 to 5 leave rankSubType as it was.
        when (position) {
            5 ->//资讯
                this.rankSubType = 5

            4 ->//贴吧
                this.rankSubType = 4

            3 ->//实盘
                this.rankSubType = 2

            2 ->//直播
                this.rankSubType = 1

            1 ->//文章
                this.rankSubType = 0

            0 ->//营业部
                this.rankSubType = 3
        }

    }

    /*
    初始化板块排行
     */
    fun initRank() {
        // Only case 3 also resets the window size; the other cases keep whatever maxCount and
        // endIndex were set before.
        when (mType) {
            0 -> {//涨停榜
                this.reverse = 1
                this.rankType = 0
                this.rankSubType = 0
            }
            1 -> {//跌停
                this.reverse = 0
                this.rankType = 0
                this.rankSubType = 0
            }
            2 -> {//连板
                this.reverse = 1
                this.rankType = 0
                this.rankSubType = 2
            }
            3 -> {//偏离值
                this.reverse = 1
                this.rankType = 1
                this.rankSubType = 0
                this.maxCount = 20      //起始时默认取20条数据
                this.endIndex = 20
            }
        }
    }

    /*
    初始化板块
     */
    fun initPlateType() {
        // Cases 0 and 1 also rewrite mType, which changes every task id built afterwards. Calling
        // this twice on mType 0 ends with mType 0 and rankType 0, since the second call takes the
        // case 1 branch.
        when (mType) {
            0 -> {//涨停榜
                rankType = 1
                mType = 1
            }
            1 -> {//跌停
                rankType = 0
                mType = 0
            }
            2 -> {//连板
                rankType = 2
            }

        }
    }


    fun getAmountParam(): GenRankInfoElem {
        // Fields are read at call time, so the selectors and the window must be set first; the
        // last two arguments are always 0.
        return GenRankInfoElem(rankType, rankSubType, reverse, startIndex, endIndex, 0, 0)

    }

    fun getTaskId(): String {
        // mPageType 4 with mType 2 gives "4_2"; the overload puts preStr and an underscore in
        // front.
        return "${this.mPageType}_${this.mType}"
    }

    fun getTaskId(preStr: String): String {
        return "${preStr}_${this.mPageType}_${this.mType}"
    }

    fun getCateTaskId(): String {
        // Adding reverse and posiKey keeps the two sort orders apart, as in "4_2_1_upDownVal"
        // versus "4_2_0_upDownVal".
        return "${this.mPageType}_${this.mType}_${reverse}_${posiKey}"
    }

    fun getCateTaskId(preStr: String): String {
        return "${preStr}_${this.mPageType}_${this.mType}_${reverse}_${posiKey}"
    }

    fun getPlateCateParam(): CategoryRankElem {
        // Unlike getAmountParam, this passes no rankSubType.
        return CategoryRankElem(rankType, reverse, startIndex, endIndex, 0, 0)
    }

    override fun toString(): String {
        return "MarketRankResData(mPageType=$mPageType, mType=$mType, rankType=$rankType, rankSubType=$rankSubType, reverse=$reverse, startIndex=$startIndex, endIndex=$endIndex, maxCount=$maxCount)"
    }


}
