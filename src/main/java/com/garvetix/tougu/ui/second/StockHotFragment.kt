/*
 * Shows the stock-hot screen as a horizontal tab strip above a ViewPager of column pages. initData
 * registers the observers and then asks the view model for the columns. When they arrive, the same
 * list backs the tab adapter, the pager adapter and getTabData, which each FastFragment reads by
 * its position. Tab taps move the pager, and page changes move the selection mark in the strip, so
 * both stay in step.
 */
package com.garvetix.tougu.ui.second

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SecondColumnsTabAdapter
import com.garvetix.tougu.adapter.SecondFragmentPagerAdapter
import com.garvetix.tougu.adapter.SecondItemSelectListener
import com.garvetix.tougu.data.StockHotColumn
import com.garvetix.tougu.ui.main.MainViewModel

class StockHotFragment : ModuleFragment() {
    override val contentId: Int
        get() = R.layout.fragment_stock_hot

    var secondFragmentPagerAdapter: SecondFragmentPagerAdapter?=null

    private var viewModel: MainViewModel?=null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

            // Called before getStockHot so the observers exist when the columns come back.
            initHttp()

        requireView().findViewById<RecyclerView>(R.id.rv_tab).layoutManager =
            LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)

        viewModel?.getStockHot()


        requireView().findViewById<ViewPager>(R.id.vp_data).setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Clears every flag first so exactly one tab is marked, then redraws the strip.
                for(item  in list) {
                    item.setSelect(false)
                }
                list.get(position).setSelect(true)
                requireView().findViewById<RecyclerView>(R.id.rv_tab)?.adapter?.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private var tabList: MutableList<StockHotColumn> = arrayListOf()
    var list: MutableList<StockHotColumn> = arrayListOf()
    private fun initHttp() {
        viewModel?.get("stockHot")?.observe(this, Observer<MutableList<StockHotColumn>> {

            requireView().findViewById<RecyclerView>(R.id.rv_tab).adapter = SecondColumnsTabAdapter(requireContext(),object :
                SecondItemSelectListener {
                override fun select(position: Int) {
                    // Changing currentItem fires onPageSelected above, which moves the selection
                    // mark.
                    requireView().findViewById<ViewPager>(R.id.vp_data).currentItem=position
                }
            }).apply {
                this@StockHotFragment.list=it
                // Marks the first column selected to match the pager's initial page 0; an empty
                // list leaves nothing selected.
                if (this@StockHotFragment.list.size > 0) {
                    this@StockHotFragment.list.get(0).setSelect(true)
                }
                // tabList and list become the same object, so getTabData returns exactly what the
                // tabs show.
                this@StockHotFragment.tabList=this@StockHotFragment.list
                setList(this@StockHotFragment.tabList)
                notifyDataSetChanged()
            }
            secondFragmentPagerAdapter = SecondFragmentPagerAdapter(childFragmentManager, list.size,list)

            requireView().findViewById<ViewPager>(R.id.vp_data).adapter=secondFragmentPagerAdapter
            // Keeps every column's page created, e.g. with 5 columns all 5 stay, so switching tabs
            // does not rebuild them.
            requireView().findViewById<ViewPager>(R.id.vp_data).offscreenPageLimit = list.size

        })

        // Sets the activity title from the other value; the cast needs the host to be
        // SecondActivity.
        viewModel?.get("other")?.observe(this, Observer<String> {
            (requireActivity() as SecondActivity).setTitile(it)

        })
    }

    fun getTabData(): MutableList<StockHotColumn> {
        return tabList
    }


    override fun isCanShowStutus():Boolean{
        return false
    }
    }
