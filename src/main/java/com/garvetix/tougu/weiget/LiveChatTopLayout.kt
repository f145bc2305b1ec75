/*
 * Header bar for a text live chat screen. It inflates its layout into itself and wires the close,
 * header, "more" and past-live clicks once in init. Callers then fill it in: bindView stores
 * rootId, which every click handler reads later, and attaches the tab indicator to a ViewPager.
 * updatePageHeaderInfo stores the lecturer id the header click needs, and setLiveInfo toggles the
 * live icon and topic. Both of those setters write the live-state icon, so whichever runs last
 * decides whether it shows.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.vo.CustomActivity
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.PageMarketNavAdapter
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveChatTopLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var topIcId: Int? = null
    private var rootId: String? = null
    /**
     * Built lazily on the first "more" click or closePop call. The click handlers read rootId when
     * tapped, not when the popup is built, so a later bindView still takes effect.
     */
    private val morePopWindow: PopupWindow by lazy {
        val mView = LayoutInflater.from(context).inflate(R.layout.pop_tuwen, null)
        val popupWindow = PopupWindow(
            mView,
            resources.getDimensionPixelSize(R.dimen.dimen_96px),
            resources.getDimensionPixelSize(R.dimen.dimen_110px),
            true
        )
        val searchTv = mView.findViewById<TextView>(R.id.tv_search)
        val screenTv = mView.findViewById<TextView>(R.id.tv_screen)
        searchTv.setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(context, 2, rootId ?: "")
            closePop()
        }
        screenTv.setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(context, 3, rootId ?: "")
            closePop()
        }
        //窗口背景
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isFocusable = true
        // 设置点击窗口外边窗口消失
        popupWindow.isOutsideTouchable = true
        popupWindow
    }
    /**
     * Holds the default tabs from resources until bindView supplies its own; getTabs returns
     * whichever is current.
     */
    private var tabsArray = resources.getStringArray(R.array.live_chat_tabs)


    init {
        LayoutInflater.from(context).inflate(R.layout.view_live_chat_top, this)
        initListener()
    }

    /**
     * Adds the status bar height to the top padding so the header content starts below the status
     * bar.
     */
    fun layoutAdjust(statusHeight: Int) {
        findViewById<ConstraintLayout>(R.id.live_chat_top_info).setPadding(
            resources.getDimensionPixelSize(R.dimen.dimen_20px),
            statusHeight + resources.getDimensionPixelSize(R.dimen.dimen_20px),
            resources.getDimensionPixelSize(R.dimen.dimen_20px),
            resources.getDimensionPixelSize(R.dimen.dimen_10px)
        )
    }

    /**
     * rootId is stored first because every click handler reads it. Tabs are replaced before the
     * adapter is built. Each call creates a fresh navigator rather than updating the old one.
     */
    fun bindView(pager: ViewPager, rootId: String?, tabs: Array<String>? = null) {
        this.rootId = rootId
        if (tabs != null) {
            tabsArray = tabs
        }
        // 图文nav
        val mNavigation = CommonNavigator(context)
        // Tabs keep their own widths and scroll instead of being stretched to fill the bar.
        mNavigation.isAdjustMode = false
        mNavigation.adapter = PageMarketNavAdapter(tabsArray, pager)
        findViewById<MagicIndicator>(R.id.live_chat_top_tab).navigator = mNavigation
        // Keeps the indicator's selection and scroll in step with the pager's page changes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.live_chat_top_tab), pager)
    }

    private fun initListener() {
        // Needs the hosting context to be a CustomActivity; with any other context the cast fails
        // when the close button is tapped.
        RxView.click(findViewById(R.id.iv_close))?.subscribe {
            (context as CustomActivity).finish()
        }
        RxView.click(findViewById(R.id.live_chat_top_info))?.subscribe {
            // Does nothing until updatePageHeaderInfo has stored a lecturer id; a missing rootId
            // is sent as "0".
            if (topIcId != null) {
                AdvisorDetailActivity.toLiveInfo(context, topIcId.toString(), rootId ?: "0")
            }
        }
        RxView.click(findViewById(R.id.iv_more))?.subscribe {
            // Shifts the popup left by dimen_57px and down 5 px from the "more" icon.
            morePopWindow.showAsDropDown(
                findViewById(R.id.iv_more),
                -resources.getDimensionPixelSize(R.dimen.dimen_57px),
                5,
                Gravity.CENTER
            )
        }
        // 查看往期直播
        RxView.click(findViewById(R.id.tv_more_live))?.subscribe {
            LiveChatPaperActivity.toLivePaper(context, 4, rootId ?: "")
        }
    }

    fun getTabs() = tabsArray

    /**
     * If the popup was never shown, this first builds it through the lazy delegate and then
     * dismisses it.
     */
    fun closePop() {
        morePopWindow.dismiss()
    }

    /**
     * A null info is ignored, leaving the previous header on screen.
     */
    fun updatePageHeaderInfo(pageHeaderInfo: ChatLiveRoomInfo?) {
        if (pageHeaderInfo != null) {
            SimpleLoader.loadImage(
                findViewById<AppImageView>(R.id.live_chat_top_head),
                pageHeaderInfo.columnIcon ?: "",
                true,
                R.mipmap.header_fail
            )
            findViewById<TextView>(R.id.live_chat_top_title).text = pageHeaderInfo.columnName ?: "图文直播"
            // When liveStatus is 1 the number line shows columnTheme; otherwise it shows
            // columnIntro and the live icon is hidden.
            if (pageHeaderInfo.liveStatus == 1) {
                findViewById<TextView>(R.id.live_chat_top_num).text = pageHeaderInfo.columnTheme.toString()
                findViewById<ImageView>(R.id.live_chat_state).visibility = visibility
            } else {
                findViewById<TextView>(R.id.live_chat_top_num).text = pageHeaderInfo.columnIntro
                findViewById<ImageView>(R.id.live_chat_state).visibility = View.GONE
            }
            topIcId = pageHeaderInfo.columnLecturerId
        }
    }

    /**
     * If textLiveInfo is null, nothing here changes.
     */
    fun setLiveInfo(liveData: LiveDataBean) {
        liveData.textLiveInfo?.apply {
            //  查询当前是否直播中
            if (isLiveDate == 1) {
                findViewById<ImageView>(R.id.live_chat_state)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.live_chat_state)?.visibility = View.GONE
            }
            //  看是否有主题，没有显示描述
            if (liveContent != null) {
                findViewById<TextView>(R.id.live_chat_top_topic)?.text = liveContent
                findViewById<TextView>(R.id.live_chat_top_topic)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.live_chat_top_num)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.live_chat_top_topic)?.visibility = View.GONE
                findViewById<TextView>(R.id.live_chat_top_num)?.visibility = View.VISIBLE
            }
        }
    }

}
