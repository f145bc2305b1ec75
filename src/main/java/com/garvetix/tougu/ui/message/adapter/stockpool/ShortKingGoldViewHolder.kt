/*
 * Binds a short-term VIP stock message by parsing actionParameter into ActionParameterShortVip.
 * Only the first stock in its list is shown: its name, its code without the suffix, a market tag
 * from StockHelper, and its entry, target and risk prices and reason. The selection group is
 * always hidden and the price group always shown. A count label appears when the list holds more
 * than one stock. Text colours come from isRead, with textColorRead passed for the read state of
 * the secondary texts.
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

class ShortKingGoldViewHolder : StockPoolBaseViewHolder {

    /**
     * Colour resource id passed as the unread colour for the secondary texts.
     */
    val descColor: Int = R.color.black_000000_60

    constructor(context: Context, parent: ViewGroup) : super(LayoutInflater.from(context).inflate(R.layout.item_message_shortvip_gold, parent, false))

    override fun onConvert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int, readListener: StockMessageAdapter.ReadListener?) {
        //字符串转对象
        val msg = GsonHelper.newInstance().fromJson(item.actionParameter, ActionParameterShortVip::class.java)

        //显示第一条
        val stock = msg.stocks[0]

        holder?.getView<TextView>(R.id.tv_column_name)?.text = msg.label  //标签
        holder?.getView<TextView>(R.id.nameTxt)?.text = stock.name   //名字

        var stockCode = stock.code
        // Drops everything from the last dot onward. For example, "600000.SH" becomes "600000",
        // while a code with no dot is shown as it is.
        if (stockCode.contains(".")) {
            val lastIndex = stockCode.lastIndexOf(".")
            stockCode = stockCode.substring(0, lastIndex)
        }
        holder?.setText(R.id.codeTxt, stockCode)   //代码

        // The tag is looked up from the full code including its suffix, not from the trimmed one.
        // An empty result hides tv_type.
        val stockTag = StockHelper.getStockTag(stock.code)
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.tv_type, false)
        } else {
            holder?.setVisible(R.id.tv_type, true)
            holder?.setText(R.id.tv_type, stockTag)
        }

        holder?.setImageResource(R.id.iv_type, R.mipmap.message_shortvip_item_selectstock_ico)

        // Both group visibilities are set on every bind, so a recycled row always shows the price
        // layout.
        holder?.getView<View>(R.id.selectStockGp)?.visibility = View.GONE

        holder?.getView<View>(R.id.dataGp)?.visibility = View.VISIBLE
        holder?.setText(R.id.priceTxt, stock.inPrice)
        holder?.setText(R.id.price2Txt, stock.targetPrice)
        holder?.setText(R.id.price3Txt, stock.riskPrice)
        //荐股理由
        holder?.setText(R.id.tv_reason, stock.reason)
        holder?.setText(R.id.tv_time, item.createTime)

        // The label is visible only for two or more stocks, but its text is always set. For
        // example, 3 stocks give "共入选3只".
        holder?.setVisible(R.id.totalStockTxt, if (msg.stocks.size > 1) View.VISIBLE else View.GONE)
        holder?.setText(R.id.totalStockTxt, String.format("共入选%d只", msg.stocks.size))

        // The name texts use the default colours. The descriptive texts pass descColor and
        // textColorRead.
        setTextColor(R.id.tv_column_name, isRead)
        setTextColor(R.id.nameTxt, isRead)
        setTextColor(R.id.priceDescTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.priceTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.price2DescTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.price2Txt, isRead, descColor, textColorRead)
        setTextColor(R.id.price3DescTxt, isRead, descColor, textColorRead)
        setTextColor(R.id.price3Txt, isRead, descColor, textColorRead)
        setTextColor(R.id.tv_name3, isRead, descColor, textColorRead)
        // tv_3 passes textColor where its neighbours pass descColor, so it keeps the primary
        // colour when unread.
        setTextColor(R.id.tv_3, isRead, textColor, textColorRead)
        setTextColor(R.id.tv_reason, isRead, descColor, textColorRead)
        setTextColor(R.id.tv_time, isRead, descColor, textColorRead)
        setTextColor(R.id.totalStockTxt, isRead, descColor, textColorRead)
    }
}
