/*
 * Loads one stock-pool stock's detail for the id passed under "contentId" and fills a share-style
 * card layout with it. After the card is filled, it asks a ScreenCaptureFragment parent to take a
 * screenshot. initData reads the id, gets MainViewModel and calls httpStockPoolStock, whose
 * success callback hands the data to initPageView. If the result is null or the request fails, it
 * shows a toast and finishes the host activity.
 */
package com.garvetix.tougu.ui.comm.sc.style

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.StockPoolStockDetail
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.sc.ScreenCaptureFragment
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import kotlin.math.abs

// 投顾观点-个股
class StockStyleFragment : ModuleFragment() {

    override fun getContentId(): Int = R.layout.fragment_stock_style

    private var mainModel: MainViewModel? = null
    private var stockId = 0

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // With no arguments or no "contentId" key, the id stays 0, and 0 is still sent in the
        // request.
        stockId = arguments?.getInt("contentId") ?: 0

        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        initRecyclerView()
        httpStockPoolStock()

    }


    // 选股池个股
    private fun httpStockPoolStock() {
        // The first lambda builds the call with a stockId map, the second gets the result and the
        // third gets the error carrying statusDesc; a null mainModel skips the request silently.
        mainModel?.request({ it.getStockPoolDetail(mutableMapOf("stockId" to stockId)) }, {
            if (it != null) {
                initPageView(it)
                // 页面填充后延时截图
                requireView().findViewById<TextView>(R.id.stockPoolNameTxt).postDelayed({
                    if (parentFragment is ScreenCaptureFragment) {
                        (parentFragment as ScreenCaptureFragment).screenShot()
                    }
                }, 1000);
            } else {
                // A null result counts as failure, like the error callback below.
                ToastUtils.toast(requireContext(), "获取数据失败!")
                requireActivity().finish()

            }
        }, {
            ToastUtils.toast(requireContext(), it.statusDesc)
            requireActivity().finish()
        })
    }


    /**
     * Requires the fragment's view to exist, since every lookup goes through requireView.
     */
    fun initPageView(data: StockPoolStockDetail) {


        requireView().findViewById<TextView>(R.id.stockPoolNameTxt).text = data.columnName
        TextUtils.setTextOutFont(requireView().findViewById<TextView>(R.id.stockPoolNameTxt),"HYQiHei-105JF.ttf")
        requireView().findViewById<TextView>(R.id.stockNameTxt).text = data.stockName
        requireView().findViewById<TextView>(R.id.stockCodeTxt).text = data.stock
        requireView().findViewById<TextView>(R.id.startTimeTxt).text = "入选时间：${data.createTimeStr}"
        // abs shows a negative follow as a positive count, so -12 shows "12天".
        requireView().findViewById<TextView>(R.id.durationTimeTxt).text = "跟踪周期：${abs(data.follow)}天"
        // State 2 shows the stop icon and the end group with end time, reason and max increase,
        // coloured by sign through setStockTextColor; any other state shows the run icon and hides
        // the whole end group, leaving riseRateTxt unset.
        if (data.state == 2) {
            requireView().findViewById<ImageView>(R.id.statusImg).setImageResource(R.mipmap.share_stock_status_stop)
            requireView().findViewById<FrameLayout>(R.id.endGp).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.endTimeTxt).text = "结束时间：${data.removeTime}"
            requireView().findViewById<TextView>(R.id.endReasonTxt).text = "结束理由：${data.removeReason}"
            requireView().findViewById<TextView>(R.id.riseRateTxt).text = "${data.maxIncrease}%"
            TextUtils.setStockTextColor(requireView().findViewById<TextView>(R.id.riseRateTxt), data.maxIncrease)

        } else {
            requireView().findViewById<ImageView>(R.id.statusImg).setImageResource(R.mipmap.share_stock_status_run)
            requireView().findViewById<FrameLayout>(R.id.endGp).visibility = View.GONE
        }


        // "%.02f" gives two decimals in the default locale, so 12.3 shows "12.30".
        requireView().findViewById<TextView>(R.id.createPriceTxt).text = String.format("%.02f", data.currentPrice)
        requireView().findViewById<TextView>(R.id.endPriceTxt).text = String.format("%.02f", data.targetPrice)
        requireView().findViewById<TextView>(R.id.warnPriceTxt).text = String.format("%.02f", data.riskPrice)


        // 方案标签
        requireView().findViewById<TextView>(R.id.tv_tag_n1).text = data.styleName
        // The plan tag is hidden when styleName is empty, so no blank chip shows.
        requireView().findViewById<TextView>(R.id.tv_tag_n1).visibility = if (TextUtils.isEmpty(data?.styleName)) View.GONE else View.VISIBLE

        // 个股标签
        val showTextViews = listOf<TextView?>(requireView().findViewById(R.id.tv_tag1), requireView().findViewById(R.id.tv_tag2), requireView().findViewById(R.id.tv_tag3))
        // Only three tag views exist. With two tags, tv_tag1 and tv_tag2 show and tv_tag3 is
        // hidden; tags past the third are dropped, and a null list hides all three.
        for (i in showTextViews.indices) {
            if (data.addTag != null && i < data.addTag.size) {
                showTextViews[i]?.visibility = View.VISIBLE
                showTextViews[i]?.text = data.addTag[i]
            } else {
                showTextViews[i]?.visibility = View.GONE
            }
        }

        // 仓位占比
        requireView().findViewById<TextView>(R.id.depotRateTxt).text = "仓位占比${data.position}"
        val progressBar = requireView().findViewById<ProgressBar>(R.id.depotProgressBar)
        // The percent sign is stripped and the value truncated, so "35.6%" becomes 35 on the
        // progress bar, and a null position becomes 0.
        var position = data.position ?: "0"
        position = position.replace("%", "")
        progressBar.progress = position.toDouble().toInt()

        // 方案介绍
        requireView().findViewById<TextView>(R.id.baseTxt).text = data.base

        // 操作技巧
        requireView().findViewById<TextView>(R.id.skillTxt).text = data.technology

        // 风险提示
        requireView().findViewById<TextView>(R.id.warnTxt).text = "教学案例仅代表个人观点，仅供参考，不作为买卖依据，据此操作，自享收益，自担风险\n${data.icName}，执业编号：${data.icNumber}"


    }


    override fun onSupportVisible() {
        super.onSupportVisible()
    }


    /**
     * Both hooks return fixed false answers to ModuleFragment for this page.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    /**
     * Sets the title, and shows the right text only when menu is non-empty. The right text and
     * right icon both forward clicks to menuClick, and heightView (the title bar by default) sets
     * how far the page must scroll to fade the bar in.
     */
    private fun initTitleBlackAndWhite(title: String, menu: String? = null, menuClick: View.OnClickListener? = null, menuClick2: View.OnClickListener? = null, heightView: View = requireView().findViewById<LinearLayout>(R.id.base_title_bar)) {
        // title
        requireView().findViewById<TextView>(R.id.base_title_name).text = title
        // 右侧的文字
        requireView().findViewById<TextView>(R.id.base_title_right_tv).text = menu
        requireView().findViewById<TextView>(R.id.base_title_right_tv).visibility = if (menu.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }


        // 返回
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        // 防抖动的点击
        requireView().findViewById<TextView>(R.id.base_title_right_tv).setOnAntiShakeClickListener { menuClick?.onClick(it) }
        requireView().findViewById<ImageView>(R.id.base_title_right).setOnAntiShakeClickListener { menuClick?.onClick(it) }


        // 状态占位
        DisplayUtil.setStatusViewHeight(requireView().findViewById<View>(R.id.base_status))
        // 沉浸式滑动
        DisplayUtil.setWhiteTitlePushColor(0.0f,
            requireView().findViewById<LinearLayout>(R.id.base_title_bar),
            requireView().findViewById<TextView>(R.id.base_title_name),
            requireView().findViewById<ImageView>(R.id.base_title_back),
            null,
            requireView().findViewById<TextView>(R.id.base_title_right_tv),
            null,
            requireView().findViewById<View>(R.id.base_title_line)
        )
        // 监听滑动，随偏移改变标题栏透明度
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Holds the last alpha applied, so updates can stop once the bar is fully opaque.
            var lastAlpha: Float = 0f
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The scrolled distance is divided by the larger of the title height and
                // heightView's height: an offset of -150 with heights 200 and 100 gives 0.75.
                var alpha = verticalOffset * -1f / Math.max(DisplayUtil.getTitleAllHeight(), heightView.height)
                // Updating while either alpha or lastAlpha is below 1 lets one final pass clamp
                // the bar to 1. After that, further scrolling is skipped until alpha drops below 1
                // again.
                if (alpha < 1 || lastAlpha < 1) {
                    if (alpha > 1) alpha = 1f
                    lastAlpha = alpha
                    DisplayUtil.setWhiteTitlePushColor(lastAlpha,
                        requireView().findViewById<LinearLayout>(R.id.base_title_bar),
                        requireView().findViewById<TextView>(R.id.base_title_name),
                        requireView().findViewById<ImageView>(R.id.base_title_back),
                        null, requireView().findViewById<TextView>(R.id.base_title_right_tv),
                        null, requireView().findViewById<View>(R.id.base_title_line))
                    // The status-bar text colour flips once the bar is more than half opaque.
                    DisplayUtil.changeStatusTxtColor(this@StockStyleFragment, alpha > 0.5f)
                }
            }
        })
    }

    private fun initRecyclerView() {

    }

}
