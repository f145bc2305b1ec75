/*
 * Binds MessageRecord rows into one of two card layouts, chosen by whether the record's
 * actionParameter JSON holds a "cn" key. getItemViewType makes that choice, onCreateViewHolder
 * turns it into a NewViewHolder or OldViewHolder, and convert fills the card by checking which
 * holder class it received. A tap logs an event and reports unread rows through ReadListener. It
 * then routes the record to the study screen, back to the listener, or to MessageHelper.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.MessageHelper
import com.garvetix.tougu.utils.AppHelper

import org.json.JSONObject

/**
 * readListener receives read and routing callbacks for tapped rows.
 */
class ExclusiveAdapter(context: Context, readListener: ReadListener) : BaseRvAdapter<MessageRecord>(
    context,
    R.layout.item_message_news
) {
    private var readListener: ReadListener? = readListener

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // actionParameter has to be JSON object text; otherwise the constructor throws while the
        // list is laid out.
        val obj = JSONObject(item.actionParameter)
        if (obj.has("cn")) {//有cn这个字段就是新样式
            return 1
        } else { //没有cn是老样式
            return 2
        }
    }

    /**
     * View type 1 gets the large item_message_news card. Any other value gets the small
     * item_today_hot card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        val view: View
        return if (viewType == 1) {//大卡片样式
            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_news, parent, false)
            NewViewHolder(view)
        } else {//小卡片样式
            view = LayoutInflater.from(mContext).inflate(R.layout.item_today_hot, parent, false)
            OldViewHolder(view)
        }
    }

    /**
     * tv_column is looked up in both layouts and is styled below as the title.
     */
    override fun convert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int) {
        val tvTitle = holder?.getView<TextView>(R.id.tv_column)
        // New-style cards take their title, image URL and text from the "cn", "i" and "c" keys of
        // actionParameter. Old-style cards use the record's own content and title fields.
        if (holder is NewViewHolder) {
            val obj = JSONObject(item.actionParameter)
            if (obj.has("cn")) {
                tvTitle?.text = obj.getString("cn")
            }
            if (obj.has("i")) {
                //图片
                Glide.with(mContext!!).load(obj.getString("i")).into(holder.getView<ImageView>(R.id.iv_img)!!)
            }
            if (obj.has("c")) {
                holder.getView<TextView>(R.id.tv_title)?.text = obj.getString("c")
            }
            holder.getView<ImageView>(R.id.iv_vip)?.visibility = View.GONE
        } else {
            holder?.getView<TextView>(R.id.tv_content)?.text = item.content
            tvTitle?.text = item.title
        }
        holder?.getView<TextView>(R.id.tv_time)?.text = item.createTime
        // A state of 1 marks the row as read and dims its title to about 50% black. Other rows get
        // about 80% black.
        if (item.state != null && item.state == 1) {
            tvTitle?.setTextColor(Color.parseColor("#80000000"))
        } else {
            tvTitle?.setTextColor(Color.parseColor("#CC000000"))
        }
        holder?.itemView?.setOnClickListener {
            AppHelper.agentEvent("click_xxzc_rdzxtuisong", null, null, null)
            // onRead fires only for rows that are not yet read. item.id must be non-null here.
            if (item.state == null || item.state != 1) {
                readListener?.onRead(item.id!!, position)
            }
            try {
                //点击之后的跳转逻辑
                if (item.hasAuth == null) {
                    AppHelper.goToStudy(holder.context, "1", "1")
                } else if (item.hasAuth == 2) {
                    //课程跳课程界面
                    AppHelper.goToStudy(holder.context, "1", "1")
                } else if (item.followUpAction != 0 && item.followUpAction != 2 && item.followUpAction != 3 && item.followUpAction != 4 && item.followUpAction != 5 && item.followUpAction != 15 && item.followUpAction != 16 && item.followUpAction != 17) {
                    readListener?.onMessageExist(item, position)
                } else {
                    MessageHelper.jumpActivity(
                        holder.context,
                        item,
                        item.followUpAction!!,
                        item.actionParameter ?: "",
                        item.hasAuth
                    )
                }
            } catch (e: Exception) {

            }

        }
    }

    /**
     * Callbacks the host implements: onRead to mark a message read, onMessageExist for actions
     * this adapter does not route itself.
     */
    interface ReadListener {
        fun onRead(id: Int, position: Int)
        fun onMessageExist(item: MessageRecord, position: Int)
    }

    /**
     * The two holder types exist so convert can tell which layout it is binding with an is check.
     */
    class OldViewHolder(itemView: View) : ItemView(itemView)

    class NewViewHolder(itemView: View) : ItemView(itemView)
}
