/*
 * Binds a list of followed stocks to rows and offers a long-press popup of actions for a row.
 * convert fills each row with its name, code and tags, plus price and percent change when the
 * row's quote matches its stock code. Long-pressing a row stores its index in showPosition and
 * shows one shared popup. The popup reads that index when an action is tapped and reports to the
 * listener with action code 0, 1 or 2. setList updates the base list and showData together, and
 * convert checks both to decide what the last row shows.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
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
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.search.SearchPageActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.StockHelper
import kotlin.math.abs

/**
 * Row taps, long-presses and popup taps are routed through listener and mContext from the base
 * adapter.
 */
class OptionalDataRvAdapter(context: Context, listener: OptionalDataActionListener) :
    BaseRvAdapter<FollowItem>(context, R.layout.optional_item) {

    /**
     * Holds the list last passed to setList; convert compares position with its size to show the
     * add button only on the final row.
     */
    private var showData: List<FollowItem> = ArrayList()
    private var grayTvColor = 0
    /**
     * Index of the row that was long-pressed last; it is set before the popup opens, so every
     * popup action applies to that row.
     */
    internal var showPosition = 0

    /**
     * Built on the first long-press and reused afterwards, so one popup serves all rows by reading
     * showPosition at tap time.
     */
    private val stockMoneyPopWindow by lazy {
        val mContentConfirmPopView = LayoutInflater.from(mContext).inflate(R.layout.dialog_optional, null)
        val popupWindow = PopupWindow(mContentConfirmPopView,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val mTvDel = mContentConfirmPopView.findViewById<TextView>(R.id.tv_del)
        val mTvTop = mContentConfirmPopView.findViewById<TextView>(R.id.tv_top)
        val mTvZhen = mContentConfirmPopView.findViewById<TextView>(R.id.tv_zhen)
        // The delete action reports code 0 and the top action reports code 1; both dismiss the
        // popup before notifying the listener.
        mTvDel.setOnAntiShakeClickListener {
            closePop()
            this.listener?.onStateChange(showPosition, 0)
        }
        mTvTop.setOnAntiShakeClickListener {
            closePop()
            this.listener?.onStateChange(showPosition, 1)
        }
        mTvZhen.setOnAntiShakeClickListener {
            // Runs only after the login check passes; the "AI" preference decides between opening
            // the web page and opening the study page.
            AppHelper.checkLoginAction(mContext!!) {
                if (PreferenceUtil.getPreferenceByKeyBoolean("AI")!!) {
                    var stockCode = if (mData!![showPosition].publicityElem?.stockCode != null) mData!![showPosition].publicityElem?.stockCode else ""
                    // Drops the suffix from the last dot on, so a code like "600000.SH" becomes
                    // "600000" before it goes into the query string.
                    if (!stockCode.isNullOrEmpty() && stockCode!!.contains(".")) {
                        stockCode = stockCode!!.substring(0, stockCode!!.lastIndexOf("."))
                    }
                    // The listener gets code 2 before the page opens, and the popup stays open if
                    // the preference branch is not taken.
                    this.listener?.onStateChange(showPosition, 2)
                    AppWebActivity.toAppWeb(mContext, (BaseHttpUrls.getUrlInfo() +
                            "app/AiDiangnose/result/index.html?" +
                            "key=${stockCode}&showNav=0" +
                            "&name=" + (if (mData!![showPosition].publicityElem?.stockName != null) mData!![showPosition].publicityElem?.stockName else "")))
                    closePop()
                } else {
                    AppHelper.goToStudy(mContext!!, "11", "8")
                }
            }
        }
        popupWindow.setBackgroundDrawable(ColorDrawable())//只有空白背景才能具有点击空白处收起事件
        // Focusable plus outside-touchable, together with the background set above, lets a tap
        // outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        return@lazy popupWindow
    }


    /**
     * Refreshes every row, because the last-row checks in convert depend on the new list size.
     */
    override fun setList(mList: List<FollowItem>?) {
        super.setList(mList)
        showData = mList!!
        notifyDataSetChanged()
    }

    /**
     * Item ids equal the row index, so an id follows the position and not the stock when rows
     * move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    internal var listener: OptionalDataActionListener? = listener
    var stats: Map<String, Boolean> = HashMap()

    override fun convert(holder: ItemView?, item: FollowItem, position: Int, itemCount: Int) {

        if (super.getItemCount() == 0) { //数据为空
            holder?.setVisible(R.id.optional_item_info, false)
        } else {
            holder?.setVisible(R.id.optional_item_info, true)
            holder?.setVisible(R.id.optional_item_line, true)
        }

        // Only the last row in mData uses line1 in place of the normal divider.
        val size: Int = mData!!.size
        if (position == size - 1) {
            holder?.getView<View>(R.id.optional_item_line)?.visibility = View.GONE
            holder?.getView<View>(R.id.optional_item_line1)?.visibility = View.VISIBLE
        } else {
            holder?.getView<View>(R.id.optional_item_line)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.optional_item_line1)?.visibility = View.GONE
        }

        // Quote values are shown only when the quote belongs to this row's stock; otherwise name
        // falls back to item.name and both number fields show "--".
        if (item.publicityElem != null && item.stock == item.publicityElem!!.stockCode) {

            var textStyle = R.drawable.bg_gray_5e5e5e_5radius  //涨跌幅的样式
            var textColor = R.color.black_000000_80
            var fontColor = R.color.black_000000_80
            var plus = ""
            // The sign of stockChange selects the look: positive is red with a "+" prefix,
            // negative is green, and zero keeps the gray defaults.
            when {
                item.publicityElem?.stockChange!! > 0 -> {
                    textStyle = R.drawable.bg_red_ef4032_5radius
                    textColor = R.color.red_EF4032_100
                    fontColor = R.color.white
                    plus = "+"
                }
                item.publicityElem?.stockChange!! < 0 -> {
                    textStyle = R.drawable.bg_green_2bb02b_5radius
                    textColor = R.color.red_2BB02B_100
                    fontColor = R.color.white
                }
            }

            if (item.publicityElem!!.stockName == "") {
                holder?.setText(R.id.optional_item_name1, "--")
            } else {
                holder?.setText(R.id.optional_item_name1, item.publicityElem!!.stockName)
            }

            holder?.setText(R.id.optional_item_price, NumberUtil.formatToCeil(item.publicityElem!!.stockClose.toDouble(), 100.0))
            holder?.setText(R.id.optional_item_member, plus + NumberUtil.formatToCeil(item.publicityElem!!.stockChange.toDouble(), 10000.0) + "%")

            holder?.setBackgroundRes(R.id.optional_item_member, textStyle)
            holder?.setTextColorId(R.id.optional_item_member,fontColor)
            holder?.setTextColorId(R.id.optional_item_price,textColor)
        } else {
            if (item.name.isNullOrEmpty()) {
                holder?.setText(R.id.optional_item_name1, "--")
            } else {
                holder?.setText(R.id.optional_item_name1, item.name ?: "")
            }

            holder?.setText(R.id.optional_item_price, "--")
            holder?.setText(R.id.optional_item_member, "--")
        }


        val llOptionalInfo =  holder?.getView(R.id.optional_item_info) as LinearLayout?

        llOptionalInfo?.setOnClickListener {
            if (item.publicityElem != null) {
                val data = StockData(item.publicityElem!!.stockCode, item.publicityElem!!.stockName, -1)
                StockLineActivity.toStockLine(mContext, data)
            }else{
                val data = StockData(item.stock, item.name, -1)
                StockLineActivity.toStockLine(mContext, data)
            }
        }

        //汇顶 等tag标记
        val stockTag = StockHelper.getStockTag(item.stock)
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.stock_list_tag, false)
        } else {
            holder?.setVisible(R.id.stock_list_tag, true)
            holder?.setText(R.id.stock_list_tag, stockTag)
        }

        //九转
        val hasAuth = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth")
        // Runs after the stock tag is set, so with the nine_turn_auth preference it replaces that
        // tag's text and background. Level 9 gets the blue background, and other positive levels
        // get the default one, e.g. 7 shows "高7".
        if (hasAuth == true && (item.level ?: 0) > 0) {
            holder?.setVisible(R.id.stock_list_tag, true)
            if (item.level != null && item.level!! == 9) {
                (holder?.getView(R.id.stock_list_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_blue)
            } else {
                (holder?.getView(R.id.stock_list_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_bg)
            }
            holder?.setText(R.id.stock_list_tag, "高" + item.level)
        }
        // Negative levels reverse the backgrounds: -9 gets the default one and other negatives get
        // blue. The absolute value is shown, so -3 becomes "低3".
        if (hasAuth == true && (item.level ?: 0) < 0) {
            holder?.setVisible(R.id.stock_list_tag, true)
            if (item.level != null && item.level!! == -9) {
                (holder?.getView(R.id.stock_list_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_bg)
            } else {
                (holder?.getView(R.id.stock_list_tag) as TextView?)?.setBackgroundResource(R.drawable.stock_item_tag_blue)
            }
            holder?.setText(R.id.stock_list_tag, "低" + abs(item.level ?: 0))
        }

        //股票代码
        var stockCode = if (item.stock != null) item.stock else ""
        // Uses the same suffix stripping as the popup, so the row shows the code without its part
        // after the last dot.
        if (!stockCode.isNullOrEmpty() && stockCode!!.contains(".")) {
           stockCode = stockCode!!.substring(0, stockCode!!.lastIndexOf("."))
        }
        holder?.setText(R.id.optional_item_cid, stockCode)


        (holder?.getView(R.id.optional_item_add) as TextView?)?.setOnClickListener {
            SearchPageActivity.toSearch(holder?.context)
        }

        (holder?.getView(R.id.tv_del) as TextView?)?.setOnClickListener {
            // position is captured when the row is bound, so the listener gets the index from the
            // last bind of this holder.
            listener?.onAction(position)
        }


        if (position == showData.size - 1) {  //最后一条显示添加按钮
            holder?.setVisible(R.id.optional_item_add, true)
        } else {
            holder?.setVisible(R.id.optional_item_add, false)
        }

        (holder?.getView(R.id.optional_item_info) as LinearLayout?)?.setOnLongClickListener {
            // The screen position of the row is used to place the popup 20 px above the row's top
            // with Gravity.TOP.
            val location = IntArray(2)
            holder?.getView<View>(R.id.optional_item_info)?.getLocationOnScreen(location)
            showPosition = position
            stockMoneyPopWindow.showAtLocation(holder?.getView<View>(R.id.optional_item_info), Gravity.TOP, 0,
                location[1] - 20)
            // Returning true consumes the long-press, so the row's click listener does not also
            // open the chart.
            true
        }
    }

    fun upDataItem(data: SubRespInsertElem) {
        val mLength = list!!.size
        for (i in 0 until mLength) {

        }
    }

    //实现关闭使用的方法
    fun closePop() {
        // Reading the lazy property here builds the popup if it has never been shown, and then
        // dismisses it.
        stockMoneyPopWindow.dismiss()
    }
}
