/*
 * Renders a stock-pool entry. setContentView parses msgContent with Gson into a StockPoolHistory
 * and fills the view_stock_msg card with the name, code, market suffix, attention and target
 * prices, and column name. It then appends the card to contentView and makes the container open
 * StockPoolActivity. Nothing here catches a parse failure or a missing field.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.StockPoolHistory
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity

class StockPoolMsgHolder(itemView: View, isEnableDark: Boolean) : BaseLiveChatHolder(itemView,isEnableDark) {


    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData, pagerType: Int, position: Int,msgId:Int,keyWord:String,pageIndex:Int) {
        var stockEntity = Gson().fromJson(itemData.msgContent,StockPoolHistory::class.java)
        var itemView =  LayoutInflater.from(context).inflate(R.layout.view_stock_msg, null)
        var stockNameTv = itemView.findViewById<TextView>(R.id.tv_stock_name)
        stockNameTv.text= stockEntity.stockName
        // stock is split on the dot, so 600000.SH gives 600000 and SH. A value without a dot
        // leaves one element, and get(1) below throws.
        val split: List<String> = stockEntity.stock.split(".")
        var stockCodeTv = itemView.findViewById<TextView>(R.id.tv_stock_code)
        stockCodeTv.text= split.get(0)
        var stockAreaTv = itemView.findViewById<TextView>(R.id.tv_stock_area)
        stockAreaTv.text= split.get(1)
        var attentionTv = itemView.findViewById<TextView>(R.id.tv_attention)
        // Both prices are shown through toString, with no rounding or formatting applied here.
        attentionTv.text=stockEntity.attentionPrice.toString()
        var targetTv = itemView.findViewById<TextView>(R.id.tv_target)
        targetTv.text=stockEntity.targetPrice.toString()
        var sourceTv = itemView.findViewById<TextView>(R.id.tv_source)
        sourceTv.text = "来源：" +stockEntity.columnName
        contentView?.addView(itemView)
        // The click is set on the whole contentView container, not the card, and opens
        // StockPoolActivity with 0 and columnId.
        contentView.setOnAntiShakeClickListener {
            StockPoolActivity.toUserAction(context,0,stockEntity.columnId)
        }
    }




}
