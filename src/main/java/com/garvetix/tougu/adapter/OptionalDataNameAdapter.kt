/*
 * Binds the name column of a followed-stock list, where each FollowItem row shows a display name,
 * a code with any dotted suffix removed, and a tag. setList hands the rows to BaseRvAdapter and
 * keeps the same list reference, and convert fills one row at a time from the item and its
 * attached quote. The tag comes from StockHelper.getStockTag and can be replaced by the item's
 * level when the "nine_turn_auth" preference is true. Tapping a row opens StockLineActivity for
 * the attached quote.
 */
package com.garvetix.tougu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper
import kotlin.math.abs

class OptionalDataNameAdapter constructor(context: Context, listener: OptionalDataActionListener) : BaseRvAdapter<FollowItem>(context, R.layout.optional_name_item) {

    private var showData = mutableListOf<FollowItem>()
    private var listener: OptionalDataActionListener
    var stats:Map<String, Boolean> = HashMap()
    private var grayTvColor: Int = 0

    init {
        this.listener = listener
    }

    override fun setList(mList: List<FollowItem>?) {
        super.setList(mList)
        // The cast keeps the caller's list object rather than a copy, so showData and the caller
        // share entries.
        this.showData = mList as MutableList<FollowItem>
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: ItemView?, item: FollowItem, position: Int, itemCount: Int) {

        // The quote's name is shown only when the quote belongs to this row's code, otherwise "--".
        // An empty quote name shows as "--".
        if (item.publicityElem != null && item.stock == item.publicityElem!!.stockCode) {
            if (item.publicityElem!!.stockName == "") {
                holder?.setText(R.id.optional_name_item_name, "--")
            } else {
                holder?.setText(R.id.optional_name_item_name, item.publicityElem!!.stockName)
            }
        } else {
            holder?.setText(R.id.optional_name_item_name, "--")
        }

        // An empty tag hides the tag view, but the level block below may show it again.
        val stockTag = StockHelper.getStockTag(item.stock)
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.optional_name_item_tag, false)
        } else {
            holder?.setVisible(R.id.optional_name_item_tag, true)
            holder?.setText(R.id.optional_name_item_tag, stockTag)
        }
        // This is read on every bind, so a preference change shows up as rows rebind. With the
        // preference off, or a level that is null or 0, the tag stays as set above.
        val nine_turn_auth = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth")
        if (nine_turn_auth == true) {
            // A positive level shows 高 plus the level, on blue only at 9. For example, 9 gives
            // "高9" on blue and 4 gives "高4" on stock_item_tag_bg.
            if ((item.level
                    ?: 0) > 0) {
                holder?.setVisible(R.id.optional_name_item_tag, true)
                if (item.level == 9) {
                    (holder?.getView(R.id.optional_name_item_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_blue)
                }else{
                    (holder?.getView(R.id.optional_name_item_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_bg)
                }
                holder?.setText(R.id.optional_name_item_tag, "高" + item.level)
            }
            if ((item.level
                    ?: 0) < 0) {
                holder?.setVisible(R.id.optional_name_item_tag, true)
                // Negative levels swap the backgrounds: -9 gets stock_item_tag_bg and the others
                // get blue. The text uses the absolute value, so -3 gives "低3".
                if (item.level == -9) {
                    (holder?.getView(R.id.optional_name_item_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_bg)
                }else{
                    (holder?.getView(R.id.optional_name_item_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_blue)
                }

                holder?.setText(R.id.optional_name_item_tag, "低" + abs(item.level ?: 0))
            }
        }
        // This keeps the text before the last dot, so "600000.SH" becomes "600000". A code without
        // a dot passes through, and a null code shows as empty.
        var stockCode: String = item.stock ?: ""
        if (stockCode.isNotEmpty() && stockCode.contains(".")) {
            var dotIndex = stockCode.lastIndexOf(".")
            stockCode = stockCode.substring(0, dotIndex)
        }
        holder?.getView<LinearLayout>(R.id.ll_item)?.setOnClickListener {
            // The navigation uses the quote's own code and name, and does nothing when no quote is
            // attached.
            if (item.publicityElem != null) {
                var data = StockData(item.publicityElem!!.stockCode, item.publicityElem!!.stockName, -1)
                StockLineActivity.toStockLine(mContext, data)
            }
        }
        holder?.setText(R.id.optional_name_item_code, stockCode)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
