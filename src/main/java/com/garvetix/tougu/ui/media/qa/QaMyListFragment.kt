/*
 * Shows the user's own questions in two swipeable tabs: all questions and answered ones. initData
 * fills the title bar, builds the pager and tab strip, then wires the back button. Each step reads
 * views through view!!, so it must run after the layout is inflated. The pager adapter and the tab
 * navigator both use pagerList. The indicator is bound to the ViewPager so that swipes and tab
 * taps stay in sync.
 */
package com.garvetix.tougu.ui.media.qa

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimplePagerAdapter
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import androidx.viewpager.widget.ViewPager

/**
 * 我的提问
 */
class QaMyListFragment : ModuleFragment(){

    private lateinit var mainModel: MainViewModel
    private lateinit var pagerAdapter: SimplePagerAdapter<TabData>
    /**
     * Tab list shared by the pager adapter, which reads it as list, and by the offscreen limit;
     * initRecyclerView fills it once.
     */
    private var pagerList = mutableListOf<TabData>()
    override fun getContentId(): Int = R.layout.fragment_qa_my_list
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        view!!.findViewById<TextView>(R.id.base_title_name).setText("我的提问")
        // Top padding equal to the status bar height keeps the title bar from drawing underneath
        // the status bar.
        view!!.findViewById<LinearLayout>(R.id.base_title_bar).setPadding(0,DisplayUtil.getStatusHeight(),0,0)

        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initRecyclerView()
        initPageView()
    }

    private fun initRecyclerView() {
        pagerList.add(TabData("全部提问", "全部提问"))
        pagerList.add(TabData("已回答","已回答"))
        // Each tab's fragment is chosen by its key: the answered tab gets QaListFragment(1), and
        // any other key gets the no-argument one.
        pagerAdapter = object : SimplePagerAdapter<TabData>(childFragmentManager,pagerList){
                    override fun onNewFragment(position: Int, item: TabData): Fragment {
                        return when(item.key){
                            "已回答" -> QaListFragment(1)
                            else -> QaListFragment()
                        }
                    }

                    override fun getPageTitle(position: Int): CharSequence? {
                        return list[position].name
                    }

                }


        view!!.findViewById<ViewPager>(R.id.viewPager).setAdapter(pagerAdapter)
        // With two tabs the limit is 2, so neither page is torn down while the other is shown.
        view!!.findViewById<ViewPager>(R.id.viewPager).setOffscreenPageLimit(pagerList.size)

        val nav = object :SimpleTabNavigator(requireContext(),view!!.findViewById<ViewPager>(R.id.viewPager),1){
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 70dp width set below, not at the tab's
                // width, with a 12dp inset on each side.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0).toFloat())
                indicator.setLineWidth(DisplayUtil.dpToPx(70).toFloat())
                indicator.setPadding(DisplayUtil.dpToPxInt(12),0, DisplayUtil.dpToPxInt(12),0)
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0).toFloat())
                // An accelerating start and a decelerating end make the line stretch toward the
                // next tab and then shrink during a swipe.
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                indicator.setColors(indicatorColor)
                return indicator
            }
        }
        nav.setAdjustMode(true)

        view!!.findViewById<MagicIndicator>(R.id.tabMagicView).setNavigator(nav)
        // Binding forwards pager scroll and selection to the indicator; without it the line would
        // not follow swipes.
        DisplayUtil.bindViewPager(view!!.findViewById<MagicIndicator>(R.id.tabMagicView),view!!.findViewById<ViewPager>(R.id.viewPager))
    }


    private fun initPageView() {
        // Back closes the whole host activity, not just this fragment.
        view!!.findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }

    }


    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean  = false

    override fun onSupportVisible() {
        super.onSupportVisible()
    }
}
