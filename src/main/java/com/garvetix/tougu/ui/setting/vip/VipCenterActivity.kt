/*
 * Hosts VipCenterFragment with the bar hidden; toSelf starts it with a pageType extra that
 * defaults to PAGE_DEF.
 */
package com.garvetix.tougu.ui.setting.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class VipCenterActivity : ModuleActivity() {
    companion object {
        const val PAGE_DEF = 0
        /**
         * When context is null nothing starts.
         */
        fun toSelf(context: Context?, pageType: Int = PAGE_DEF) {
            // A null context returns here, before any Intent is built.
            val intent = Intent(context ?: return, VipCenterActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }
    }

    override fun isSaveInstance(): Boolean = false


    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // Hides the bar after the base setup in super.initCreate has run.
        setBarGone()
    }

    override fun getFragment(): BaseFragment? {
        val pageType = intent?.getIntExtra("pageType", PAGE_DEF)
        return VipCenterFragment()
    }
}
