/*
 * Binds each feedback Record to an item_feed_back row. The content goes into an expandable text
 * view and the title and creation time into text views. The title picks the badge colour and the
 * state picks the status label. Tapping the row opens CommitInfoActivity's suggest detail for that
 * record's suggestId.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Record
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.commit.CommitInfoActivity

class HistoryFeedBackAdapter(private var context: Context) :
    BaseRvAdapter<Record>(context, R.layout.item_feed_back) {
    override fun convert(
        holder: ItemView?,
        item: Record,
        position: Int,
        itemCount: Int
    ) {
        // Every lookup is null-tolerant, so a null holder or a missing view skips that field
        // instead of throwing.
        val tv_content: ExpandableTextView? = holder?.getView(R.id.tv_content) as ExpandableTextView?
        val tv_type: TextView? = holder?.getView(R.id.tv_type) as TextView?
        val tv_time: TextView? = holder?.getView(R.id.tv_time) as TextView?
        val tv_status: TextView? = holder?.getView(R.id.tv_status) as TextView?
        val ll: LinearLayout? = holder?.getView(R.id.ll_item) as LinearLayout?
        tv_content?.setContent(item.content)
        tv_time?.text = item.createTime
        tv_type?.text = item.suggestTitle

        // The badge colour is keyed on the exact title text. Any title other than the two matched
        // strings, null included, gets the third colour.
        if (item.suggestTitle == "功能异常") {
            tv_type?.setBackgroundColor(Color.parseColor("#FF6B6B"))
        } else if (item.suggestTitle == "功能建议") {
            tv_type?.setBackgroundColor(Color.parseColor("#6BCAFF"))
        } else {
            tv_type?.setBackgroundColor(Color.parseColor("#FF8B6B"))
        }

        // Only state 0 gets the first status label in darker text. Every other state value gets
        // the second label in lighter text.
        if (item.state == 0) {
            tv_status?.text = "处理中"
            tv_status?.setTextColor(Color.parseColor("#CC000000"))
        } else {
            tv_status?.text = "已处理"
            tv_status?.setTextColor(Color.parseColor("#4D000000"))
        }
        ll?.setOnClickListener {
            CommitInfoActivity.toSuggestDetail(context,  item.suggestId,4)
        }

    }
}
