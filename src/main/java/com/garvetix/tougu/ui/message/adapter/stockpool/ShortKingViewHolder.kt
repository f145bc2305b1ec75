/*
 * Binds a short-line stock-pool message to its list row. The record's actionParameter JSON is
 * parsed into ActionParameterShortVip, and the first stock in it fills the name, code, tag, price
 * and reason views. The type field picks which of two view groups is shown. Text colours are
 * applied last from the isRead flag, which the base class's convert sets before calling onConvert.
 */
package com.garvetix.tougu.ui.message.adapter.stockpool

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.ActionParameterShortVip
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.adapter.StockMessageAdapter
import com.garvetix.tougu.utils.StockHelper

/**
 * 短线怪杰
 */
class ShortKingViewHolder(context: Context, parent: ViewGroup) : StockPoolBaseViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_message_shortvip, parent, false)
) {
    /**
     * Unread colour for the secondary labels and values; tv_3 and the two title views use
     * textColor instead.
     */
    val descColor = R.color.black_000000_60

    override fun onConvert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int, readListener: StockMessageAdapter.ReadListener?) {
        // actionParameter is parsed again on every bind, and stocks must hold at least one entry,
        // because only index 0 is shown and an empty list makes the next line throw.
        val shortManBean = GsonHelper.newInstance().fromJson(item.actionParameter, ActionParameterShortVip::class.java)
        val stock = shortManBean.stocks[0]
        holder?.getView<TextView>(R.id.tv_column_name)?.setText(shortManBean.label)
        holder?.getView<TextView>(R.id.stockNameTxt)?.setText(stock.name)
        var code = stock.code
        // Drops everything from the last dot on, so "600519.SH" shows as "600519"; a code without
        // a dot is shown unchanged.
        if (code.contains(".")) code = code.substring(0, code.lastIndexOf("."))
        holder?.setText(R.id.stockCodeTxt, code)  //股票代码
        // The tag is looked up from the full code, suffix included; an empty result hides the tag
        // view so a recycled row keeps no old tag.
        var stockTag = StockHelper.getStockTag(stock.code)
        if (TextUtils.isEmpty(stockTag)) holder?.setVisible(R.id.stockTagTxt, false)
        else {
            holder?.setVisible(R.id.stockTagTxt, true)//股票标签
            holder?.setText(R.id.stockTagTxt, stockTag)
        }
        // Type 0 shows the selection layout with one entry price and a prefixed reason; every
        // other value falls to the gold-stock layout with buy, target and stop prices.
        if (shortManBean.type == 0) {
            holder?.getView<View>(R.id.selectStockGp)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.goldStockGp)?.visibility = View.GONE
            holder?.setText(R.id.tv_3, stock.inPrice)
            holder?.setImageResource(R.id.iv_type, R.mipmap.message_shortvip_item_selectstock_ico) //icon
            holder?.setText(R.id.tv_reason, String.format("入选理由：%s", stock.reason))
        } else {
            holder?.getView<View>(R.id.selectStockGp)?.visibility = View.GONE
            holder?.getView<View>(R.id.goldStockGp)?.visibility = View.VISIBLE
            holder?.setText(R.id.priceTxt, stock.inPrice)  //买入
            holder?.setText(R.id.price2Txt, stock.targetPrice)//目标
            holder?.setText(R.id.price3Txt, stock.riskPrice)//止损
            holder?.setImageResource(R.id.iv_type, R.mipmap.message_shortvip_item_glodstock_ico) //icon
            holder?.setText(R.id.tv_reason, stock.reason)
        }
        holder?.setText(R.id.tv_time, item.createTime)
        // The count label is visible only when more than one stock was selected, although its text
        // is set in every case.
        holder?.setVisible(R.id.totalStockTxt, if (shortManBean.stocks.size > 1) View.VISIBLE else View.GONE)
        holder?.setText(R.id.totalStockTxt, String.format("共入选%d只", shortManBean.stocks.size))

        // These calls come after the binding above and rely on isRead already holding this
        // record's state from convert.
        setTextColor(R.id.tv_column_name, isRead)
        setTextColor(R.id.stockNameTxt, isRead)
        setTextColor(R.id.priceDescTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.priceTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.price2DescTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.price2Txt, isRead, descColor, textColorRead)
        setTextColor(R.id.price3DescTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.price3Txt, isRead, descColor, textColorRead)
        setTextColor(R.id.tv_name3, isRead, descColor, textColorRead)
        setTextColor(R.id.tv_3, isRead, textColor, textColorRead)
        setTextColor(R.id.tv_reason, isRead, descColor, textColorRead)
        setTextColor(R.id.tv_time, isRead, descColor, textColorRead)
        setTextColor(R.id.totalStockTxt, isRead, descColor, textColorRead)
    }
}
