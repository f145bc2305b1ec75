/*
 * Hosts a fragment chosen by the "pageType" intent extra and takes the page title from a list
 * indexed by pageType minus one. The companion's toUserAction starts it with that extra.
 */
package com.garvetix.tougu.ui.media.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class LiveListActivity : ModuleActivity() {
    private var pageType = 0
    private var titles: ArrayList<String>? = arrayListOf()

    override fun getFragment(): BaseFragment? {
        // If the extra is missing, PAGE_VIP_HOME is used. Any other page type gets no fragment.
        pageType = intent?.getIntExtra("pageType", PAGE_VIP_HOME) ?: PAGE_VIP_HOME
        return when (pageType) {
            PAGE_VIP_HOME -> LiveListFragment()
            else -> null
        }
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        titles = arrayListOf("王牌直播室")
        // pageType counts from 1, so PAGE_VIP_HOME (1) selects index 0, the only title.
        setTitile(titles!![pageType - 1])
        setBarGone()
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }

    companion object {
        const val PAGE_VIP_HOME = 1
        fun toUserAction(context: Context?, pageType: Int) {
            var intent = Intent(context, LiveListActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }
    }
}
