/*
 * Binds Shot1 rows for a daily data list. Each row shows a price and a change styled by direction,
 * a score hidden unless authorized, a formatted circulating value and two counts. A long press
 * records the row in showPosition, and setPop then reads that value to build a popup labelled from
 * userStock. The popup's action reports the row through DataActionListener, but only after the
 * login check passes and the "AI" preference is true.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.data.Shot1
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitHomeFragment
import com.garvetix.tougu.utils.AppHelper

class DailyDataRvAdapter(
    context: Context,
    private var listener: DataActionListener,
    type: Int = 0
) : BaseRvAdapter<Shot1>(context, R.layout.item_daily_data) {

    /**
     * A value of 1 caps the rows at five in getItemCount.
     */
    private var type = 0

    var stats: Map<String, Boolean> = HashMap()
    private var grayTvColor = 0
    /**
     * Only 1 reveals demonScr; any other value shows "**" instead.
     */
    private var hasAuth:Int = 0
    private var showData: List<Shot1> = ArrayList()

    /**
     * Set only by the two-argument setList; tabs 3 and 4 hide the last-price column in convert.
     */
    private var tab = 0
    /**
     * Position of the row that was last long-pressed; the long-click handler writes it and setPop
     * and its action read it.
     */
    private var showPosition = 0

    init {
        this.type = type
    }

    override fun getItemCount(): Int {
        return if (showData.size > 5 && type == 1) {
            5
        } else {
            super.getItemCount()
        }
    }

    /**
     * Does not notify, so rows already on screen keep their old score display until they are
     * rebound.
     */
    fun setAuth(auth: Int) {
        hasAuth = auth
    }

    override fun setList(mList: MutableList<Shot1>?) {
        super.setList(mList)
        showData = mList!!
        notifyDataSetChanged()
    }

    /**
     * tab is stored before notifying, so the refresh binds every row with the new column
     * visibility.
     */
    fun setList(mList: MutableList<Shot1>?, tab: Int) {
        super.setList(mList)
        showData = mList!!
        this.tab = tab
        notifyDataSetChanged()
    }

    override fun convert(
        holder: ItemView?,
        item: Shot1,
        position: Int,
        itemCount: Int
    ) {
        // Price data is shown only when publicityElem exists and its stockCode matches this row's
        // code; otherwise the row gets dashes and no click.
        if (item.publicityElem != null && item.code == item.publicityElem!!.stockCode) {
            var sign = "+"
            var color = R.color.white
            var bg = R.drawable.bg_red_ef4032_5radius
            var tvColor = R.color.red_EF4032_100
            // The direction of stockChange picks the style. A positive change gets "+" and a red
            // badge, a negative one gets no added sign and green, and zero gets a gray badge with
            // black text. The defaults above match the positive case.
            if (item.publicityElem!!.stockChange!! > 0) {
                sign = "+"
                bg = R.drawable.bg_red_ef4032_5radius
                color = R.color.white
                tvColor = R.color.red_EF4032_100
            } else if (item.publicityElem!!.stockChange!! < 0) {
                sign = ""
                bg = R.drawable.bg_green_2bb02b_5radius
                color = R.color.white
                tvColor = R.color.red_2BB02B_100
            } else {
                sign = ""
                bg = R.drawable.bg_gray_5e5e5e_5radius
                color = R.color.black_000000_80
                tvColor = R.color.black_000000_80
            }
            holder?.setText(
                R.id.tv_last_price,
                NumberUtil.formatToCeil(item.publicityElem!!.stockClose.toDouble(), 100.0)
            )
            holder?.setText(
                R.id.tv_gain,
                "$sign${NumberUtil.formatToCeil(item.publicityElem!!.stockChange.toDouble(), 10000.0)}" + "%"
            )
            holder?.setBackgroundRes(R.id.tv_gain, bg)
            holder?.setTextColorId(R.id.tv_gain, color)
            holder?.setTextColorId(R.id.tv_last_price, tvColor)

            // The click is set here and cleared in the else branch, because without clearing a
            // recycled dash row would still open the previous stock.
            holder?.getView<LinearLayout>(R.id.ll_item)?.setOnClickListener {
                StockLineActivity.toStockLine(
                    mContext, StockData(
                        item.publicityElem!!.stockCode,
                        item.publicityElem!!.stockName,
                        -1
                    )
                )
            }

        } else {
            holder?.setText(R.id.tv_last_price, "--")
            holder?.setText(R.id.tv_gain, "--")
            holder?.getView<LinearLayout>(R.id.ll_item)?.setOnClickListener(null)
        }

        // Both branches set visibility, since recycled rows keep whatever state their last binding
        // left.
        when (tab) {
            3, 4 -> {
                holder?.getView<LinearLayout>(R.id.ll_last_price)?.visibility = View.GONE
            }
            else -> {
                holder?.getView<LinearLayout>(R.id.ll_last_price)?.visibility = View.VISIBLE
            }
        }

        if (hasAuth == 1) {
            holder?.setText(R.id.tv_score_id, "${item.demonScr}")
        } else {
            holder?.setText(R.id.tv_score_id, "**")
        }

        // A highlight of 1 gives the first colour; any other value gives the second.
        if (item.highlight == 1) {
            holder?.getView<TextView>(R.id.tv_score_id)?.setTextColor(Color.parseColor("#3C7CE6"))
        } else {
            holder?.getView<TextView>(R.id.tv_score_id)?.setTextColor(Color.parseColor("#D9000000"))
        }

        val tvAllMoneyTip = holder?.getView<TextView>(R.id.tv_all_money)
        val tvAllTip = holder?.getView<TextView>(R.id.tv_all_money_tip)

        // A new DailyLimitHomeFragment is created on each bind only to call formatNum, which fills
        // the two text views from circMv converted to Long.
        DailyLimitHomeFragment().formatNum(item.circMv.toLong(), tvAllMoneyTip, tvAllTip)

        holder?.setText(R.id.tv_block_board, "${item.lastTime}")
        holder?.setText(R.id.tv_break_board, "${item.shot}")

        holder?.getView<LinearLayout>(R.id.ll_item)?.setOnLongClickListener {

            // The popup is placed 20 pixels above the row's top on screen; for example, a row at y
            // 500 puts the popup at y 480.
            val location0 = IntArray(2)
            holder?.getView<LinearLayout>(R.id.ll_item)?.getLocationOnScreen(location0)
            showPosition = position
            // showPosition must be set before setPop because setPop reads it. Each long press
            // builds a new popup and replaces the stored reference.
            stockMoneyPopWindow = setPop()
            stockMoneyPopWindow?.showAtLocation(
                holder?.getView<View>(R.id.ll_item),
                Gravity.TOP, 0, location0[1] - 20
            )

            // Returning true consumes the long press, so the row's normal click does not also
            // fire.
            true
        }

    }

    private var stockMoneyPopWindow: PopupWindow? = null
    fun setPop(): PopupWindow {
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_nine, null)
        // 创建一个PopupWindow
        val popupWindow = PopupWindow(contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val tvAddOptional = contentView.findViewById<TextView>(R.id.tv_add_optional)
        // A userStock of 1 selects the first label and any other value the second; the same value
        // is later sent as isFollow.
        if (mData!![showPosition].userStock == 1) {
            tvAddOptional.text = "删自选"
        } else {
            tvAddOptional.text = "加自选"
        }
        tvAddOptional.setOnAntiShakeClickListener {

            // The block runs only when checkLoginAction lets it through. If the "AI" preference is
            // false, nothing is reported and the popup stays open.
            AppHelper.checkLoginAction(mContext!!) {
                val AI = PreferenceUtil.getPreferenceByKeyBoolean("AI")!!
                if (AI) {
                    listener.onActionData(
                        showPosition,
                        mData!![showPosition].code ?: "",
                        mData!![showPosition].name ?: "",
                        mData!![showPosition].userStock
                    )
                    closePop()
                }
            }
        }

        // 设置背景
        popupWindow.setBackgroundDrawable(ColorDrawable())
        // 设置可获取焦点
        popupWindow.isFocusable = true
        // 设置触摸外部可关闭
        popupWindow.isOutsideTouchable = true
        return popupWindow
    }

    /**
     * Dismisses only the popup stored by the last long press; popups from earlier presses are no
     * longer referenced here.
     */
    fun closePop() {
        stockMoneyPopWindow?.dismiss()
    }
    /**
     * Ids equal positions, so they match a row only while the order is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Receives the pressed row's position, its code and name (empty when null) and its userStock
     * as isFollow.
     */
    interface DataActionListener {
        fun onActionData(position: Int, stockCode: String, stockName: String, isFollow: Int)
    }
}
