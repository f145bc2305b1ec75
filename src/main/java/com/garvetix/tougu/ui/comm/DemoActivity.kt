/*
 * Hosts DemoFragment as its only page. getFragment reads the "pageType" extra that toSelfPage
 * writes, but the when has only an else branch, so every value, and a missing intent, yields a new
 * DemoFragment. initCreate hides the bar through setBarGone.
 */
package com.garvetix.tougu.ui.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class DemoActivity : ModuleActivity() {

    override fun getFragment(): BaseFragment {
        intent?.getIntExtra("pageType", PAGE_DEF)?.let {
            return when (it) {
                else -> DemoFragment()
            }
        } ?: return DemoFragment()
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        setBarGone()
    }

    companion object {
        /**
         * 个人中心
         */
        const val PAGE_DEF = 0

        /**
         * 个人中心
         * @param pageType 页面类型
         */
        fun toSelfPage(
            context: Context?,
            pageType: Int = PAGE_DEF,
        ) {
            // A null context still builds the intent, but the safe call then skips startActivity,
            // so nothing opens.
            val intent = Intent(context, DemoActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }
    }
}
