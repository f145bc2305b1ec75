/*
 * Binds GoodData items into item_imi_goods rows: title, stock name, a signed and colored rate, and
 * the date with a fixed suffix. Tapping a row opens item.url in AppWebActivity when the user is
 * logged in, and the login page otherwise. The row count is fixed rather than taken from the
 * loaded data.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.GoodData
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.utils.AppHelper

class ImitateGoodsAdapter(context: Context, private var onGoToAllCourse: OnGoToAllCourse?) :
    BaseRvAdapter<GoodData>(context, R.layout.item_imi_goods) {

    override fun convert(holder: ItemView?, item: GoodData, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_title)?.apply {
            text = item.title
        }
        holder?.getView<TextView>(R.id.tv_stock_name)?.apply {
            text = item.stockName
        }
        holder?.getView<TextView>(R.id.tv_m)?.apply {
            setColorText(item.rate, "%")
        }
        holder?.getView<TextView>(R.id.tv_date)?.apply {
            text = item.date+" 斩获"
        }
        // Login is checked when the row is tapped, not when it is bound, so logging in later takes
        // effect without rebinding.
        holder?.itemView.setOnAntiShakeClickListener {
            if (AppHelper.isAppLogin()) {
                AppWebActivity.toAppWeb(mContext,item.url)
            }else{
             AppHelper.toLoginPage(mContext!!)
            }
        }
    }


    /**
     * Values above zero get the red color and a "+" prefix, so 3.5 with "%" shows "+3.5%". Zero
     * and negative values each get their own color, and negatives keep their own minus sign, so
     * -2.0 shows "-2.0%".
     */
    fun TextView.setColorText(text: Float, end: String = "") {
        if (text > 0) {
            setTextColor(Color.parseColor("#F5222D")) //red
            this.text = "+$text$end"
        } else if (text == 0f) {
            setTextColor(Color.parseColor("#D9000000"))
            this.text = "$text$end"
        } else {
            setTextColor(Color.parseColor("#3C7CE6"))
            this.text = "$text$end"
        }

    }



    /**
     * Reports Int.MAX_VALUE no matter how many items are loaded.
     */
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }
interface OnGoToAllCourse{
    fun goToAllCourse(data: ImitateListData, position: Int)
}
}
