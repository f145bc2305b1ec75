/*
 * Shows MessageRecord items in two layouts, picked per item by getItemViewType. Records whose
 * actionParameter JSON has a "cn" key get item_message_news in a NewViewHolder; the rest get
 * item_today_hot in an OldViewHolder. convert fills the new layout from keys in that JSON and the
 * old one from the record's title and content, then dims the column text for read records. A click
 * reports unread records to ReadListener, then either sends the user to AppHelper.goToStudy or
 * opens the record through MessageHelper.jumpActivity, depending on hasAuth.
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

class TodayHotAdapter(context: Context, private var readListener: ReadListener, private var type: Int = 0) :
    BaseRvAdapter<MessageRecord>(context, R.layout.item_message_news) {

    override fun convert(holder: ItemView?, messageRecord: MessageRecord, position: Int, count: Int) {
        val column = holder?.getView<TextView>(R.id.tv_column)

        // NewViewHolder only exists for records whose actionParameter already parsed with a "cn"
        // key in getItemViewType, so this parse sees the same object. Each key is optional, and a
        // missing "cn", "i" or "c" leaves that view unchanged.
        if (holder is NewViewHolder) {
            val jsonObject = JSONObject(messageRecord.actionParameter)
            if (jsonObject.has("cn")) {
                column?.text = jsonObject.getString("cn")
            }
            if (jsonObject.has("i")) {
                Glide.with(mContext!!).load(jsonObject.getString("i"))
                    .into(holder.getView<ImageView>(R.id.iv_column)!!)
            }
            // iv_vip is reset to GONE first so a recycled view never keeps a visible badge. Only a
            // "t" equal to 1 shows it.
            holder.getView<ImageView>(R.id.iv_vip)?.visibility =View.GONE
            if (jsonObject.has("t")) {
                holder.getView<ImageView>(R.id.iv_vip)?.visibility =
                    if (jsonObject.getInt("t") == 1) View.VISIBLE else View.GONE
            }
            if (jsonObject.has("c")) {
                holder.getView<TextView>(R.id.tv_title)?.text = jsonObject.getString("c")
            }
        } else {
            holder?.getView<TextView>(R.id.tv_content)?.text = messageRecord.content
            column?.text = messageRecord.title
        }
        holder?.getView<TextView>(R.id.tv_time)?.text = messageRecord.createTime

        // State 1 means read, which sets the column text to 0x80 alpha (about 50%) instead of 0xCC
        // (80%).
        if (messageRecord.state != 1) {
            column?.setTextColor(Color.parseColor("#CC000000"))
        } else {
            column?.setTextColor(Color.parseColor("#80000000"))
        }
        holder?.itemView?.setOnClickListener {
            AppHelper.agentEvent("click_xxzc_zftytuisong", null, null, null)
            if (messageRecord.state != 1) {
                readListener?.onRead(messageRecord.id!!, position)
            }
            // Any exception in the navigation below, such as from a null followUpAction or
            // context, is caught and dropped, so the click then does nothing further.
            try {
                // A hasAuth of null, 0 or 2 sends the user to goToStudy and stops there. Any other
                // value goes on to jumpActivity.
                if (messageRecord.hasAuth == null) {
                    AppHelper.goToStudy(mContext!!, "1", "1")
                    return@setOnClickListener
                } else {
                    if (messageRecord.hasAuth == 2 || messageRecord.hasAuth == 0) {
                        AppHelper.goToStudy(mContext!!, "1", "1")
                        return@setOnClickListener
                    }
                }
                if (type == 1) {
                    MessageHelper.jumpActivity(
                        holder?.context!!,
                        messageRecord,
                        messageRecord.followUpAction!!,
                        messageRecord.actionParameter ?: "",
                        messageRecord.hasAuth
                    )
                } else {
                    MessageHelper.jumpActivity(
                        holder?.context!!,
                        messageRecord,
                        messageRecord.followUpAction!!,
                        messageRecord.actionParameter ?: "", messageRecord.hasAuth
                    )
                }
            } catch (e: Exception) {

            }
        }
    }


    class NewViewHolder(itemView: View) : ItemView(itemView)
    class OldViewHolder(itemView: View) : ItemView(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        val viewHolder: ItemView
        /**
         * Type 1 inflates item_message_news. Type 2, and any other value, inflates item_today_hot.
         */
        if (viewType == 1) {
            viewHolder = NewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_news, parent, false))
        } else {
            viewHolder = OldViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_today_hot, parent, false))
        }
        return viewHolder
    }

    /**
     * An actionParameter that is null or does not parse as a JSON object counts as having no keys. A
     * "cn" key selects type 1 and no "cn" selects type 2.
     */
    override fun getItemViewType(position: Int): Int {
        // The type returned here pairs with onCreateViewHolder, so convert's JSON branch only runs
        // for items whose parse succeeded.
        val item = getItem(position)
        val p = item.actionParameter
        val jsonObject = try { JSONObject(p) } catch (e: Exception) { JSONObject() }
        return if (jsonObject.has("cn")) {
            return 1
        } else {
            return 2
        }
    }


    interface ReadListener {
        fun onRead(id: Int, position: Int)
    }
}
