/*
 * Shows a pager with one tab whose only page is a LiveChatPaperFragment. The child page gets this
 * fragment's own arguments, so whatever the host passed in, such as a room id, reaches the child
 * unchanged.
 */
package com.garvetix.tougu.ui.media.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.data.TabData

/**
 * 小纸条
 */
class LiveChatPaperGroupFragment : CustomFragment() {
    override fun getContentId() = R.layout.fragment_chat_paper
    //子页（tab）
    private val childPageList = mutableListOf<TabData>()
    //子页适配器
    private var childPageAdapter: SimpleTabPagerAdapter<TabData>? = null

    override fun isCanShowStutus() = false

    override fun isNeedRefload() = false

    override fun initData(bundle: Bundle?) {
        // The size of childPageList sets how many pages the adapter builds and how many the pager
        // keeps cached below.
        childPageList.add(TabData("小纸条", "小纸条"))
        childPageAdapter = object :
            SimpleTabPagerAdapter<TabData>(childFragmentManager, childPageList) {
            override fun onNewFragment(position: Int, item: TabData): Fragment {
                // Each child page shares this fragment's arguments Bundle instead of getting a new
                // one.
                return LiveChatPaperFragment().also { ft ->
                    ft.arguments = arguments
                }
            }

        }
        // Runs in initData because requireView needs the content view to exist already.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = childPageAdapter
        //缓存所有页
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = childPageList.size
    }
}
