/*
 * Loads one tab's fast-news feed page by page into a refreshable list of day groups. getData sends
 * the tab id, read from the parent StockHotFragment's tab list at position, together with the
 * current page. Pull-to-refresh resets page to 1 and load-more raises it. The observer in initHttp
 * reads the same page field to choose between replacing the list and merging the answer onto its
 * end.
 */
package com.garvetix.tougu.ui.second

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FastParentAdapter
import com.garvetix.tougu.adapter.SecondFragmentPagerAdapter
import com.garvetix.tougu.data.FastData
import com.garvetix.tougu.ui.main.MainViewModel

/**
 * Shows one tab's fast-news pages. position indexes the parent StockHotFragment's tab list; the
 * one-argument constructor keeps it in the arguments, so a page the system rebuilds through the
 * no-argument one reads it back.
 */
class FastFragment() : ModuleFragment() {

    constructor(position:Int):this(){
        this.position = position
        arguments = Bundle().apply { putInt("position", position) }
    }

    /**
     * Page to request next; 1 means the next answer replaces the list, anything higher means it is
     * appended.
     */
    private var page:Int = 1//页码
    private var position:Int = 0

    private var fastParentAdapter: FastParentAdapter?=null
    private var secondFragmentPagerAdapter: SecondFragmentPagerAdapter? = null
    private var viewModel: MainViewModel?=null

    override val contentId: Int =R.layout.fragmen_fast

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Prefers the value saved in arguments, so a rebuilt page keeps its tab; without arguments
        // the field's current value stays.
        position = arguments?.getInt("position", position) ?: position

        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initHttp()
        requireView().findViewById<RecyclerView>(R.id.rv_fast).layoutManager = LinearLayoutManager(requireContext())

        fastParentAdapter = FastParentAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_fast).adapter = fastParentAdapter
        getData()

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_fast).setOnRefreshListener {
            page=1
            getData()
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_fast).finishRefresh()
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_fast).setOnLoadMoreListener {
            page += 1
            getData()
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_fast).finishLoadMore()
        }
    }

    fun getData() {
        try {
            val map = mutableMapOf<String, Any>()
            // Throws when the parent is not a StockHotFragment or its tab list has no entry at
            // position yet; the catch below then drops the request without a trace.
            map["id"]=(requireParentFragment() as StockHotFragment).getTabData().get(position).id
            map["page"]=page
            viewModel?.getFastHot(map)
        } catch (e: Exception) {
        }

    }

    private fun initHttp() {
        viewModel?.get("fastHot")?.observe(this, Observer<MutableList<FastData>> {
            if (page==1)    fastParentAdapter?.setList(it)
            else{
                if (it!=null&& it.size>0) {
                    try {
                        // Merging needs groups already shown; otherwise a later page is not added.
                        if (fastParentAdapter!!.mData?.size?:0>0) {//有值
                            // Example: the last shown group is day D with 3 items and the answer
                            // is [D with 2, E with 5]. D ends with 5 items, the answer's D group
                            // is removed, and E is appended as a new group.
                            if (it[0].day==fastParentAdapter?.mData?.get(fastParentAdapter!!.mData?.size!!.minus(1))?.day){//是同一天 需要把部分数据添加到集合中原数据中
                                fastParentAdapter?.mData?.get(fastParentAdapter!!.mData?.size!!.minus(1))?.child?.addAll(it[0].child)
                                it.removeAt(0)
                                fastParentAdapter?.addList(it)
                            }else{/*不是同一天数据*/
                                fastParentAdapter?.addList(it)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            fastParentAdapter?.notifyDataSetChanged()
        })
    }



    override fun isCanShowStutus():Boolean{
        return false
    }
}
