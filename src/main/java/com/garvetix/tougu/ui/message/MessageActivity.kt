/*
 * Hosts one message page, chosen by the "pageType" extra, inside a ModuleActivity. getFragment
 * maps the page type to a fragment and stores it in pageType. initCreate then gives the list pages
 * a "全部已读" title button that calls allState on the hosted fragment. The companion toSelf functions
 * start this activity.
 */
package com.garvetix.tougu.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

/**
 * describe：消息中心
 * 指定type跳转哪个界面
 */
class MessageActivity : ModuleActivity() {
    private val layoutId: Int = R.layout.activity_message
    private var titles: ArrayList<String>? = ArrayList()
    private var pageType = 0
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getFragment(): BaseFragment? {
        // A null intent or a missing extra falls back to PAGE_MESSAGE_CENTER, and an unmatched
        // value returns no fragment. initCreate reads pageType only after super.initCreate, so it
        // sees this value only if getFragment has already been called by then.
        pageType = intent?.getIntExtra("pageType", PAGE_MESSAGE_CENTER) ?: PAGE_MESSAGE_CENTER
        return when (pageType) {
            PAGE_MESSAGE_CENTER ->
                MessageFragment(false)
            PAGE_TODAY_HOT ->
                MsgResearchFragment()
            PAGE_SYSTEM_MESSAGE ->
                MsgPlatformFragment()
            PAGE_MESSAGE_DETAIL ->
                MessageDetailFragment()
            PAGE_EXCLUSIVE ->
                MsgExclusiveFragment()
            // Both stock-pool pages use the same fragment class and differ only in the constructor
            // argument, 6 or 3.
            PAGE_STOCK_DETAIL ->
                MsgStockPoolFragment(6)
            PAGE_STOCK_IMIT ->
                MsgStockPoolFragment(3)
            else -> null
        }

    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // Only the first title is non-empty.
        titles = arrayListOf("消息中心", "", "", "", "", "", "")
        when (pageType) {
            // PAGE_MESSAGE_CENTER and PAGE_MESSAGE_DETAIL get no right-hand button.
            PAGE_TODAY_HOT, PAGE_SYSTEM_MESSAGE, PAGE_EXCLUSIVE, PAGE_STOCK_DETAIL, PAGE_STOCK_IMIT -> {
                setRightTvVis(View.VISIBLE)
                setRightTvText("全部已读")
                // Each branch casts frag to the class that getFragment chose for that page type,
                // so frag must still be that fragment when the button is clicked.
                findViewById<View>(com.garvetix.appmodule.R.id.base_title_right_tv).setOnClickListener {
                    if (pageType == PAGE_SYSTEM_MESSAGE) {
                        (frag as MsgPlatformFragment).allState()
                    }
                    if (pageType == PAGE_TODAY_HOT) {
                        (frag as MsgResearchFragment).allState()
                    }
                    if (pageType == PAGE_EXCLUSIVE) {
                        (frag as MsgExclusiveFragment).allState()
                    }
                    if (pageType == PAGE_STOCK_DETAIL) {
                        (frag as MsgStockPoolFragment).allState()
                    }
                    if (pageType == PAGE_STOCK_IMIT) {
                        (frag as MsgStockPoolFragment).allState()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }

    companion object {
        /*
        * 消息中心
        * */
        const val PAGE_MESSAGE_CENTER = 1

        /*
        * 今日热点
        * */
        const val PAGE_TODAY_HOT = 2

        /*
        * 系统消息
        * */
        const val PAGE_SYSTEM_MESSAGE = 3

        /*
        * 消息详情
        * 未使用
        * */
        @Deprecated("未使用")
        const val PAGE_MESSAGE_DETAIL = 4

        /*
        * 精品栏目
        * */
        const val PAGE_EXCLUSIVE = 5

        /*
        * 股票池
        * */
        const val PAGE_STOCK_DETAIL = 6

        /*
        * 股票池模拟
        * */
        const val PAGE_STOCK_IMIT = 7

        /**
         * Puts the page type and the optional Bundle under "pageType" and "allMessage";
         * getFragment reads only "pageType".
         */
        fun toSelf(context: Context?, pageType: Int, allMessage: Bundle?) {
            val intent = Intent(context, MessageActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("allMessage", allMessage)
            context?.startActivity(intent)
        }

        /**
         * Starts a caller-built intent unchanged; a null context starts nothing.
         */
        fun toSelf(context: Context?, intent: Intent) {
            context?.startActivity(intent)
        }
    }

}
