/*
 * Shows a stock's money-flow breakdown: for each order size (super, large, middle, small) it shows
 * inflow and outflow shares and amounts, net values and a circle chart, plus red/blue bar pairs
 * for the main net amount and net ratio over 3, 5 and 10 days. setData fills all of these, but
 * only while isShow is true, and isShow is toggled by onSupportVisible and onSupportInvisible.
 * getHeight measures ll_money on the UI thread and reports its height to the single OnHeightChange
 * set through setListener. It runs from initData and again 500 ms after the fragment becomes
 * visible. The description icon opens the money dialog of the host activity, so the host must be a
 * StockLineActivity or the cast fails.
 */
package com.garvetix.tougu.ui.market.stock.child

import android.os.Bundle
import android.view.View
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.market.stock.StockLineViewModel
import kotlinx.android.synthetic.main.fragment_stock_money.*
import java.text.DecimalFormat

class StockMoneyFragment : ModuleFragment() {

    private lateinit var viewModel: StockLineViewModel

    /**
     * Gates setData: true from onSupportVisible until onSupportInvisible; data delivered while
     * hidden is dropped, not stored for later.
     */
    private var isShow = false
    /**
     * Only forwards to super; the flag that setData checks comes from the support visibility
     * callbacks instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Receives the measured height of ll_money; getHeight always passes 0 as position.
     */
    interface OnHeightChange {
        fun heightChange(height: Int, position: Int)
    }

    private val contentId = R.layout.fragment_stock_money
    override fun getContentId(): Int {
        return contentId
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private var onHeightChange: OnHeightChange? = null
    /**
     * Last measured height of ll_money; 0 before the first measurement or when the view is
     * missing.
     */
    var llHeight: Int = 0

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // getHeight only posts work to the UI thread, so its measurement runs after this method
        // has returned.
        initAction()
        getHeight()

        viewModel = AppUntil.obtainViewModel(this, StockLineViewModel::class.java)
    }

    /**
     * Pixel height that stands for a full bar; 0 means it has not been loaded yet.
     */
    private var mainHeight: Int = 0;


    fun setData(it: StockMoneyData) {
        if (isShow) {
            // Loaded lazily on the first visible setData and then kept for later calls.
            if (mainHeight == 0) {
                rl_main_money.measure(0, 0)
                mainHeight = resources.getDimensionPixelOffset(R.dimen.dimen_100px)
            }
            // Only strings of at least 19 characters update the label, showing characters 11 to 15
            // after the prefix; null or shorter values leave the previous text in place.
            it.displayTime?.let {
                if (it.length > 18) {
                    tv_update.text = "更新于 " + it.substring(11, 16)
                }
            }

            // Each bucket's percentage is its share of all eight in and out amounts; for example,
            // spuerIn 30 with a total of 200 shows "15.00%".
            val totalMoney = it.spuerIn + it.middleIn + it.largeIn + it.smallIn +
                    it.superOut + it.largeOut + it.middleOut + it.smallOut
            tv_red_chao.text = keepTwo(it.spuerIn, totalMoney)
            tv_red_da.text = keepTwo(it.largeIn, totalMoney)
            tv_red_zhong.text = keepTwo(it.middleIn, totalMoney)
            tv_red_xiao.text = keepTwo(it.smallIn, totalMoney)
            tv_blue_chao.text = keepTwo(it.superOut, totalMoney)
            tv_blue_da.text = keepTwo(it.largeOut, totalMoney)
            tv_blue_zhong.text = keepTwo(it.middleOut, totalMoney)
            tv_blue_xiao.text = keepTwo(it.smallOut, totalMoney)


            //超大单
            tv_chao_in.text = NumberUtil.formatNoFuNums(it.spuerIn.toDouble(), tv_chao_in)
            tv_chao_out.text = NumberUtil.formatNoFuNums(it.superOut.toDouble(), tv_chao_out)
            tv_chao_jing.text = NumberUtil.formatFuNums(it.superNet.toDouble(), tv_chao_jing)
            //大单
            tv_da_in.text = NumberUtil.formatNoFuNums(it.largeIn.toDouble(), tv_da_in)
            tv_da_out.text = NumberUtil.formatNoFuNums(it.largeOut.toDouble(), tv_da_out)
            tv_da_jing.text = NumberUtil.formatFuNums(it.largeNet.toDouble(), tv_da_jing)
            //中单
            tv_zhong_in.text = NumberUtil.formatNoFuNums(it.middleIn.toDouble(), tv_zhong_in)
            tv_zhong_out.text = NumberUtil.formatNoFuNums(it.middleOut.toDouble(), tv_zhong_out)
            tv_zhong_jing.text = NumberUtil.formatFuNums(it.middleNet.toDouble(), tv_zhong_jing)
            //小单
            tv_xiao_in.text = NumberUtil.formatNoFuNums(it.smallIn.toDouble(), tv_xiao_in)
            tv_xiao_out.text = NumberUtil.formatNoFuNums(it.smallOut.toDouble(), tv_xiao_out)
            tv_xiao_jing.text = NumberUtil.formatFuNums(it.smallNet.toDouble(), tv_xiao_jing)

            my_circle.setData(it)
            //设置图
            var mainAbs = 0.0

            mainAbs = if (Math.abs(it.mainNet3days) < Math.abs(it.mainNet5days)) {
                Math.abs(it.mainNet5days)
            } else {
                Math.abs(it.mainNet3days)
            }

            // If all three values are 0, mainAbs stays 0 and each bar height is 0/0 = NaN, which
            // toInt turns into 0, so all bars collapse.
            mainAbs = if (mainAbs < Math.abs(it.mainNet10days)) {
                Math.abs(it.mainNet10days)
            } else {
                mainAbs
            }


            //3日
            if (it.mainNet3days >= 0) {
                setViewHeight((Math.abs(it.mainNet3days) / mainAbs * mainHeight), view_red_three)
                tv_blue_three.visibility = View.GONE
                tv_red_three.visibility = View.VISIBLE
                setViewHeight(0.0, view_blue_three)
                //设置数字
                tv_red_three.text = NumberUtil.formatNums(it.mainNet3days)

                // The ratio is read as a percent of mainHeight; with ratio -25 and mainHeight 100
                // the bar is 25 px. The label truncates, so 25.7 shows "25%".
                setViewHeight(
                    ((Math.abs(it.mainNetRatio3days) / 100) * mainHeight).toDouble(),
                    view_red_proportion_three
                )
                tv_blue_proportion_three.visibility = View.GONE
                tv_blue_proportion_three_1.visibility = View.GONE
                tv_red_proportion_three.visibility = View.VISIBLE
                tv_red_proportion_three_1.visibility = View.VISIBLE
                setViewHeight(0.0, view_blue_proportion_three)
                //设置数字
                tv_red_proportion_three_1.text = Math.abs(it.mainNetRatio3days)
                    .toInt().toString() + "%"
                tv_red_proportion_three.text = "占比"

            } else {
                setViewHeight((Math.abs(it.mainNet3days) / mainAbs * mainHeight), view_blue_three)
                tv_red_three.visibility = View.GONE
                tv_blue_three.visibility = View.VISIBLE
                setViewHeight(0.0, view_red_three)
                //设置数字
                tv_blue_three.text = NumberUtil.formatNums(Math.abs(it.mainNet3days))

                setViewHeight(
                    ((Math.abs(it.mainNetRatio3days) / 100) * mainHeight).toDouble(),
                    view_blue_proportion_three
                )
                tv_red_proportion_three.visibility = View.GONE
                tv_red_proportion_three_1.visibility = View.GONE
                tv_blue_proportion_three.visibility = View.VISIBLE
                tv_blue_proportion_three_1.visibility = View.VISIBLE
                setViewHeight(0.0, view_red_proportion_three)
                //设置数字
                tv_blue_proportion_three_1.text = Math.abs(it.mainNetRatio3days)
                    .toInt().toString() + "%"
                tv_blue_proportion_three.text = "占比"
            }
            //5日
            if (it.mainNet5days >= 0) {
                setViewHeight((Math.abs(it.mainNet5days) / mainAbs * mainHeight), view_red_five)
                tv_blue_five.visibility = View.GONE
                tv_red_five.visibility = View.VISIBLE
                setViewHeight(0.0, view_blue_five)
                //设置数字
                tv_red_five.text = NumberUtil.formatNums(it.mainNet5days)

                setViewHeight(
                    ((Math.abs(it.mainNetRatio5days) / 100) * mainHeight).toDouble(),
                    view_red_proportion_five
                )
                tv_blue_proportion_five.visibility = View.GONE
                tv_blue_proportion_five_1.visibility = View.GONE
                tv_red_proportion_five.visibility = View.VISIBLE
                tv_red_proportion_five_1.visibility = View.VISIBLE
                setViewHeight(0.0, view_blue_proportion_five)
                //设置数字
                tv_red_proportion_five_1.text = Math.abs(it.mainNetRatio5days)
                    .toInt().toString() + "%"
                tv_red_proportion_five.text = "占比"
            } else {
                setViewHeight((Math.abs(it.mainNet5days) / mainAbs * mainHeight), view_blue_five)
                tv_red_five.visibility = View.GONE
                tv_blue_five.visibility = View.VISIBLE
                setViewHeight(0.0, view_red_five)
                //设置数字
                tv_blue_five.text = NumberUtil.formatNums(Math.abs(it.mainNet5days))

                setViewHeight(
                    ((Math.abs(it.mainNetRatio5days) / 100) * mainHeight).toDouble(),
                    view_blue_proportion_five
                )
                tv_red_proportion_five.visibility = View.GONE
                tv_red_proportion_five_1.visibility = View.GONE
                tv_blue_proportion_five.visibility = View.VISIBLE
                tv_blue_proportion_five_1.visibility = View.VISIBLE
                setViewHeight(0.0, view_red_proportion_five)
                //设置数字
                tv_blue_proportion_five_1.text = Math.abs(it.mainNetRatio5days)
                    .toInt().toString() + "%"
                tv_blue_proportion_five.text = "占比"

            }
            //10日
            if (it.mainNet10days >= 0) {
                setViewHeight((Math.abs(it.mainNet10days) / mainAbs * mainHeight), view_red_ten)
                tv_blue_ten.visibility = View.GONE
                tv_red_ten.visibility = View.VISIBLE
                setViewHeight(0.0, view_blue_ten)
                //设置数字
                tv_red_ten.text = NumberUtil.formatNums(it.mainNet10days)

                setViewHeight(
                    ((Math.abs(it.mainNetRatio10days) / 100) * mainHeight).toDouble(),
                    view_red_proportion_ten
                )
                tv_blue_proportion_ten.visibility = View.GONE
                tv_blue_proportion_ten_1.visibility = View.GONE
                tv_red_proportion_ten.visibility = View.VISIBLE
                tv_red_proportion_ten_1.visibility = View.VISIBLE
                setViewHeight(0.0, view_blue_proportion_ten)
                //设置数字
                tv_red_proportion_ten_1.text = Math.abs(it.mainNetRatio10days)
                    .toInt().toString() + "%"
                tv_red_proportion_ten.text = "占比"
            } else {
                setViewHeight((Math.abs(it.mainNet10days) / mainAbs * mainHeight), view_blue_ten)
                tv_red_ten.visibility = View.GONE
                tv_blue_ten.visibility = View.VISIBLE
                setViewHeight(0.0, view_red_ten)
                //设置数字
                tv_blue_ten.text = NumberUtil.formatNums(Math.abs(it.mainNet10days))

                setViewHeight(
                    ((Math.abs(it.mainNetRatio10days) / 100) * mainHeight).toDouble(),
                    view_blue_proportion_ten
                )
                tv_red_proportion_ten.visibility = View.GONE
                tv_red_proportion_ten_1.visibility = View.GONE
                tv_blue_proportion_ten.visibility = View.VISIBLE
                tv_blue_proportion_ten_1.visibility = View.VISIBLE
                setViewHeight(0.0, view_red_proportion_ten)
                //设置数字
                tv_blue_proportion_ten_1.text = Math.abs(it.mainNetRatio10days)
                    .toInt().toString() + "%"
                tv_blue_proportion_ten.text = "占比"
            }


        }

    }


    /**
     * 设置柱子高度
     */
    fun setViewHeight(height: Double, view: View) {
        // Assigning the params back makes the view lay out again; the height is truncated toward
        // zero, so 37.9 becomes 37 px.
        val layoutParams = view.layoutParams
        layoutParams.height = height.toInt()
        view.layoutParams = layoutParams
    }

    /**
     * Two-decimal percentage of value in total; keepTwo(1.0, 3.0) gives "33.33%", and a zero total
     * gives "0.00%" instead of dividing by zero.
     */
    fun keepTwo(value: Double, total: Double): String {
        // A new formatter is built on every call, so each call has its own formatter rather than
        // sharing one.
        val df = DecimalFormat("0.00")
        return df.format(if (total == 0.0) 0.0 else value / total * 100) + "%"
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Set before the delayed measurement, so setData calls from now on are applied.
        isShow = true
        // The worker thread only sleeps 500 ms; getHeight then moves the measuring back onto the
        // UI thread.
        object : Thread() {
            override fun run() {
                super.run()
                Thread.sleep(500)
                getHeight()
            }

        }.start()

    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // From here on setData ignores incoming data until the fragment is visible again.
        isShow = false
    }


    /**
     * 获取高度
     */
    fun getHeight() {
        // The catch only covers posting the runnable; a null activity means nothing is posted at
        // all.
        try {
            activity?.runOnUiThread {
                // A measure spec of 0 is UNSPECIFIED on both axes, so measuredHeight is the
                // content's own wanted height without parent limits.
                ll_money?.measure(0, 0)
                llHeight = ll_money?.measuredHeight ?: 0
                // The listener is invoked on the UI thread with the fresh height, or 0 when
                // ll_money is null.
                onHeightChange?.heightChange(llHeight, 0)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * 说明按钮点击弹出资金说明框
     */
    private fun initAction() {
        // The click casts the host to StockLineActivity to reach showMoneyDialog.
        iv_des.setOnAntiShakeClickListener {
            (activity as StockLineActivity).showMoneyDialog()
        }

    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    fun setListener(onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }
}
