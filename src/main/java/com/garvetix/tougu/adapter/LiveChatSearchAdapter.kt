/*
 * Shows chat search results grouped into sections, one outer row per section that has messages.
 * Each row holds a nested list of that section's messages. dataMap holds the sections by integer
 * key: setFirstSearch fills keys 0, 1 and 2 from one LiveDataBean, and setList fills or extends a
 * single key. getItemCount and getRealList both skip missing or empty sections, so adapter
 * positions refer to the filtered list, not the map keys.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.view.MyRecyclerView
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.data.LiveChatSearchData

class LiveChatSearchAdapter constructor(context: Context?,
                                        private var rootId:String,
                                        private var listener:OnLiveSearchListener?)
    : BaseRvAdapter<LiveChatSearchData>(context,R.layout.livechat_search_item) {

    private var searchKey:String = ""
    /**
     * Keys are expected to run from 0 without gaps, because the loops below only visit 0 to
     * size-1.
     */
    private var dataMap:MutableMap<Int,LiveChatSearchData> = HashMap()


    fun isHasData():Boolean{
        // True once any section object exists, even if all sections hold no messages.
        return dataMap.isNotEmpty()
    }

    fun setSearchKeys(searchKey:String){
        this.searchKey = searchKey
    }
    fun setFirstSearch(it: LiveDataBean?){
        // Section objects are created once and reused. Later searches pass true to setList on the
        // existing objects.
        if (dataMap[0] == null) {
            dataMap[0] = LiveChatSearchData(0)
        }
        dataMap[0]?.setList(true,it?.liveMsgs)

        if (dataMap[1] == null) {
            dataMap[1] = LiveChatSearchData(1)
        }
        dataMap[1]?.setList(true,it?.selectionLiveMsgs)

        if (dataMap[2] == null) {
            dataMap[2] = LiveChatSearchData(2)
        }
        dataMap[2]?.setList(true,it?.noticeLiveMsgs)

        notifyDataSetChanged()
    }
    fun setList(isSetData:Boolean,index:Int,itemList:List<LiveMsg>?) {
        if (dataMap[index] == null) {
            // Sections created here use the no-argument constructor, unlike the typed ones in
            // setFirstSearch.
            dataMap[index] = LiveChatSearchData()
        }
        dataMap[index]?.setList(isSetData,itemList)
        notifyDataSetChanged()
    }

    // Only sections that contain messages are shown
    override fun getItemCount(): Int {
        var itemCount = 0
        // Example: sections 0 and 2 have messages, 1 is empty, so the count is 2.
        for (i in 0..dataMap.size -1) {
            if (dataMap[i] != null) {
                if (dataMap[i]!!.dataList.size > 0) {
                    itemCount++
                }
            }
        }
        return itemCount
    }

    fun getRealList():List<LiveChatSearchData> {
        var list = ArrayList<LiveChatSearchData>()
        // Rebuilt on every call with the same filter as getItemCount, so indices line up. In the
        // example above, position 1 maps to section 2.
        for (i in 0..dataMap.size -1) {
            if (dataMap[i] != null) {
                if (dataMap[i]!!.dataList.size > 0) {
                    list.add(dataMap[i]!!)
                }
            }
        }
        return list

    }

    override fun onBindViewHolder(holder: ItemView, position: Int, payloads: MutableList<Any>) {
        val itemData = getRealList()[position]?:return
        holder.getView<TextView>(R.id.live_chat_search_item_footer)?.setOnAntiShakeClickListener {
            // Passes the section's message type and last message id so the listener can request
            // the next page of that section.
            listener?.onLoadMoreSearch(itemData.getMsgType(),itemData.getLastMsgId())
        }
        holder.setText(R.id.live_chat_search_item_title,itemData.getTitleStr())
        val recyclerView = holder.getView<MyRecyclerView>(R.id.live_chat_search_item_rv)
        // A fresh nested adapter is built on every bind, receiving the search key and the filtered
        // position.
        recyclerView?.setAdapter(LiveChatSearchItemAdapter(mContext!!,rootId,searchKey,position,itemData.dataList))
        recyclerView?.setLayoutManager(LinearLayoutManager(mContext))
    }

}
