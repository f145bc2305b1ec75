/*
 * Lists one row per message type in the fixed order 4, 1, 6, 3, 0. Each row shows the type's
 * latest message, its time and its unread count, taken from MessageViewModel's "getUnRead" result.
 * onSupportVisible requests that result on every return while logged in. The observer maps the
 * reply by id, fills any absent type with a placeholder and redraws. When isMain, it also sends
 * the summed count to MainActivity. Row titles come from StatisticsCons.imgUrls entries of
 * dictType "message_title", else from defTitles. A tap opens MessageActivity on the page mapped
 * from the row's type.
 */
package com.garvetix.tougu.ui.message

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.data.UnReadData
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.utils.AppHelper

/**
 * 消息中心：每类消息一行（最新一条、未读数），点击进入该类消息列表（MessageActivity）。
 * isMain: 作为首页"消息"tab 时显示自己的标题，并把未读总数显示到底部 tab。
 */
class MessageFragment(private val isMain: Boolean = false) : ModuleFragment() {

    /** 消息类型 type → MessageActivity 页面 */
    private val pages = linkedMapOf(
        4 to MessageActivity.PAGE_TODAY_HOT,
        1 to MessageActivity.PAGE_EXCLUSIVE,
        6 to MessageActivity.PAGE_STOCK_DETAIL,
        3 to MessageActivity.PAGE_STOCK_IMIT,
        0 to MessageActivity.PAGE_SYSTEM_MESSAGE
    )
    /**
     * Fallback row titles, used only when no "message_title" dictionary entry matches the type.
     */
    private val defTitles = mapOf(4 to "投研早参", 1 to "精品栏目", 6 to "股票池", 3 to "模拟股池", 0 to "系统消息")
    private var viewModel: MessageViewModel? = null
    private var adapter: MessageCenterAdapter? = null

    override fun getContentId(): Int = R.layout.fragment_message_center

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        requireView().findViewById<View>(R.id.message_center_title).visibility = if (isMain) View.VISIBLE else View.GONE
        adapter = MessageCenterAdapter()
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_message_center)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)
        viewModel?.get<List<UnReadData>?>("getUnRead")?.observe(this, Observer<List<UnReadData>?> { list ->
            val byType = list?.associateBy { it.id } ?: emptyMap()
            // Rows follow the key order of pages, not the server order; a type missing from the
            // reply still gets a row built from an empty MessageRecord, and types not in pages get
            // no row.
            adapter?.setList(pages.keys.map { type -> byType[type] ?: UnReadData(0, type, MessageRecord()) })
            adapter?.notifyDataSetChanged()
            // The badge total adds countNum over every entry received, including types without a
            // row; e.g. counts 2, 0 and 5 give 7.
            if (isMain) (activity as? MainActivity)?.setUnReadMessage(byType.values.sumOf { it.countNum })
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // 每次回到本页都刷新未读数（各列表页会改变已读状态）
        if (AppHelper.isAppLogin) viewModel?.getUnRead(mutableMapOf())
    }

    /**
     * The first dictionary entry whose dictLabel equals the type as text wins, e.g. type 6 matches
     * "6". A type absent from both sources gets "".
     */
    private fun titleOf(type: Int): String {
        StatisticsCons.imgUrls.forEach {
            if (it.dictType == "message_title" && it.dictLabel == type.toString()) return it.dictValue
        }
        return defTitles[type] ?: ""
    }

    private inner class MessageCenterAdapter : BaseRvAdapter<UnReadData>(requireContext(), R.layout.item_message_center) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: ItemView, item: UnReadData, position: Int, itemCount: Int) {
            holder.getView<TextView>(R.id.tv_title).text = titleOf(item.id)
            holder.getView<TextView>(R.id.tv_content).text = item.msg.title ?: "暂无消息"
            holder.getView<TextView>(R.id.tv_time).text = item.msg.createTime ?: ""
            val count = holder.getView<TextView>(R.id.tv_count)
            count.visibility = if (item.countNum > 0) View.VISIBLE else View.GONE
            // A zero count hides the badge, 1 to 99 show as they are, and 100 or more show "99+".
            count.text = if (item.countNum < 100) item.countNum.toString() else "99+"
            holder.itemView.setOnClickListener {
                // A type without a page mapping opens the system-message page.
                MessageActivity.toSelf(context, pages[item.id] ?: MessageActivity.PAGE_SYSTEM_MESSAGE, null)
            }
        }
    }
}
