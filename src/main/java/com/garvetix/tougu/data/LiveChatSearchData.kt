/*
 * Holds one tab of live chat search results; index 0 to 2 chooses its title and the message type
 * code it reports. setList replaces or appends messages and then recomputes showCount, and nothing
 * else does, so the four-argument constructor leaves showCount at 0 and a later isShowMore change
 * counts only from the next setList.
 */
package com.garvetix.tougu.data

import com.garvetix.appmodule.data.LiveMsg
import java.io.Serializable

class LiveChatSearchData(): Serializable {
    var dataList:MutableList<LiveMsg> = mutableListOf()
    var index = 0
    var isShow = false

    constructor(index:Int):this(){
        this.index = index
    }

    constructor(dataList:MutableList<LiveMsg>, index:Int, isShow: Boolean , isShowMore: Boolean) :this(){
        this.dataList = dataList
        this.index = index
        this.isShow = isShow
        this.isShowMore = isShowMore
    }

    fun getTitleStr():String{
        return when(index) {
            0 -> "互动"
            1 -> "精选"
            2 -> "公告"
            else -> ""
        }
    }

    fun setList(isSetData: Boolean , itemList:List<LiveMsg>?){
        if (isSetData) {
            dataList.clear()
        }

        itemList?.let {
            dataList.addAll(it)
        }
        initShowCount()
    }

    fun getItemCount():Int{
        return dataList.size
    }

    // Items plus one extra row when non-empty, and another when "show more" is on
    private fun initShowCount(){
        // For example, 3 messages give 5 rows with isShowMore on and 4 with it off; an empty list
        // gives 0.
        showCount = dataList.size
        if (showCount > 0){
            showCount = 1+ showCount
            if (isShowMore){
                showCount = 1+ showCount
            }
        }
    }

    /**
     * Needs a non-empty list, since last() throws on an empty one.
     */
    fun getLastMsgId():Int{
        return dataList.last().id
    }

    fun getMsgType():Int{
        return when(index) {
            0 -> 4
            1 -> 1
            2 -> 21
            else -> 4
        }
    }

    var showCount = 0
    var isShowMore = true

}
