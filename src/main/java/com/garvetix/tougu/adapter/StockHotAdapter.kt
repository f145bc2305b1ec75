/*
 * Lists hot stocks with a watchlist toggle on each row. convert shows the name and the trimmed
 * code. It picks the add or remove icon by checking the row's full stock code against myList,
 * which setOptionalList replaces before redrawing. Clicking the icon opens the login page when the
 * user is not logged in. Otherwise it calls the OnItemChangeListener with add false for a stock
 * already in myList and add true for one that is not.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper

class StockHotAdapter(context: Context, private var onItemChange: OnItemChangeListener?): BaselistAdapter<HotStockData>(context, R.layout.item_hot_stock) {

    private var myList: List<FollowItem> = mutableListOf()
    override fun convert(holder: BHelper?, item: HotStockData, position: Int, itemCount: Int) {
        // Same trimming as in the history list: 600000.SH becomes 600000.
        var stock = item.stock ?: ""
        if (stock.isNotEmpty() && stock.contains(".")) {
            val lastIndexOf = stock.lastIndexOf(".")
            stock = stock.substring(0, lastIndexOf)
        }
        holder?.setText(R.id.tv_stock_name_1, item.stockName)
        holder?.setText(R.id.tv_stock_code_1, stock)
        // The icon is reset to add first, so a reused row view does not keep a remove icon from
        // another stock; the loop then switches it to remove on the first matching stock.
        holder?.getV<ImageView>(R.id.iv_add)?.setBackgroundResource(R.mipmap.stock_add)
        if (myList.size > 0){
            for(followItem in myList){
                if (followItem.stock == item.stock){
                    holder?.getV<ImageView>(R.id.iv_add)?.setBackgroundResource(R.mipmap.stock_remove)
                    break
                }else{
                    holder?.getV<ImageView>(R.id.iv_add)?.setBackgroundResource(R.mipmap.stock_add)
                }
            }
        }
        holder?.getV<ImageView>(R.id.iv_add)?.setOnAntiShakeClickListener {
            if(!AppHelper.isAppLogin()){
                AppHelper.toLoginPage(mContext)
                return@setOnAntiShakeClickListener
            }
            // Membership is checked again at click time, so it follows the latest list given to
            // setOptionalList.
            if (myList.any { it.stock == item.stock }){
                onItemChange?.select(false, item.stock, item.stockName)
            }else{
                onItemChange?.select(true, item.stock, item.stockName)
            }
        }
    }

    fun setOptionalList(list:List<FollowItem>){
        myList = list
        notifyDataSetChanged()
    }
    interface OnItemChangeListener{
        fun select(add: Boolean, stock: String, stockName: String)
    }
}
