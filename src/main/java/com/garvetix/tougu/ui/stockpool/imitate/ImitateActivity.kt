/*
 * Hosts one ImitateTeacherFragment picked by the "pageType" extra and titles the screen from that
 * same value. toUserAction logs an analytics event and starts the screen with the pageType,
 * position and tab extras.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.utils.UMHelper

class ImitateActivity : ModuleActivity() {
    private var pageType = PAGE_VIP_HOME
    private var titles: ArrayList<String>? = ArrayList<String>()
    override fun getFragment(): BaseFragment? {
        pageType = intent?.getIntExtra("pageType", PAGE_VIP_HOME)?:PAGE_VIP_HOME
        var tab = intent?.getIntExtra("tab", 0)?:0
        var position = intent?.getIntExtra("position", 0)?:0
        // PAGE_VIP_HOME gives ImitateTeacherFragment(0) and PAGE_Imit_HOME gives
        // ImitateTeacherFragment(3). Any other pageType, PAGE_VIP_WEEKLY included, makes this
        // return null.
        when(pageType){
            PAGE_VIP_HOME->{
                return ImitateTeacherFragment(0)
            }
            PAGE_Imit_HOME->{
                return ImitateTeacherFragment(3)
            }
        }
        return null
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        titles = arrayListOf<String>("实战特训营", "盘后掘金")
        // The title index is pageType minus one: pageType 1 gives index 0 and pageType 2 gives
        // index 1. PAGE_VIP_WEEKLY (3) gives index 2, which is past the two titles, so getOrElse
        // falls back to an empty title.
        setTitile(titles!!.getOrElse(pageType-1) { "" })
        var position = intent?.getIntExtra("position", 0)?:0
        // The bar stays visible only when position is 3, so the default of 0 hides it.
        if (position != 3) {
            setBarGone()
        }
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }

    companion object {
        const val PAGE_VIP_HOME=1
        const val PAGE_Imit_HOME=2

        const val PAGE_VIP_WEEKLY=3

        fun toUserAction(context: Context?,pageType: Int,  position: Int=0, tab: Int=0){
            UMHelper.onEvent(context!!, "access_texunying")
            var intent = Intent(context, ImitateActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("position", position)
            intent.putExtra("tab", tab)
            context.startActivity(intent)
        }
    }
}
