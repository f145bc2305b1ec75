/*
 * Fragment on the fragment_personal layout. During initData it obtains MainViewModel, runs
 * initRecyclerView and initPageView, and then calls getFunction with an empty mutable map to
 * request the function list. initTitleBlackAndWhite fills the title and right-hand menu and routes
 * the back and menu clicks. It also recolors the title bar from a 0–1 progress value computed from
 * the AppBarLayout offset.
 */
package com.garvetix.tougu.ui.comm

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import kotlinx.android.synthetic.main.fragment_personal.view.*

class DemoFragment : ModuleFragment() {

    override fun getContentId(): Int = R.layout.fragment_personal

    private var mainModel: MainViewModel? = null
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        initRecyclerView()
        initPageView()
        //获取功能列表
        httpGetFunction()
    }

    //获取功能列表
    private fun httpGetFunction() {
        var map = mutableMapOf<String, Any>()
        mainModel?.getFunction(map)
    }

    private fun initRecyclerView() {

    }

    /**
     * 页面初始化
     */
    private fun initPageView() {

    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }


    // heightView defaults to the title bar and sets the scroll distance for the color progress
    // when it is taller than DisplayUtil.getTitleAllHeight(). menuClick serves both the right text
    // and the right image.
    private fun initTitleBlackAndWhite(
        title: String,
        menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = requireView().base_title_bar,
    ) {
        requireView().base_title_name.text = title
        requireView().base_title_right_tv.text = menu
        // The right text is hidden when menu is null or empty, which leaves only the right image
        // able to trigger menuClick.
        requireView().base_title_right_tv.visibility = if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE;

        requireView().base_title_back.setOnAntiShakeClickListener(
            listener = {
                requireActivity().finish()
            }
        )
        //右侧文字
        requireView().base_title_right_tv.setOnAntiShakeClickListener(
            listener = {
                menuClick?.onClick(it)
            }
        )
        //右侧图片
        requireView().base_title_right.setOnAntiShakeClickListener(
            listener = {
                menuClick?.onClick(it)
            }
        )

        DisplayUtil.setStatusViewHeight(requireView().base_status)

        DisplayUtil.setWhiteTitlePushColor(
            0f,
            requireView().base_title_bar,
            requireView().base_title_name,
            requireView().base_title_back,
            null,
            requireView().base_title_right_tv,
            null,
            requireView().base_title_line,
        )

        requireView().appBarLayout?.let {
            it.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // Each listener keeps the last applied progress here. It starts at 0 to match the
                // initial setWhiteTitlePushColor call made with 0f.
                var lastAlpha: Float = 0f
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    // verticalOffset is 0 when the bar is expanded and negative while it
                    // collapses, so negating it and dividing by the larger height gives the
                    // progress; an offset of -150 with a height of 300 gives 0.5.
                    var currentAlpha = (-verticalOffset) * (1.0f) / Math.max(
                        DisplayUtil.getTitleAllHeight(), heightView.height
                    )

                    // The bar is updated only while the progress or the last applied value is
                    // below 1. When the bar is fully collapsed, it is set to exactly 1 once and
                    // later offsets are skipped.
                    if (currentAlpha < 1 || lastAlpha < 1) {
                        // The progress is clamped to 1, so scrolling past the height never passes
                        // a value above 1. The status text color switch uses the unclamped value
                        // and flips once it is past 0.5.
                        lastAlpha = if (currentAlpha > 1) 1f else currentAlpha
                        DisplayUtil.setWhiteTitlePushColor(
                            lastAlpha,
                            requireView().base_title_bar,
                            requireView().base_title_name,
                            requireView().base_title_back,
                            null,
                            requireView().base_title_right_tv,
                            null,
                            requireView().base_title_line,
                        )
                        /**
                         * 改变状态栏字体颜色  true 黑色  false 白色
                         */
                        DisplayUtil.changeStatusTxtColor(this@DemoFragment, currentAlpha > 0.5f)
                    }
                }
            })
        }
    }

}
