/*
 * Fills one reusable stock-pool message row from a MessageRecord whose actionParameter holds a
 * JSON string. It first sets the text colors from the record's state. When followUpAction is 20 it
 * fills the row from trade fields at the top level of the JSON. Otherwise it reads the first entry
 * of a "stocks" array. In both paths a nested "type" field picks the icon and what the tv_3, tv_4
 * and tv_name4 slots show. Any parse failure or missing key is caught and logged, and the row
 * keeps whatever was written before the failure.
 */
package com.garvetix.tougu.ui.message.adapter.stockpool

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.adapter.StockMessageAdapter
import com.garvetix.tougu.utils.StockHelper
import org.json.JSONObject

/**
 * Lint's SetTextI18n warning is suppressed because several texts below are built by joining a
 * Chinese label with a JSON value.
 */
@SuppressLint("SetTextI18n")
class NewViewHolder(context: Context, parent: ViewGroup) : StockPoolBaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_stock, parent, false)){

    /**
     * Runs on every bind of a possibly recycled row, so each view whose look depends on the data
     * must be set again here, or it keeps the previous record's state.
     */
    override fun onConvert(
        rootItem: ItemView?,
        item: MessageRecord,
        position: Int,
        itemCount: Int,
        listener: StockMessageAdapter.ReadListener?
    ) {
        // Both texts are hidden on every bind. Only the focus branch with type 0 shows them again,
        // so other rows never carry over texts from a recycled row.
        rootItem?.getView<TextView>(R.id.tv_jiben)?.visibility = View.GONE
        rootItem?.getView<TextView>(R.id.tv_jishu)?.visibility = View.GONE
        try {
            // An actionParameter that is not a valid JSON object throws here, and the whole bind
            // jumps to the catch at the end.
            val contentObj = JSONObject(item.actionParameter)
            val type = item.followUpAction
            // State 1 draws all eleven texts in the lighter #66 alpha black. Every other state
            // uses #D9 for the two title texts and #99 for the rest. Because this runs on each
            // bind, it also undoes the red set on tv_4 and tv_name4 in focus type 1.
            if (item.state == 1) {
                rootItem?.getView<TextView>(R.id.tv_column_name)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_stockname)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_stockcode)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_bottom_left)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_bottom_right)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_name2)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_3)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_4)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_name4)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_reason)?.setTextColor(Color.parseColor("#66000000"))
                rootItem?.getView<TextView>(R.id.tv_time)?.setTextColor(Color.parseColor("#66000000"))
            } else {
                rootItem?.getView<TextView>(R.id.tv_column_name)?.setTextColor(Color.parseColor("#D9000000"))
                rootItem?.getView<TextView>(R.id.tv_stockname)?.setTextColor(Color.parseColor("#D9000000"))
                rootItem?.getView<TextView>(R.id.tv_stockcode)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_bottom_left)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_bottom_right)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_name2)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_3)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_4)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_name4)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_reason)?.setTextColor(Color.parseColor("#99000000"))
                rootItem?.getView<TextView>(R.id.tv_time)?.setTextColor(Color.parseColor("#99000000"))
            }
            // followUpAction is nullable. Null, or any value other than 20, takes the else branch,
            // which needs a "stocks" array in the JSON.
            if (type != null && type == 20) {
                rootItem?.getView<TextView>(R.id.tv_column_name)?.text = contentObj.getString("name")
                rootItem?.getView<TextView>(R.id.tv_stockname)?.text = contentObj.getString("stockName")
                rootItem?.getView<TextView>(R.id.tv_stockcode)?.text = contentObj.getString("stockCode")
                // The tag is looked up from the full code, including any suffix, before the suffix
                // is cut off below.
                val stockTag = StockHelper.getStockTag(contentObj.getString("stockCode"))
                if (TextUtils.isEmpty(stockTag)){
                    rootItem?.setVisible(R.id.tv_stock_tag,false)
                } else {
                    rootItem?.setVisible(R.id.tv_stock_tag,true)
                    rootItem?.setText(R.id.tv_stock_tag,stockTag)
                }

                // Keeps the text before the last dot, so "A.B" shows "A" and "A.B.C" shows "A.B".
                // This replaces the raw code written a few lines above.
                var stockCode = contentObj.getString("stockCode")
                if (stockCode.contains(".")) {
                    stockCode = stockCode.substring(0, stockCode.lastIndexOf("."))
                }
                rootItem?.setText(R.id.tv_stockcode, stockCode)
                // Types 0, 1 and 3 show the amount ("成交额") and a position. Type 1 uses the same
                // labels as type 0 with a different icon. Type 3 labels its position "剩余仓位". Type
                // 2 shows profit ("盈亏额") and return rate ("收益率"). Any other value leaves the icon
                // and these three texts as they were.
                when (contentObj.getInt("type")) {
                    0 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_buy)
                        rootItem?.getView<TextView>(R.id.tv_3)?.text = "成交额：" + contentObj.getString("assets")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = contentObj.getString("position")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "总仓位："
                    }
                    1 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_jiacang)
                        rootItem?.getView<TextView>(R.id.tv_3)?.text = "成交额：" + contentObj.getString("assets")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = contentObj.getString("position")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "总仓位："
                    }
                    2 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_sale)
                        rootItem?.getView<TextView>(R.id.tv_3)?.text = "盈亏额：" + contentObj.getString("profit")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = contentObj.getString("profitRate")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "收益率："
                    }
                    3 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_jiancang)
                        rootItem?.getView<TextView>(R.id.tv_3)?.text = "成交额：" + contentObj.getString("assets")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = contentObj.getString("position")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "剩余仓位："
                    }
                }
                // These fields are read with getString, so a missing price, amount or desc throws
                // and ends the bind in the catch block.
                rootItem?.getView<TextView>(R.id.tv_bottom_left)?.text = "成交价：" + contentObj.getString("price")
                // The amount is followed by the unit "手", and tv_name2 labels it as volume
                // ("成交量").
                rootItem?.getView<TextView>(R.id.tv_bottom_right)?.text = contentObj.getString("amount") + "手"
                rootItem?.getView<TextView>(R.id.tv_name2)?.text = "成交量："
                // getString never returns null here, so only an empty desc hides the reason line.
                // A missing key throws instead.
                rootItem?.getView<TextView>(R.id.tv_reason)?.visibility =
                    if (contentObj.getString("desc").isNullOrEmpty()) View.GONE else View.VISIBLE
                rootItem?.getView<TextView>(R.id.tv_reason)?.text = contentObj.getString("desc")
                // createTime is shown as stored, with no formatting.
                rootItem?.getView<TextView>(R.id.tv_time)?.text = item.createTime
            } else {
                // Only the first stock in the array is shown. An empty or missing array throws,
                // and the row is left half filled.
                val focusObj = contentObj.getJSONArray("stocks").getJSONObject(0)
                rootItem?.getView<TextView>(R.id.tv_column_name)?.text = contentObj.getString("columnName")
                rootItem?.getView<TextView>(R.id.tv_stockname)?.text = focusObj.getString("name")

                var stockCode = focusObj.getString("code")
                if (stockCode.contains(".")) {
                    stockCode = stockCode.substring(0, stockCode.lastIndexOf("."))
                }
                rootItem?.setText(R.id.tv_stockcode, stockCode)

                // As in the trade branch, the tag uses the unstripped code.
                val stockTag = StockHelper.getStockTag(focusObj.getString("code"))
                if (TextUtils.isEmpty(stockTag)){
                    rootItem?.setVisible(R.id.tv_stock_tag,false)
                } else {
                    rootItem?.setVisible(R.id.tv_stock_tag,true)
                    rootItem?.setText(R.id.tv_stock_tag,stockTag)
                }


                // The bottom row shows the watch zone, target zone and risk zone prices, with
                // tv_name2 as the target label.
                rootItem?.getView<TextView>(R.id.tv_bottom_left)?.text = "关注区：" + focusObj.getString("attentionPrice")
                rootItem?.getView<TextView>(R.id.tv_bottom_right)?.text = focusObj.getString("targetPrice")
                rootItem?.getView<TextView>(R.id.tv_name2)?.text = "目标区："
                rootItem?.getView<TextView>(R.id.tv_3)?.text = "风控区：" + focusObj.getString("riskPrice")
                rootItem?.getView<TextView>(R.id.tv_time)?.text = item.createTime
                // The icon is made visible again and tv_dongtai hidden on each bind, so recycled
                // rows start from a known state.
                rootItem?.getView<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE
                rootItem?.getView<TextView>(R.id.tv_dongtai)?.visibility = View.GONE
                // Values other than 0, 1, 2 and 4 change neither the icon, tv_reason, tv_4 nor
                // tv_name4.
                when (contentObj.getInt("type")) {
                    0 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_ruxuan)
                        rootItem?.getView<TextView>(R.id.tv_jiben)?.visibility = View.VISIBLE
                        rootItem?.getView<TextView>(R.id.tv_jishu)?.visibility = View.VISIBLE
                        // Type 0 shows the base and technology texts in place of the reason line,
                        // with the capital share ("资金占比") in tv_4.
                        rootItem?.getView<TextView>(R.id.tv_reason)?.visibility = View.GONE
                        rootItem?.getView<TextView>(R.id.tv_jiben)?.text = focusObj.getString("base")
                        rootItem?.getView<TextView>(R.id.tv_jishu)?.text = focusObj.getString("technology")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = focusObj.getString("position")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "资金占比："
                    }
                    1 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_finish)
                        rootItem?.getView<TextView>(R.id.tv_reason)?.visibility = View.VISIBLE
                        rootItem?.getView<TextView>(R.id.tv_reason)?.text = focusObj.getString("reason")

                        //最高涨幅>3判断
                        val maxIncrease = focusObj.getString("maxIncrease")
                        // The last character is dropped before parsing. For example "5.2%" gives
                        // "5.2", which is above 3 and takes the red branch, while "2.5%" shows the
                        // capital share instead. An empty value or a non-numeric rest throws, and
                        // the catch below handles it.
                        val maxIncreaseValue = maxIncrease.substring(0, focusObj.getString("maxIncrease").length - 1)
                        if (maxIncreaseValue.toDouble() > 3) {
                            rootItem?.getView<TextView>(R.id.tv_4)?.text = focusObj.getString("maxIncrease")
                            rootItem?.getView<TextView>(R.id.tv_name4)?.text = "最高涨幅："
                            // The red color lasts only until the next bind, when the color block
                            // at the top sets both views again.
                            rootItem?.getView<TextView>(R.id.tv_4)?.setTextColor(Color.parseColor("#F5222D"))
                            rootItem?.getView<TextView>(R.id.tv_name4)?.setTextColor(Color.parseColor("#F5222D"))
                        } else {
                            rootItem?.getView<TextView>(R.id.tv_4)?.text = focusObj.getString("position")
                            rootItem?.getView<TextView>(R.id.tv_name4)?.text = "资金占比："
                        }
                    }
                    2 -> {
                        // Types 2 and 4 differ only in icon and in which field fills the reason
                        // line: "reason" for type 2, "moments" for type 4.
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_zixuan)
                        rootItem?.getView<TextView>(R.id.tv_reason)?.visibility = View.VISIBLE
                        rootItem?.getView<TextView>(R.id.tv_reason)?.text = focusObj.getString("reason")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = focusObj.getString("position")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "资金占比："
                    }
                    4 -> {
                        rootItem?.getView<ImageView>(R.id.iv_type)?.setBackgroundResource(R.mipmap.stock_dongtai)
                        rootItem?.getView<TextView>(R.id.tv_reason)?.visibility = View.VISIBLE
                        rootItem?.getView<TextView>(R.id.tv_reason)?.text = focusObj.getString("moments")
                        rootItem?.getView<TextView>(R.id.tv_4)?.text = focusObj.getString("position")
                        rootItem?.getView<TextView>(R.id.tv_name4)?.text = "资金占比："
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged. Views set before the failure keep their new values, and the
            // rest keep what they held before.
            ZfLog.printStackTrace(TAG, e)
        }
    }
}
