/*
 * Creates the fragments for second-level tabs from the tab list, choosing a fragment type by each
 * tab's id. Each fragment returned by instantiateItem is also kept in a map under the key
 * "position_<n>".
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.data.StockHotColumn
import com.garvetix.tougu.ui.info.exclusive.ExclusiveSecondFragment
import com.garvetix.tougu.ui.info.second.FastFragment

class SecondFragmentPagerAdapter(fm: FragmentManager,itemCount:Int,tabList:List<StockHotColumn>) :
    CustomPagerAdapter(fm,itemCount) {

    private var frags: MutableMap<String, CustomFragment> = mutableMapOf()
    private var preStr: String = "position_"

    private var tabList: List<StockHotColumn> = listOf<StockHotColumn>();


    init {
        this.tabList=tabList
    }

    override fun getNewFragment(position: Int): Fragment {
        // Column ids below -1000 that end in -100 open the fast-news list
        return if (tabList.get(position).id<-1000 && tabList.get(position).id%1000==-100){
            FastFragment()
        }else{
            // The fragment's own bundle gets isShowTitle false and the tab id as advisoryId, then
            // is set as its arguments.
            ExclusiveSecondFragment().apply {
                bundle?.putBoolean("isShowTitle", false);
                bundle.putInt("advisoryId", tabList.get(position).id);
                arguments = bundle
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        // The result is cast to CustomFragment. A later call for the same position replaces the
        // stored entry.
        frags!!.put(preStr + position, obj as CustomFragment)
        return obj

    }
}
