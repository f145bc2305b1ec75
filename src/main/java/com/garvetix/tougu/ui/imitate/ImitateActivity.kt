/*
 * Opens a one-fragment screen chosen by a page type passed in the launching intent, and titles it
 * from a fixed list. toUserAction puts pageType and position into the intent. getFragment reads
 * them back and stores pageType for initCreate to use when choosing the title.
 */
package com.garvetix.tougu.ui.imitate

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class ImitateActivity : ModuleActivity() {

    private var titles: ArrayList<String>? = ArrayList<String>()
    private var pageType = 1

    companion object {
        const val PAGE_VIP_HOME = 1 //会员首页
        const val PAGE_VIP_HISTORY = 2 //历史信号
        const val PAGE_VIP_WEEKLY = 3 //历史周报

        /**
         * Nothing starts when context is null, because startActivity is reached only through the
         * safe call.
         */
        fun toUserAction(context: Context?, pageType: Int, position: Int = 0) {
            val intent = Intent(context, ImitateActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("position", position)
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment? {
        // Only the home type builds a fragment; every other type returns null.
        pageType = intent?.getIntExtra("pageType", PAGE_VIP_HOME) ?: PAGE_VIP_HOME
        val position: Int = intent?.getIntExtra("position", 0) ?: 0
        return when (pageType) {
            PAGE_VIP_HOME -> {
                ImitateTeacherFragment(position)
            }
            else -> {
                null
            }
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf(
            "实战特训营",
            "盘后掘金"
        )
        // The title index is pageType minus one. Type 1 gives the first entry and type 2 the
        // second. Type 3 gives index 2, which is past the two entries, so the title is empty.
        setTitile(titles!!.getOrElse(pageType - 1) { "" })
        setBlueBar()
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }
}
