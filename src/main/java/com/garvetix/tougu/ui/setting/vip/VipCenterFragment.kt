/*
 * Shows a membership center screen with a header (avatar, nickname, tag) above a tabbed pager
 * whose tabs come from a view-model request. initData reads the level from StatisticsCons.vipInfo
 * and then sets up the observers, pager and tab navigator, header, and styling, in that order,
 * before asking for the tabs. The tab observer refills childPageList in place and then notifies
 * both the adapter and the navigator. A failed request turns pull-to-refresh on so the user can
 * retry, and a successful one turns it off again.
 */
package com.garvetix.tougu.ui.setting.vip

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.data.VipTabData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 *
 * 投顾VIP中心
 */
class VipCenterFragment: ModuleFragment() {

    private var viewModel: MainViewModel? = null
    private var childPageAdapter: SimpleTabPagerAdapter<TabData>?=null
    private var tabNavigator: SimpleTabNavigator?=null

    /**
     * Only these two levels are styled: a goodsLevel of 1 gives LEVEL_1, and any other value,
     * including a null vipInfo, gives LEVEL_2.
     */
    val LEVEL_1 = 1
    val LEVEL_2 = 2

    /**
     * Stays LEVEL_2 until initData runs, and updatePageViewStyle reads it afterwards.
     */
    private var userLevel = LEVEL_2

    /**
     * This one instance goes to the adapter and is also read by the scroll-to-top callback and the
     * refresh listener, so the observer clears and refills it instead of assigning a new list.
     */
    private var childPageList:MutableList<TabData> = mutableListOf()

    override fun getContentId(): Int = R.layout.fragment_vip_center

    override var isImmersionBarEnabled: Boolean = true

    override var isImmersionStatusDark: Boolean = false

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // For example, a goodsLevel of 2 or a missing vipInfo takes the else branch and selects
        // LEVEL_2.
        userLevel = if (LEVEL_1 == StatisticsCons.vipInfo?.goodsLevel) {
            LEVEL_1
        }else{
            LEVEL_2
        }

        requireView().findViewById<LinearLayout>(R.id.headerGp).setPadding(0, DisplayUtil.getStatusHeight(),0,0) //顶部留出状态栏高度

        // initHttp has to run first because it creates viewModel, and initRecyclerView has to run
        // before updatePageViewStyle because it creates tabNavigator; otherwise the null-safe
        // calls at 81 and in the styling would do nothing.
        this.initHttp()
        this.initRecyclerView()
        this.initPageView()
        this.updatePageViewStyle()

        viewModel?.getVipTab()

    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // On failure refresh is turned on, and the refresh listener requests the tabs again only
        // while no tabs have been loaded.
        viewModel?.get<ApiException>("getVipTabFail")?.observe(this, Observer<ApiException> { e ->
            toast(e.statusDesc)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        })

        viewModel?.get<List<VipTabData>?>("getVipTab")?.observe(this, Observer<List<VipTabData>?> { data ->
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(false)

            // If the result is null or empty, the previous tabs stay as they are, but refresh has
            // already been turned off.
            if (data!= null && data.size > 0){
                childPageList.clear()
                // Each server id maps to a fixed label and keeps the server's order, and unknown
                // ids become null and are dropped below; for example, ids 3, 7 and 15 give two
                // tabs. Only id 15 passes it.img as data.
                data.map{
                    when(it.id){
                        3->{TabData("直播", it.name)}
                        4->{TabData("课程", it.name)}
                        9->{TabData("股池", it.name)}
                        11->{TabData("特训营", it.name)}
                        14->{TabData("投研", it.name)}
                        15->{TabData("VIP", it.name, data = it.img)}
                        else->{null}
                    }
                }.forEach {
                    if (it!=null){
                        childPageList.add(it)
                    }
                }

                // The adapter and the navigator are notified separately, so each must be called
                // for both the pages and the tab titles to update.
                childPageAdapter?.notifyDataSetChanged()
                tabNavigator?.notifyDataSetChanged()

            }

        })

    }

    private fun initRecyclerView() {
        childPageAdapter = object :SimpleTabPagerAdapter<TabData>(childFragmentManager, childPageList){

            // Setting offscreenPageLimit to the page count keeps every tab's fragment alive after
            // each data change.
            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
                requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit=getCount()
            }

            override fun onNewFragment(position: Int, item: TabData): Fragment {
                // Pages are chosen by label, and any label not listed falls to ChildVipFragment,
                // which casts item.data to String; only tabs built from id 15 set data.
                return when(item.key){
                    "直播"->{ChildLiveFragment()}
                    "投研"->{ChildResearchFragment()}
                    "股池"->{ChildStockPoolFragment()}
                    "课程"->{ChildCourseFragment()}
                    "特训营"->{ChildImitateFragment()}
                    else->{
                        ChildVipFragment(item.data as String)
                    }
                }
            }
        }

        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = childPageAdapter

        tabNavigator = SimpleTabNavigator(requireContext(), requireView().findViewById(R.id.viewPager),1,false)
        requireView().findViewById<MagicIndicator>(R.id.tabMagicView).navigator = tabNavigator

        // The callback passed here scrolls the current page to its top if the fragment stored on
        // its TabData implements ChildScroll. The size check skips an index that childPageList
        // does not cover.
        DisplayUtil.bindViewPager(requireView().findViewById<MagicIndicator>(R.id.tabMagicView),requireView().findViewById<ViewPager>(R.id.viewPager)) { viewPager, position ->
            if (viewPager.currentItem < childPageList.size){
                val targetFragment = childPageList[viewPager.currentItem].fragment
                if (targetFragment is ChildScroll){
                    targetFragment.scrollToTop()
                }
            }
        }

        requireView().findViewById<MagicIndicator>(R.id.tabMagicView).onPageSelected(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem) //手动触发一次当前页选中
    }

    private fun initPageView() {
        // Refresh starts off and is turned on only by the failure observer; load-more is never
        // used.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The spinner is closed right away rather than waiting for the request, and a
                // request is sent only when no tabs exist yet.
                it.finishRefresh()

                if (childPageList.size == 0){
                    viewModel?.getVipTab()
                }

            }
        })

        requireView().findViewById<FrameLayout>(R.id.backBtn).setOnAntiShakeClickListener {
            requireActivity().finish()
        }

        // Shows R.mipmap.user_info_head as the placeholder or fallback for the avatar.
        SimpleLoader.loadImage(requireView().findViewById<AppImageView>(R.id.avatarImg), getAvatar(),R.mipmap.user_info_head)
        requireView().findViewById<TextView>(R.id.nameTxt).text = getNikeName()
        // This default tag text is replaced by vipInfo's name when that name is not empty.
        requireView().findViewById<TextView>(R.id.tradeTxt).text = "私人定制"

        if (!TextUtils.isEmpty(StatisticsCons.vipInfo?.name)){
            requireView().findViewById<TextView>(R.id.tradeTxt).text = StatisticsCons.vipInfo?.name
        }

    }

    private fun updatePageViewStyle() {
        // The spacing and text sizes are the same for both levels.
        tabNavigator?.spaceSize = 28
        tabNavigator?.textSize =15f
        tabNavigator?.textSelectSize = 19f

        // Because the selected and unselected colors are the same, only the size change from 15 to
        // 19 marks the selected tab. The header background, tag border and text colors switch
        // together with the level.
        if (userLevel == LEVEL_1){
            tabNavigator?.textColor =Color.parseColor("#F7E7CC")
            tabNavigator?.textSelectColor = tabNavigator?.textColor!! //同色
            requireView().findViewById<ImageView>(R.id.headerBg).setBackgroundResource(R.mipmap.vip_center_bg_2)
            requireView().findViewById<TextView>(R.id.tradeTxt).setBackgroundResource(R.drawable.btn_strock1_radius15_yellow_a100)
            requireView().findViewById<TextView>(R.id.nameTxt).setTextColor(Color.parseColor("#F7E7CC"))
            requireView().findViewById<TextView>(R.id.tradeTxt).setTextColor(Color.parseColor("#F7E7CC"))
        }else{
            tabNavigator?.textColor =Color.parseColor("#d9000000")
            tabNavigator?.textSelectColor = tabNavigator?.textColor!! //同色
            requireView().findViewById<ImageView>(R.id.headerBg).setBackgroundResource(R.mipmap.vip_center_bg_1)
            requireView().findViewById<TextView>(R.id.tradeTxt).setBackgroundResource(R.drawable.btn_strock1_radius15_black_a85)
            requireView().findViewById<TextView>(R.id.nameTxt).setTextColor(Color.parseColor("#d9000000"))
            requireView().findViewById<TextView>(R.id.tradeTxt).setTextColor(Color.parseColor("#d9000000"))
        }


    }

}
