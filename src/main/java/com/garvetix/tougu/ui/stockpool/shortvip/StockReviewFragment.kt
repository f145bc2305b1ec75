/*
 * Builds a screen with a title bar, a group of pool-type radio buttons and a list of rows inside a
 * NestedScrollView. initData first sets up the title bar, then fills and attaches the list, then
 * styles the menu text and checks the first radio button. All views are found through
 * requireView(), so these steps only work once the fragment's view exists. The title bar starts
 * fully faded at alpha 0, and a scroll listener then recomputes its colors from the scroll offset.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.view.MyRecyclerView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.utils.DisplayUtil

/**
 * 短线vip-点评金股页面
 */
@Deprecated("H5实现")
class StockReviewFragment : ModuleFragment() {

    private val contentId: Int = R.layout.fragment_shortvip_review
    private lateinit var recyclerAdapter: SimpleBaseAdapter<String>
    /**
     * Holds the rows for the list. initRecycler fills it once with five entries, index1 to index5.
     */
    private val recyclerList: ArrayList<String> = ArrayList()

    override fun getContentId(): Int {
        return contentId
    }

    override fun initData(bundle: Bundle?) {
        initTitleBlackAndWhite("点评金股", "历史记录", View.OnClickListener { })
        initRecycler()

        requireView().findViewById<TextView>(R.id.base_title_right_tv).setTextColor(Color.parseColor("#EED1A4"))

        // The group's first child is cast to RadioButton and checked at start. Any other view type
        // in that position makes the cast throw.
        val firstRb = requireView().findViewById<RadioGroup>(R.id.stockPoolTypeRg)
            .getChildAt(0) as RadioButton
        firstRb.isChecked = true

        requireView().findViewById<RadioGroup>(R.id.stockPoolTypeRg)
            .setOnCheckedChangeListener { group, checkedId ->

            }
    }

    private fun initRecycler() {
        for (i in 1..5) {
            recyclerList.add("index$i")
        }

        // Each row inflates item_shortvip_review. onConvert attaches a debounced click handler to
        // the row's toDetailTxt view.
        recyclerAdapter = object : SimpleBaseAdapter<String>(
            requireContext(),
            R.layout.item_shortvip_review,
            null
        ) {
            override fun onConvert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
                val detailView: View? = holder?.getView<View>(R.id.toDetailTxt)
                detailView.setOnAntiShakeClickListener {

                }
            }
        }

        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        // The rows are handed to the adapter before the adapter is set on the RecyclerView.
        recyclerAdapter.setList(recyclerList)
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
    }

    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false

    /**
     * heightView defaults to the title bar itself. Its height is one of the two divisors used by
     * the fade calculation below.
     */
    private fun initTitleBlackAndWhite(
        title: String,
        menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = requireView().findViewById(R.id.base_title_bar)
    ) {
        requireView().findViewById<TextView>(R.id.base_title_name).text = title
        requireView().findViewById<TextView>(R.id.base_title_right_tv).text = menu
        // The menu text is hidden with GONE when menu is null or empty, so it takes no space.
        // Otherwise it is shown.
        requireView().findViewById<TextView>(R.id.base_title_right_tv).visibility = if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }

        // The right text and the right icon both forward their clicks to the same menuClick.
        // Nothing happens when menuClick is null.
        requireView().findViewById<TextView>(R.id.base_title_right_tv).setOnAntiShakeClickListener {
            menuClick?.onClick(it)
        }
        requireView().findViewById<ImageView>(R.id.base_title_right).setOnAntiShakeClickListener {
            menuClick?.onClick(it)
        }

        // The status bar gets light text and uses base_status as its background view. DisplayUtil
        // then sizes that view to the status bar height.
        ImmersionBar.with(this).navigationBarEnable(false).statusBarDarkFont(false)
            .statusBarView(requireView().findViewById<View>(R.id.base_status))
            .init()
        DisplayUtil.setStatusViewHeight(requireView().findViewById(R.id.base_status))

        // The title is painted at alpha 0 so it matches lastAlpha's starting value in the scroll
        // listener.
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            requireView().findViewById(R.id.base_title_bar),
            requireView().findViewById(R.id.base_title_name),
            requireView().findViewById(R.id.base_title_back),
            null,
            requireView().findViewById(R.id.base_title_right_tv),
            null,
            requireView().findViewById(R.id.base_title_line)
        )

        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            // Kept across scroll events by this listener object. It holds the last alpha applied,
            // capped at 1.
            var lastAlpha: Float = 0f
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Alpha is the scroll offset divided by the larger of the full title height and
                // heightView's height. For example, scrollY 150 with heights 200 and 100 gives
                // 150/200 = 0.75.
                val alpha = scrollY.toFloat() * 1 / Math.max(DisplayUtil.getTitleAllHeight(), heightView.height)
                // Colors are only repainted while the new or the previous alpha is below 1. Once
                // both reach 1, for example lastAlpha 1 and alpha 1.4, further scrolling is
                // skipped until the offset drops back.
                if ((alpha < 1 || lastAlpha < 1)) {
                    lastAlpha = when {
                        alpha > 1 -> 1f
                        else -> alpha
                    }

                    DisplayUtil.setWhiteTitlePushColor(
                        lastAlpha,
                        requireView().findViewById(R.id.base_title_bar),
                        requireView().findViewById(R.id.base_title_name),
                        requireView().findViewById(R.id.base_title_back),
                        null,
                        requireView().findViewById(R.id.base_title_right_tv),
                        null,
                        requireView().findViewById(R.id.base_title_line)
                    )
                    // The uncapped alpha is passed here, so the status text color switches once
                    // alpha exceeds 0.5, for example at 0.75.
                    DisplayUtil.changeStatusTxtColor(this@StockReviewFragment, alpha > 0.5f)
                }
            }
        })
    }
}
