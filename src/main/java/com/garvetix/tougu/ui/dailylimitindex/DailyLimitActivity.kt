/*
 * Hosts one of three daily-limit fragments, chosen by the "pageType" intent extra, and titles the
 * screen from a fixed list. toActivity puts pageType and title into the intent; getFragment reads
 * pageType and stores it in the field, which initCreate then uses as a one-based index into
 * titles. initCreate depends on getFragment having set pageType first, because the default 0 would
 * index -1.
 */
package com.garvetix.tougu.ui.dailylimitindex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class DailyLimitActivity : ModuleActivity() {
    companion object {
        const val HOME = 1
        const val HISTORY = 2
        const val TOPHISTORY = 3

        fun toActivity(context: Context?, pageType: Int, title: String = "") {
            val intent = Intent(context, DailyLimitActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment {
        // A missing extra or a null intent falls back to HOME.
        pageType = intent?.getIntExtra("pageType", HOME) ?: HOME

        // An unknown pageType still shows the home fragment, but the field keeps the unknown
        // value.
        return when (pageType) {
            HOME -> DailyLimitHomeFragment()
            HISTORY -> DailyLimitHistoryFragment()
            TOPHISTORY -> DailyLimitTopHistoryFragment()
            else -> DailyLimitHomeFragment()
        }
    }

    private var titles: ArrayList<String>? = ArrayList()
    private var pageType = 0

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf("涨停捉妖", "退款服务", "历史反馈", "问题详情")
        // pageType 1, 2 and 3 pick the first, second and third titles; any value outside 1 to 4
        // throws.
        setTitile(titles!![pageType - 1])
        setBarVisible(false)
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }

}
