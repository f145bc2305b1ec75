/*
 * Hosts one fragment chosen by an integer page type read from the intent, and sets the screen
 * title from a list indexed by that type. The companion's launch helper stores the type under the
 * key that getFragment reads back. Only type 1 maps to a fragment and a title.
 */
package com.garvetix.tougu.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class AllServiceActivity : ModuleActivity() {

    private var pageType = 0

    private var titles: ArrayList<String>? = arrayListOf()



    companion object {
        const val PAGE_SERVICE = 1


        /**
         * 着陆方法
         */
        fun toSelf(context: Context?, pageType: Int) {
            val intent = Intent(context, AllServiceActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        /**
         * Start the given intent.
         *
         */
        fun toSelf(context: Context?, intent: Intent) {
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment? {
        // A missing extra gives 1, and a null intent falls back to PAGE_SERVICE, so both select
        // the service fragment.
        pageType = intent?.getIntExtra("pageType", 1) ?: PAGE_SERVICE
         return when (pageType) {
            PAGE_SERVICE -> AllServiceFragment()
            else -> null
        }

    }




    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf("全部服务")
        // The title index is pageType minus one, so type 1 picks index 0, the only entry.
        setTitile(titles!![pageType - 1])
    }


    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }
}
