/*
 * Loads stock hot columns and shows them as a horizontal tab row above a ViewPager with one page
 * per column. initData registers observers and then requests the columns. The "stockHot" observer
 * builds both adapters from the same list and marks the first tab. A tab click moves the pager. A
 * page change moves the selection flag and redraws the tabs. Child pages read the column list
 * through getTabData, and the "other" observer sets the host activity's title.
 */
package com.garvetix.tougu.ui.info.second

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SecondColumnsTabAdapter
import com.garvetix.tougu.adapter.SecondFragmentPagerAdapter
import com.garvetix.tougu.adapter.SecondItemSelectListener
import com.garvetix.tougu.data.StockHotColumn
import com.garvetix.tougu.ui.main.MainViewModel
import kotlinx.android.synthetic.main.fragment_stock_hot.*

/**
 * 股市热点
 */
class StockHotFragment : ModuleFragment(){

    override fun getContentId(): Int {
        return  R.layout.fragment_stock_hot
    }


    private var secondFragmentPagerAdapter: SecondFragmentPagerAdapter?=null
    private var viewModel: MainViewModel?=null


    // Until the columns arrive both fields are empty; afterwards they reference the same list,
    // which child pages index by their position.
    private var tabList: List<StockHotColumn> = ArrayList<StockHotColumn>()
    private var list: List<StockHotColumn> = ArrayList<StockHotColumn>()

    fun getTabData():List<StockHotColumn>{
        return tabList
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel =  AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initHttp()
        rv_tab!!.setLayoutManager(LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false))


        viewModel?.getStockHot()

        vp_data.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            //做页面切换监听
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Selection lives on the data objects. All flags are cleared and then the one at
                // position is set, so exactly one tab is marked.
                for(bean in list){
                    bean.select=false
                }
                // Page 0 logs one analytics event and every other page logs a second one.
                if(position==0){
                    UMHelper.onEvent( requireContext(),"click_redian_724kuaixun")
                }else{
                    UMHelper.onEvent( requireContext(),"click_redian_redianzixun")
                }
                list[position].select=true
                rv_tab?.adapter?.notifyDataSetChanged()

            }
        })


    }

    private fun initHttp() {
        viewModel?.get<List<StockHotColumn>>("stockHot")?.observe(this, Observer<List<StockHotColumn>> { it ->
            var secondColumnsTabAdapter= SecondColumnsTabAdapter(requireContext(), object : SecondItemSelectListener {

                override fun select(position: Int) {
                    vp_data.currentItem=position
                }
            })
            list=it
            rv_tab.adapter=secondColumnsTabAdapter
            // With an empty list no tab is marked and the pager gets zero pages.
            if(list.size>0){
                list[0].select=true
            }
            tabList=list
            secondColumnsTabAdapter.setList(list)
            secondColumnsTabAdapter.notifyDataSetChanged()
            secondFragmentPagerAdapter= SecondFragmentPagerAdapter(childFragmentManager,list.size,list)
            vp_data.adapter=secondFragmentPagerAdapter

            // Keeps as many pages on each side as there are columns, so every page stays alive
            // once created. With 3 columns, up to 3 neighbours are retained.
            vp_data.offscreenPageLimit=list.size

        })
        viewModel?.get<String>("other")?.observe(this, Observer<String> { s ->
            (requireActivity() as SecondActivity).setTitile(s)

        })
    }




}
