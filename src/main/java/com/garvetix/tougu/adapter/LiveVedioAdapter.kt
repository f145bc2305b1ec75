/*
 * Builds the live-room pager pages, choosing each fragment by its title text rather than by its
 * position, and keeps the latest instance of each kind in frags under a fixed key. The getters
 * cast those cached instances so callers can reach the chat, intro, replay or chose-message page
 * directly. Each getter returns null until getItem has created that kind. Every page gets its
 * position and rootId as arguments.
 */
package com.garvetix.tougu.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.media.comm.LiveChoseMsgFragment
import com.garvetix.tougu.ui.media.live.LiveVideoChatFragment
import com.garvetix.tougu.ui.media.live.LiveVideoListFragment
import com.garvetix.tougu.ui.media.live.LiveVideoWebFragment

/**
 * 直播聊天室viewpager 适配器
 */
class LiveVedioAdapter(fm: FragmentManager, rootId: String, mTitle: Array<String>) :
    FragmentStatePagerAdapter(fm) {

    private var rootId = "0"
    private var mTitle = arrayOf<String>()//栏目标题
    private val frags = HashMap<String, CustomFragment>()

    init {
        this.rootId = rootId
        this.mTitle = mTitle
        fm.fragments.clear()
    }

    /**
     * Keys are tied to the fragment kind, not the position: the "互动" page is always "position_1"
     * wherever it sits, and any unmatched title maps to LiveChoseMsgFragment under "position_4".
     */
    private fun getNewFragment(position: Int): Fragment {
        when (mTitle[position]) {
            "互动" -> {
                val frag = LiveVideoChatFragment()
                frags["position_1"] = frag
                return frag
            }
            "简介" -> {
                val frag = LiveVideoWebFragment()
                frags["position_2"] = frag
                return frag
            }
            "回放" -> {
                val frag = LiveVideoListFragment()
                frags["position_3"] = frag
                return frag
            }
            else -> {
                val frag = LiveChoseMsgFragment()
                frags["position_4"] = frag
                return frag
            }
        }
    }

    fun getListItem(): LiveVideoListFragment? {
        return if (frags["position_3"] != null) frags["position_3"] as LiveVideoListFragment else null
    }

    fun getWebItem(): LiveVideoWebFragment? {
        return if (frags["position_2"] != null) frags["position_2"] as LiveVideoWebFragment else null
    }

    fun getChatItem(): LiveVideoChatFragment? {
        return if (frags["position_1"] != null) frags["position_1"] as LiveVideoChatFragment else null
    }

    fun getChoseItem(): LiveChoseMsgFragment? {
        return if (frags["position_4"] != null) frags["position_4"] as LiveChoseMsgFragment else null
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("rootId", rootId)
        val fragment = getNewFragment(position)
        // Only the first page also receives mType 2.
        if (position == 0)
            bundle.putInt("mType", 2)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return mTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitle[position]
    }

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as gone on
     * notifyDataSetChanged. Pages are then rebuilt through getItem, which refills the cache and
     * lets new titles from setTitleData take effect.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun setTitleData(mTitle: Array<String>) {
        this.mTitle = mTitle
    }

    fun clear() {
        frags.clear()
    }
}
