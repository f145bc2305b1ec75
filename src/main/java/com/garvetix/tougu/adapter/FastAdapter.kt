/*
 * Shows a list of SelfRecord items, each as a time prefix followed by its content. Items are read
 * or unread, and at most one can be expanded at a time. setList marks items as read when their id
 * is a key in the JSON object stored under the "read" preference. A tap adds the id to that object
 * and expands the row. Both the read and expanded flags live on the items, and every tap rebinds
 * the whole list.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

import org.json.JSONObject

class FastAdapter(context: Context)  : BaseRvAdapter<SelfRecord>(context, R.layout.item_fast) {

    /**
     * When the stored "read" string is non-empty it is parsed as a JSON object, and mList must be
     * non-null at that point. An empty preference skips the marking step.
     */
    override fun setList(mList: MutableList<SelfRecord>?) {
        var readArray = PreferenceUtil.getPreferenceByKey("read") ?: ""
        if (readArray.length > 0) {
            val obj = JSONObject(readArray)
            if (mList!!.size > 0) {
                for (item in mList) {
                    if (obj.has(item.id)) {
                        item.hasRead = true
                    }
                }
            }
        }
        mData = mList
    }

    override fun convert(holder: ItemView?, item: SelfRecord, position: Int, itemCount: Int) {
        try {
            // Takes the last five characters of releaseTime; a value ending in "09:30" gives
            // "09:30". A value shorter than five characters throws, and the catch at the end logs
            // it and leaves the row half bound.
            val time = item.releaseTime?.run {
                substring(length -5,length)
            }
            // Two spaces separate the time from the content, so span range 0..5 covers exactly the
            // time.
            val content = "$time${ "  "}${item.content}"
            val msp = SpannableStringBuilder(content)
            // An expanded row shows up to 100 lines and hides the show-all hint. A collapsed row
            // is capped at three lines.
            if (item.hasExpand){
                holder?.getView<TextView>(R.id.tv_show_all)?.visibility = View.GONE
                holder?.getView<TextView>(R.id.tv_content)?.maxLines = 100
            }else{
                holder?.getView<TextView>(R.id.tv_content)?.maxLines = 3
                // The hint shows only once the laid-out text is cut short by the three lines.
                val tvContent = holder?.getView<TextView>(R.id.tv_content)
                val tvShowAll = holder?.getView<TextView>(R.id.tv_show_all)
                // The check is posted because the TextView has no layout until it has been
                // measured.
                tvContent?.post {
                    val layout = tvContent.layout
                    tvShowAll?.visibility = if (layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0) View.VISIBLE else View.GONE
                }
            }
            // Read rows get a lighter red time and regular, dimmer text. Unread rows get a solid
            // red time and bold, darker text.
            if(item.hasRead) {
                msp.setSpan(ForegroundColorSpan(Color.parseColor("#99F5222D")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder?.getView<TextView>(R.id.tv_content)?.typeface = Typeface.DEFAULT
                holder?.getView<TextView>(R.id.tv_content)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
            } else{
                msp.setSpan(ForegroundColorSpan(Color.parseColor("#F5222D")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder?.getView<TextView>(R.id.tv_content)?.typeface = Typeface.DEFAULT_BOLD
                holder?.getView<TextView>(R.id.tv_content)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
            }
            holder?.getView<TextView>(R.id.tv_content)?.text = msp
            holder?.itemView.setOnAntiShakeClickListener {
                // Tapping the expanded row collapses every row, including itself.
                if (item.hasExpand){
                    for (item in mData!!){
                        item.hasExpand = false
                    }
                }else{
                    // The preference is re-read on each tap so ids saved by other rows are kept
                    // when this id is added.
                    val readArray = PreferenceUtil.getPreferenceByKey("read") ?: ""
                    item.hasRead = true
                    if (readArray.length > 0) {
                        val obj = JSONObject(readArray)
                        obj.put(item.id, item.id)
                        PreferenceUtil.putPreference("read", obj.toString())
                    } else {
                        val obj = JSONObject()
                        obj.put(item.id, item.id)
                        PreferenceUtil.putPreference("read", obj.toString())
                    }
                    // Collapses all rows first and then expands this one, which keeps at most one
                    // row expanded.
                    for (item in mData!!) {
                        item.hasExpand = false
                    }
                    item.hasExpand = true
                }
                // Rebinds every row so the changed flags and styles show.
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }
}
