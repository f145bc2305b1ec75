/*
 * Renders a trade-card message whose msgContent is JSON into an inflated card view. Types 0, 1 and
 * 3 use the trade layout with an icon and label chosen by type; every other type uses the profit
 * layout. The card opens a web page on tap when the JSON has a url, and setReferMsg is then called
 * for the quoted message.
 */
package com.garvetix.tougu.bind

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import org.json.JSONObject

class StockLiveChatHolder(itemView: View) : BaseLiveChatHolder(itemView) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData,
                                pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int) {
        try {
            val data = JSONObject(itemData.msgContent)
            // The label defaults to 买入 and only type 3 changes it to 卖出; types 0 and 1 differ only
            // in icon.
            val contentV: View = if (data.getInt("type") == 0 || data.getInt("type") == 1 || data.getInt("type") == 3) {
                val v = LayoutInflater.from(context).inflate(R.layout.item_view_chat, null)
                val code = data.getString("stockCode")
                // Keeps the first six characters of stockCode; a shorter code throws and, like any
                // missing key or non-JSON content, is caught below.
                val codes = code.substring(0,6)
                v.findViewById<TextView>(R.id.tv_type).text = "买入"
                v.findViewById<TextView>(R.id.tv_stock).text = "${data.getString("stockName")} $codes"
                // Shown as an absolute value, so a negative amount appears without its sign.
                v.findViewById<TextView>(R.id.tv_buy_number).text = "${Math.abs(data.getInt("amount"))}股"
                v.findViewById<TextView>(R.id.tv_all).text = data.getString("assets")
                v.findViewById<TextView>(R.id.tv_pricent).text = "${data.getString("rate")}%"
                v.findViewById<TextView>(R.id.tv_tip).text = "星河投顾${data.getString("investment")},执业编号：${data.getString("code")}，观点仅供参考，不作为买卖依据"

                if (data.getInt("type") == 0) {
                    v.findViewById<ImageView>(R.id.iv_type).setBackgroundResource(R.mipmap.stock_buy)
                } else if (data.getInt("type") == 3) {
                    v.findViewById<TextView>(R.id.tv_type).text = "卖出"
                    v.findViewById<ImageView>(R.id.iv_type).setBackgroundResource(R.mipmap.reduce)
                } else {
                    v.findViewById<ImageView>(R.id.iv_type).setBackgroundResource(R.mipmap.add)
                }
                v
            } else {
                val v = LayoutInflater.from(context).inflate(R.layout.item_view_chat_2, null)
                val code = data.getString("stockCode")
                val codes = code.substring(0,6)
                v.findViewById<TextView>(R.id.tv_stock).text = "${data.getString("stockName")} $codes"
                v.findViewById<TextView>(R.id.tv_buy_number).text = "${Math.abs(data.getInt("amount"))}股"
                v.findViewById<TextView>(R.id.tv_all).text = "${data.getString("lastRate")}%"
                v.findViewById<TextView>(R.id.tv_money).text = data.getString("profit")
                v.findViewById<TextView>(R.id.tv_pricent).text = "${data.getString("profitRate")}%"
                v.findViewById<TextView>(R.id.tv_tip).text = "星河投顾${data.getString("investment")},执业编号：${data.getString("code")}，观点仅供参考，不作为买卖依据"
                v
            }

            // Without a url key the listener is still set but does nothing.
            contentV.setOnClickListener { if (data.has("url")) AppWebActivity.toAppWeb(context, data.getString("url")) }
            contentView?.addView(contentV)
            setReferMsg(itemData, contentView)
        } catch (e: Exception) {
            return
        }

    }


}
