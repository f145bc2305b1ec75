/*
 * Binds ranked stock records into list rows: a position badge coloured by rank, the stock name,
 * its source, its increase percentage and a divider line. Row taps run inside the block given to
 * AppHelper.checkLoginAction, which forwards fromType, columnId and jumpUrl to the
 * HotClickListener passed to the constructor.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.StockRecordTop
import com.garvetix.tougu.utils.AppHelper

class SearchPageRecordAdapter(context: Context, hotClickListener: HotClickListener?) :
    BaseRvAdapter<StockRecordTop>(
        context, R.layout.search_record_item
    ) {
    /**
     * Corner radius is read once from the dimen resource and reused for every badge this adapter
     * creates.
     */
    private var  bgRadius = context.resources.getDimension(R.dimen.dimen_5px);
    private var hotClickListener: HotClickListener? = null

    init {
        this.hotClickListener = hotClickListener
    }

    override fun convert(holder: ItemView?, item: StockRecordTop, position: Int, itemCount: Int) {
        var tvPosition: TextView? = holder?.getView(R.id.search_hot_item_position) as TextView?
        tvPosition?.text = (position + 1).toString()
        // Only the first six positions get a coloured rounded badge. From the seventh row on, the
        // background is cleared, so a recycled row does not keep an earlier badge.
        if (position == 0) {
            tvPosition?.setBackground(getDrawableBg(bgRadius, Color.parseColor("#FF3B30")))
        } else if (position == 1) {
            tvPosition?.setBackground(getDrawableBg(bgRadius,  Color.parseColor("#FA541C")))
        } else if (position == 2) {
            tvPosition?.setBackground(getDrawableBg(bgRadius,  Color.parseColor("#FF9500")))
        } else if (position == 3) {
            tvPosition?.setBackground(getDrawableBg(bgRadius,  Color.parseColor("#FFCC00")))
        } else if (position == 4) {
            tvPosition?.setBackground(getDrawableBg(bgRadius,  Color.parseColor("#999999")))
        } else if (position == 5) {
            tvPosition?.setBackground(getDrawableBg(bgRadius,  Color.parseColor("#E5E5EA")))
        } else {
            tvPosition?.setBackground(null)
        }

        holder?.setText(R.id.search_hot_item_name, item.stockName)
        holder?.setText(R.id.goto_stock, "来自："+item.from)
        // Shows the raw value between "+" and "%". For example, maxIncrease 12.5 shows "+12.5%",
        // and no sign check is made.
        holder?.setText(R.id.search_hot_item_code, "+" + item.maxIncrease + "%")
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The listener is called only from within the checkLoginAction block, and a null
                // jumpUrl is passed as an empty string.
                AppHelper.checkLoginAction(mContext!!) {

                 hotClickListener?.onCLick(
                     item.fromType, item.columnId,item.jumpUrl?:""
                 )

            }}
        })
        // Hides the divider on every third row (positions 2, 5, 8 and so on). For example,
        // position 5 gives 5 % 3 == 2, so the divider is GONE. Other rows set it VISIBLE again so
        // recycled rows get it back.
        if (position % 3 == 2) {
            holder?.getView<View>(R.id.lineView)?.setVisibility(View.GONE)
        } else {
            holder?.getView<View>(R.id.lineView)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Returns a new GradientDrawable on each call, filled with a solid colour and given rounded
     * corners.
     */
    private fun getDrawableBg(
        bgRadius: Float,
        bgColor: Int,
    ): GradientDrawable {
        val bgDrawable = GradientDrawable()
        bgDrawable.setCornerRadius(bgRadius)
        bgDrawable.setColor(bgColor)
        return bgDrawable
    }


    interface HotClickListener {
        fun onCLick(fromType: Int,columnId:Int,jumpUrl:String)
    }
}
