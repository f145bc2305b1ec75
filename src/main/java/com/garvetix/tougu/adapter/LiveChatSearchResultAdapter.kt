/*
 * Supplies the pages of the chat-search result pager, one LiveChatSearchResultFragment per title.
 * Each page gets the same rootId, msgId, keyWord and pageIndex plus its own position as arguments.
 * instantiateItem records whatever fragment the FragmentManager hands back under "position_N", so
 * getPositionFragment can reach a page only after it has been instantiated.
 */
package com.garvetix.tougu.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garvetix.tougu.ui.media.chat.LiveChatSearchResultFragment

/**
 * 聊天室查询结果集
 */
class LiveChatSearchResultAdapter(
    fm: FragmentManager, mTitle: Array<String>, rootId: String?, msgId: Int, keyWord: String, pageIndex: Int
) : FragmentPagerAdapter(fm) {

    private var mTitle = arrayOf<String>()//栏目标题
    private var msgId = 0
    private var rootId: String? = ""
    private val preStr = "position_"
    private var keyWord = ""
    private var pageIndex = -1
    private val frags = mutableMapOf<String, LiveChatSearchResultFragment>()

    init {
        this.mTitle = mTitle
        this.msgId = msgId
        this.rootId = rootId
        this.keyWord = keyWord
        this.pageIndex = pageIndex
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("rootId", rootId)
        bundle.putInt("msgId", msgId)
        bundle.putString("keyWord", keyWord)
        bundle.putInt("pageIndex", pageIndex)
        val frag = LiveChatSearchResultFragment()
        frag.arguments = bundle
        return frag
    }

    override fun getCount(): Int {
        return mTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitle[position]
    }

    /**
     * super may return an existing fragment instead of calling getItem, so caching here rather
     * than in getItem keeps the map pointing at the attached instance.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as LiveChatSearchResultFragment
        frags["$preStr$position"] = fragment
        return fragment
    }


    fun getPositionFragment(position: Int): LiveChatSearchResultFragment? = frags["$preStr$position"]

    /**
     * Only the title array is replaced; getCount and getPageTitle read the new array on their next
     * call.
     */
    fun setTitleData(mTitle: Array<String>) {
        this.mTitle = mTitle
    }

}
