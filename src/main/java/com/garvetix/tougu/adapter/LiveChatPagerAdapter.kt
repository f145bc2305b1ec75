/*
 * Supplies the tabs of a live chat pager: the title array sets the page count, and each position
 * gets a fragment type. Position 0 is chat, 1 is the selected-messages page, the last index is the
 * description page and any other position is a stock page. instantiateItem records each fragment
 * under a "position_" key so the typed getters can fetch it later. The getters only return
 * something after the pager has instantiated that position.
 */
package com.garvetix.tougu.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.media.chat.LiveChatChatFragment
import com.garvetix.tougu.ui.media.chat.LiveChatDesFragment
import com.garvetix.tougu.ui.media.chat.LiveChatStockFragment
import com.garvetix.tougu.ui.media.comm.LiveChoseMsgFragment

@Deprecated(message = "废弃")
class LiveChatPagerAdapter(fm: FragmentManager, private var mTitle:Array<String>, private var columnId:String?, private var serviceChatId:String):
    FragmentPagerAdapter(fm) {

    private var preStr = "position_"
    /**
     * Keys are preStr plus the position, for example "position_0". Entries are only added or
     * overwritten, never removed.
     */
    private var frags:MutableMap<String,CustomFragment> = HashMap()

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt("position",position)
        bundle.putString("columnId", columnId)
        // Branch order matters when titles are few. With 2 titles the last index is 1, so position
        // 1 still gets LiveChoseMsgFragment and no description page exists. With 4 titles: 0 chat,
        // 1 chose, 2 stock, 3 description.
        return when (position) {
            1 -> {
                LiveChoseMsgFragment().apply {
                    arguments = bundle
                }
            }
            0 -> {
                // Only the chat fragment receives serviceChatId. Every page gets position and
                // columnId.
                bundle.putString("serviceChatId",serviceChatId)
                LiveChatChatFragment().apply {
                    arguments = bundle
                }
            }
            mTitle.size -1 -> {
                LiveChatDesFragment().apply {
                    arguments = bundle
                }
            }
            else -> {
                LiveChatStockFragment().apply {
                    arguments = bundle
                }
            }
        }
    }

    // Keeps the instantiated fragments so they can be looked up by position later
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class may return a fragment already held by the FragmentManager instead of
        // calling getItem. Recording here keeps the map pointing at the live instance.
        val item = super.instantiateItem(container, position)

        // Mirrors getItem's branch order exactly, so each cast matches the type getItem created
        // for that position.
        if (position == 1) {
            frags[preStr + position] = item as LiveChoseMsgFragment
        } else if (position == 0) {
            frags[preStr + position] = item as LiveChatChatFragment
        } else if (position == mTitle.size - 1) {
            frags[preStr + position] = item as LiveChatDesFragment
        } else {
            frags[preStr + position] = item as LiveChatStockFragment
        }

        return item
    }

    fun getPositionFragment(position: Int): LiveChatChatFragment?{
        // The cast expects the fragment at that position to be a LiveChatChatFragment. In practice
        // that means position 0.
        return frags[preStr+position] as LiveChatChatFragment?
    }
    fun getPositionZhanFragment(position: Int): LiveChoseMsgFragment?{
        return frags[preStr+position] as LiveChoseMsgFragment?
    }
    fun getDescFragment(): LiveChatDesFragment? {
        // Reads the last index of the current title array. With 2 titles this key holds the
        // selected-messages page instead.
        return frags[preStr+(mTitle.size -1)] as LiveChatDesFragment?
    }
    override fun getCount(): Int {
        return mTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitle[position]
    }
    fun setTitleData(mTitle:Array<String>) {
        // Only swaps the array. Later getCount, getPageTitle and branch choices use the new size.
        this.mTitle = mTitle
    }

}
