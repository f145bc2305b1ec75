/*
 * Hosts one of three daily-limit pages in a single activity, chosen by the int extra "pageType".
 * getFragment reads that extra, defaulting to 1 when the intent or extra is absent, and stores it.
 * It returns the matching fragment, falling back to the home fragment for unknown values.
 * initCreate reads the stored value to pick the title. Callers launch the activity through
 * toActivity with HOME, HISTORY or TOPHISTORY.
 */
package com.garvetix.tougu.ui.skill.dailylimitindex

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

import java.util.ArrayList

class DailyLimitActivity : ModuleActivity() {

    private var pageType :Int = 0
    private var titles: ArrayList<String>? = ArrayList<String>()
    override fun getFragment(): BaseFragment {
        pageType = intent?.getIntExtra("pageType",1)?:1
        return when (pageType) {
            HOME -> DailyLimitHomeFragment()
            HISTORY -> DailyLimitHistoryFragment()
            TOPHISTORY -> DailyLimitTopHistoryFragment()
            else -> DailyLimitHomeFragment()
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf("涨停捉妖","退款服务","历史反馈","问题详情")
        // Index is pageType - 1, so HOME (1) takes entry 0, HISTORY (2) entry 1 and TOPHISTORY (3)
        // entry 2.
        setTitile(titles!![pageType - 1])
        setBarVisible(false)

    }
    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }


    companion object {
        const val HOME = 1
        const val HISTORY = 2
        const val TOPHISTORY = 3
        /**
         * A null context starts nothing.
         */
        fun toActivity(context: Context?, pageType: Int, title: String = "") {
            context?.apply {
                startActivity(Intent(this, DailyLimitActivity::class.java).apply {
                    putExtra("pageType", pageType)
                    putExtra("title", title)
                })
            }
        }
    }
}
