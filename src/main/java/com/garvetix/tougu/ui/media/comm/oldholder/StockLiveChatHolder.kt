/*
 * Renders a stock trade message whose msgContent is a JSON string. setContentView parses it and
 * picks one of two card layouts by the integer type field. Types 0, 1 and 3 use item_view_chat
 * with asset and rate fields, and every other type uses item_view_chat_2 with profit fields. The
 * filled card gets a click that opens a web page when a url key exists. It is then appended to
 * contentView, and setReferMsg is called. Any parse or lookup failure lands in the catch, so no
 * card is added and setReferMsg is skipped.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import org.json.JSONObject

class StockLiveChatHolder(itemView: View, isEnableDark: Boolean) : BaseLiveChatHolder(itemView,isEnableDark) {

    var isEnableDark = false

    init {
        this.isEnableDark=isEnableDark
    }

    override fun setContentView(isLeft: Boolean,contentView: LinearLayout?, itemData: LiveMsgData,pagerType:Int,position:Int,msgId:Int,keyWord:String,pageIndex:Int) {
            try{
                val data = JSONObject(itemData.msgContent)
                val itemView = when (data.getInt("type")) {
                    0, 1 , 3 -> { //0: 买入, 3: 卖出, otherwise the "add" icon
                        val itemView = LayoutInflater.from(context).inflate(R.layout.item_view_chat,  null)
                        val code = data.getString("stockCode")
                        // Only the first six characters of stockCode are shown, so 600000.SH
                        // becomes 600000. A code shorter than six characters throws, and the
                        // message is dropped by the catch.
                        val stockCode = code.substring(0, 6)
                        val type = itemView.findViewById<TextView>(R.id.tv_type)
                        // The label starts as 买入 and only type 3 overwrites it with 卖出 below, so
                        // types 0 and 1 both read 买入.
                        type.text = "买入"
                        val stock = itemView.findViewById<TextView>(R.id.tv_stock)
                        stock.text = data.getString("stockName") + " " +stockCode
                        val number = itemView.findViewById<TextView>(R.id.tv_buy_number)
                        // abs drops the sign, so an amount of -300 shows as 300股. The direction is
                        // shown by the type label and icon instead.
                        number.text =  Math.abs(data.getInt("amount")).toString() + "股"
                        val cost = itemView.findViewById<TextView>(R.id.tv_all)
                        cost.text= data.getString("assets")
                        val ricent = itemView.findViewById<TextView>(R.id.tv_pricent)
                        ricent.text=  data.getString("rate") + "%"
                        val source = itemView.findViewById<TextView>(R.id.tv_tip)
                        source.text="来源：" + data.getString("name")
                        // type is read again here. Within this branch, 1 is the only value that
                        // reaches the else, and it gets the add icon.
                        if(data.getInt("type")==0){
                            itemView.findViewById<ImageView>(R.id.iv_type).setBackgroundResource(R.mipmap.stock_buy)
                        }else if(data.getInt("type")==3){
                            itemView.findViewById<TextView>(R.id.tv_type).text = "卖出"
                            itemView.findViewById<ImageView>(R.id.iv_type).setBackgroundResource(R.mipmap.reduce)
                        }else{
                            itemView.findViewById<ImageView>(R.id.iv_type).setBackgroundResource(R.mipmap.add)
                        }

                        itemView
                    }
                    else -> {
                        val itemView = LayoutInflater.from(context).inflate(R.layout.item_view_chat_2,  null)
                        val code = data.getString("stockCode")
                        val stockCode = code.substring(0, 6)
                        val stockName = itemView.findViewById<TextView>(R.id.tv_stock)
                        stockName.text=  data.getString("stockName") + " " +stockCode
                        val stocknumber = itemView.findViewById<TextView>(R.id.tv_buy_number)
                        stocknumber.text= Math.abs(data.getInt("amount")).toString() + "股"
                        val lastRate = itemView.findViewById<TextView>(R.id.tv_all)
                        lastRate.text= data.getString("lastRate") + "%"
                        val profit = itemView.findViewById<TextView>(R.id.tv_money)
                        profit.text= data.getString("profit")
                        val profitRate = itemView.findViewById<TextView>(R.id.tv_pricent)
                        profitRate.text= data.getString("profitRate") + "%"
                        val source = itemView.findViewById<TextView>(R.id.tv_tip)
                        // The source line joins investment and name with a double dash, and both
                        // keys must exist or the whole card is dropped.
                        source.text="来源：" + data.getString("investment") + "--" + data.getString("name")
                        itemView
                    }
                }
                // The listener holds the parsed JSON object, so url is checked at click time.
                // Without a url key the click does nothing.
                itemView.setOnClickListener {
                    if (data.has("url")) AppWebActivity.toAppWeb(context, data.getString("url"))
                }
                contentView?.addView(itemView)
                // Reached only when every field above was read, since any earlier throw jumps
                // straight to the catch.
                setReferMsg(itemData,contentView)

            }catch (e:Exception){
                // malformed messages are not shown
            }
    }


}
