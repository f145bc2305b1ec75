/*
 * Hosts the flow-capital home or history fragment, chosen by the int extra "pageType" that
 * toSuggestDetail puts on its intent. getFragment keeps the value it read, defaulting to 1 when
 * absent. Any value other than HISTORY yields the home fragment. initCreate then sets the title at
 * index pageType - 1, so HOME takes the first entry and HISTORY the second.
 */
package com.garvetix.tougu.ui.skill.flowcapitalindex

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

import java.util.ArrayList

class FlowCapitalActivity : ModuleActivity() {

    private var pageType :Int = 0
    private var titles: ArrayList<String>? = ArrayList<String>()
    override fun getFragment(): BaseFragment {
        pageType = intent?.getIntExtra("pageType",1)?:1
        return when (pageType) {
            HOME -> FlowCapitalHomeFragment()
            HISTORY -> FlowCapitalHistoryFragment()
            else -> FlowCapitalHomeFragment()
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf("涨停捉妖","退款服务","历史反馈","问题详情")
        setTitile(titles!![pageType - 1])
        setBarVisible(false)

    }
    override fun onDestroy() {
        titles?.clear()
        // onDestroy nulls the list before the superclass teardown. initCreate assigns a fresh list
        // just before its !! read, so that read does not see this null.
        titles = null
        super.onDestroy()
    }


    companion object {
        const val HOME = 1
        const val HISTORY = 2
        fun toSuggestDetail(context: Context?, pageType: Int) {
            context?.apply {
                startActivity(Intent(this, FlowCapitalActivity::class.java).apply {
                    putExtra("pageType", pageType)
                })
            }
        }
    }
}
