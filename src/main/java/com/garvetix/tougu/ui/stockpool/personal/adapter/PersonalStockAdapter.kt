/*
 * Binds each Stock2P5 to one row of the personal stock pool list, and its layout depends on the
 * item's type. Rows with type 0 get a larger name, no type label and a visible add group. The
 * add/remove icon follows optionalFlag, and a tap on the add group reports the row back through
 * the listener.
 */
package com.garvetix.tougu.ui.stockpool.personal.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter

class PersonalStockAdapter(context: Context, itemSelectListener: ((Int, Stock2P5,Int) -> Unit)?) :
    SimpleBaseAdapter<Stock2P5>(context, R.layout.item_persional_stock_pool_stock, itemSelectListener) {
    override fun onConvert(holder: ItemView?, item: Stock2P5, position: Int, itemCount: Int) {
        holder?.setText(R.id.nameTxt, item.stockName)
        // Type 0 uses txt_16 for the name and every other type uses txt_13; only non-zero types
        // show nameTypeTxt.
        holder?.setTextSizeRes(R.id.nameTxt, if(item.type==0) R.dimen.txt_16 else R.dimen.txt_13)
        holder?.setVisible(R.id.nameTypeTxt, item.type!=0)
        holder?.setText(R.id.priceTxt, item.suggestPeriod)
        holder?.setText(R.id.adviseTxt, item.position)

        val addImg=holder?.getView<ImageView>(R.id.addImg)
        addImg?.setImageResource(if(item.optionalFlag) R.mipmap.stock_remove else R.mipmap.stock_add)

        val addGp=holder?.getView<View>(R.id.addGp)
        // Non-zero types use INVISIBLE rather than GONE, so the group still takes its space and
        // the row keeps the same layout.
        addGp?.visibility=if(item.type!=0) View.INVISIBLE else View.VISIBLE
        // Calls the constructor's listener directly with position, item and a third argument of 1.
        addGp.setOnAntiShakeClickListener {
            itemSelectListener?.invoke(position, item, 1)
        }
    }
}
