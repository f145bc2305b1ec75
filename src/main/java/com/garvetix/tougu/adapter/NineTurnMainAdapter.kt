/*
 * Binds each NineTurnItemData into a RecyclerView row showing name, tag, code, price and percent
 * change. The tag is green for showType 0 and red otherwise, and the price and change are coloured
 * by the sign of the change. A tap opens the stock line screen and a long press opens a popup that
 * adds or removes the stock from the watch list, both gated by a permission flag read at
 * construction. The long press stores the row index in showPosition, which setPop and its click
 * handler then read, and the handler reports back through NineTurnTopListener.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.skill.change.NineTurnTopListener

class NineTurnMainAdapter(
    context: Context,
    private var listener: NineTurnTopListener,
    private var showType: Int = 0 //0是低位 1是高位
) : BaseRvAdapter<NineTurnItemData>(context, R.layout.nine_turn_main_list_item) {
    private var greenColor = 0 //绿色
    private var redColor = 0 //红色
    private var grayColor = 0 //灰色
    private var grayTvColor = 0 //灰色
    private var bg5Radius = 0f //1号
    private var bg1Radius = 0f //1/5号
    /**
     * Written on each long press before setPop runs, so the popup reads and reports the row that
     * was pressed.
     */
    private var showPosition = 0 //刚点击的Item
    /**
     * Only the latest popup is kept, and closePop dismisses that one.
     */
    private var stockMoneyPopWindow: PopupWindow? = null
    private var popText = ""
    /**
     * Keyed by stock code, and upStat marks an entry false; if this is set to null, upStat throws.
     */
    var stats: MutableMap<String, Boolean>? = HashMap()
    private var hasTurn = false

    init {
        // Read once, so a later change to the stored flag only takes effect in a new adapter; a
        // missing value counts as no permission.
        hasTurn = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth") ?: false
        dealResource()
    }

    private fun dealResource() {
        redColor = Color.parseColor("#D2463D")
        greenColor = Color.parseColor("#51A74C")
        grayColor = Color.parseColor("#D1D1D6")
        grayTvColor = Color.parseColor("#CC000000")
        bg5Radius = mContext!!.resources.getDimension(R.dimen.dimen_5px)
        // One fifth of the dimen, used for the small tag corners; for example, a 10.0 dimension
        // gives 2.0.
        bg1Radius = bg5Radius / 5
    }

    /**
     * Builds a new rounded solid drawable on each call, so no two rows share a background
     * instance.
     */
    private fun getDrawableBg(bgRadius: Float, bgColor: Int): Drawable {
        val background = GradientDrawable()
        background.cornerRadius = bgRadius
        background.setColor(bgColor)
        return background
    }

    /**
     * Only stores the value; rows keep their old tag colour until the caller rebinds them.
     */
    fun setType(showType: Int) {
        this.showType = showType
    }

    fun upStat(stockCode: String) {
        stats!![stockCode] = false
    }

    override fun onBindViewHolder(holder: ItemView, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // An empty payload list means a full bind; otherwise only the first payload is checked,
        // and "upDataFollow" changes nothing on screen.
        if (payloads.isNullOrEmpty()) {
            // The last row hides its divider, and this is only re-checked on full binds.
            if (position == itemCount - 1) {
                holder.setVisible(R.id.nine_turn_main_list_item_line, false)
            } else {
                holder.setVisible(R.id.nine_turn_main_list_item_line, true)
            }
            holder.setText(R.id.nine_turn_main_list_item_name, item.stockName)
            val tvTag = holder.getView<TextView>(R.id.nine_turn_main_list_item_tag)
            tvTag?.text = item.getTagName()
            holder.setText(R.id.nine_turn_main_list_item_code, item.getShowStockCode())
            if (tvTag != null) {
                var color = redColor
                if (showType == 0) {
                    color = greenColor
                }
                tvTag.background = getDrawableBg(bg1Radius, color)
            }
            setPriceNumStyle(holder, item, position)
        } else {
            when (payloads[0]) {
                "upDataFollow" -> {}
                "upDataItemChange" -> {
                    setPriceNumStyle(holder, item, position)
                }
            }
        }

        // Listeners are reattached on every bind, payload binds included, so they capture this
        // bind's item and position.
        holder.getView<View>(R.id.nine_turn_main_list_item_content)?.setOnClickListener {
            if (hasTurn) {
                val stockData = StockData(item.stock1, item.stockName)
                StockLineActivity.toStockLine(mContext, stockData)
            } else {
                Toast.makeText(mContext, "没有相关的权限！", Toast.LENGTH_SHORT).show()
            }
        }
        holder.getView<View>(R.id.nine_turn_main_list_item_content)?.setOnLongClickListener {
            if (hasTurn) {
                // location[1] becomes the row's top on screen, and the popup's y offset is 20 px
                // above it.
                val location = IntArray(2)
                holder.getView<LinearLayout>(R.id.nine_turn_main_list_item_content)
                    ?.getLocationOnScreen(location)
                // Must be set before setPop, which finds the row through showPosition.
                showPosition = position
                stockMoneyPopWindow = setPop()
                stockMoneyPopWindow?.showAtLocation(
                    holder.getView<LinearLayout>(R.id.nine_turn_main_list_item_content),
                    Gravity.TOP, 0, location[1] - 20
                )
            }
            // Returning true consumes the long press even without permission, so no tap follows
            // it.
            true
        }
    }

    /**
     * Creates a new focusable popup on each call. The label follows optionalFlag at the stored
     * position: true shows remove and false shows add. optionalFlag must be non-null or this
     * throws.
     */
    fun setPop(): PopupWindow {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_nine, null)
        val stockMoneyPopWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val tvMsg = view.findViewById<TextView>(R.id.nine_turn_main_list_item_dialog_note)
        if (mData!![showPosition].optionalFlag!!) {
            tvMsg.text = "删自选"
        } else {
            tvMsg.text = "加自选"
        }
        tvMsg.setOnAntiShakeClickListener {
            // The popup closes first; the listener then gets the position, the stock and name
            // (each empty if null), and the flag as it stood, not toggled.
            closePop()
            listener.onFollowChange(showPosition, mData!![showPosition].stock ?: "", mData!![showPosition].stockName
                ?: "", mData!![showPosition].optionalFlag!!)
        }
        // An empty background drawable together with outside touch lets a tap outside the popup
        // dismiss it.
        stockMoneyPopWindow.setBackgroundDrawable(ColorDrawable())
        stockMoneyPopWindow.isFocusable = true
        //设置非PopupWindow区域可触摸
        stockMoneyPopWindow.isOutsideTouchable = true
        return stockMoneyPopWindow
    }

    /**
     * Formats the close with NumberUtil.formatToCeil at 100.0. A change of exactly 0.0 shows
     * 0.00%, with the darker gray price text and the light gray label background. A negative
     * change turns both green, and a positive one adds a + prefix and turns both red.
     */
    private fun setPriceNumStyle(
        holder: ItemView,
        item: NineTurnItemData,
        position: Int
    ) {
        val tvPrice = holder.getView<TextView>(R.id.nine_turn_main_list_item_price)
        val tvUpdown = holder.getView<TextView>(R.id.nine_turn_main_list_item_member)

        var tvColor = grayColor
        var tvBgPriceUpDwonColor = grayTvColor

        val nineClose = item.stockClose
        val nineUpDown = item.stockUpDown

        val stockCloseStr = NumberUtil.formatToCeil(nineClose.toDouble(), 100.0)
        tvPrice?.text = stockCloseStr
        if (nineUpDown == 0.0) {
            tvUpdown?.text = "0.00%"
        } else {
            var ss: String = NumberUtil.formatToCeis(nineUpDown)
            tvColor = greenColor
            tvBgPriceUpDwonColor = greenColor
            if (nineUpDown > 0) {
                ss = "+$ss"
                tvColor = redColor
                tvBgPriceUpDwonColor = redColor
            }
            tvUpdown?.text = "$ss%"

        }
        tvPrice?.setTextColor(tvBgPriceUpDwonColor)
        tvUpdown?.background = getDrawableBg(bg5Radius, tvColor)
    }

    fun closePop() {
        stockMoneyPopWindow?.dismiss()
    }

    /**
     * Ids equal positions, so an item that moves to another position also changes id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
