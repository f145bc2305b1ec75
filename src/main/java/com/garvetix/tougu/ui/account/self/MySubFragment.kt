/*
 * Pairs a horizontal tab strip with a ViewPager of subscription sections. Both are driven by the
 * shared tabList. The tab adapter renders that list, and the pager adapter creates one fragment
 * per entry, chosen by its label. A tab tap moves the pager, and the page-change listener rewrites
 * the select flags and refreshes the strip, so the selection always passes through the pager.
 */
package com.garvetix.tougu.ui.account.self

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Invest
import com.garvetix.appmodule.data.SubTab
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MyFollowAdapter
import com.garvetix.tougu.adapter.MySubTabAdapter
import com.garvetix.tougu.adapter.SimplePagerAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stockpool.imitate.ImitateChildFragment
import com.garvetix.tougu.ui.stockpool.imitate.ImitateTeacherFragment
import com.garvetix.tougu.ui.stockpool.vipstockpool.BigStarFragment

class MySubFragment : ModuleFragment() {
    private var viewModel: MainViewModel? = null
    private var mySubTabAdapter: MySubTabAdapter? = null
    private var mySubPagerAdapter: SimplePagerAdapter<SubTab>? = null
    private var adapter: MyFollowAdapter? = null
    /**
     * Shared by both adapters; its select flags are changed in place on every page change.
     */
    private var tabList: MutableList<SubTab> = mutableListOf()
    private var seletePosition: Int = 0
    override fun getContentId(): Int = R.layout.fragment_my_sub
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initRecycler()
        initHttp()
    }

    private fun initRecycler() {

        // The first tab starts selected to match the pager's initial page 0.
        tabList.add(SubTab(1, true, "王牌特训营"))
        tabList.add(SubTab(1, false, "免费资讯"))
        mySubTabAdapter = MySubTabAdapter(requireContext(), object : MySubTabAdapter.ItemSelectListener {
            override fun select(position: Int) {
                view!!.findViewById<ViewPager>(R.id.vp_main).currentItem = position
            }

        })
        view!!.findViewById<RecyclerView>(R.id.rv_tab).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_tab).adapter = mySubTabAdapter
        // Fragments are chosen by exact label text, so renaming a tab changes which fragment it
        // gets; any label not listed falls to ImitateTeacherFragment(4).
        mySubPagerAdapter = object : SimplePagerAdapter<SubTab>(childFragmentManager, tabList) {
            override fun onNewFragment(i: Int, tab: SubTab): Fragment {
                return when (tab.labelName) {
                    "大咖研学院" -> {
                        BigStarFragment(1)

                    }
                    "王牌特训营" -> {

                        ImitateChildFragment(4, null, true)

                    }

                    "免费资讯" -> SubExclusiveListFragment()

                    else -> {
                        ImitateTeacherFragment(4)

                    }
                }
            }
        }
        // The tab strip and the pager get the same list instance, so both follow any changes to
        // it.
        mySubTabAdapter?.setList(tabList)
        view!!.findViewById<ViewPager>(R.id.vp_main).adapter = mySubPagerAdapter
        // Keeps up to three pages on each side alive; with the two tabs here, both pages stay
        // created.
        view!!.findViewById<ViewPager>(R.id.vp_main).offscreenPageLimit = 3
        view!!.findViewById<ViewPager>(R.id.vp_main).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {


            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            }

            // Clears every flag and then sets the chosen one; for example, swiping to page 1
            // leaves 王牌特训营 false and 免费资讯 true.
            override fun onPageSelected(position: Int) {

                for (tab in tabList) {
                    tab.select = false
                }

                tabList.get(position).select = true
                mySubTabAdapter?.notifyDataSetChanged()

            }

        })
        mySubTabAdapter?.notifyDataSetChanged()

    }
    @Deprecated("未使用")
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // The observer's body is empty, and no request is made here, so nothing in this fragment
        // reacts to results posted under "getFollowList".
        viewModel?.get<List<Invest>>("getFollowList")?.observe(this, object : Observer<List<Invest>> {
            override fun onChanged(list: List<Invest>) {

            }
        })


    }

    override fun isCanShowStutus(): Boolean = false
}
