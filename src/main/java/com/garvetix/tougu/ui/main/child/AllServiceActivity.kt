/*
 * Opens the all-services page. toSelf starts this activity with a pageType extra. getFragment
 * reads that extra to choose the fragment, and initCreate uses the same pageType to pick the page
 * title from titles. Only type 1 maps to a fragment.
 */
package com.garvetix.tougu.ui.main.child

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class AllServiceActivity : ModuleActivity() {
    private var pageType = 0
    private var titles: ArrayList<String>? = arrayListOf()
    /**
     * 根据页面类型得到具体的 fragment
     */
    override fun getFragment(): BaseFragment? {
        // A missing extra and a null intent both fall back to 1, the PAGE_ALL_SERVICE value.
        pageType = intent?.getIntExtra("pageType", 1)?: 1
        return when(pageType) {
            1 -> AllServiceFragment()
            else -> {
                null
            }
        }
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        titles = arrayListOf("全部服务")
        // pageType counts from 1 but titles counts from 0, so type 1 picks index 0, 全部服务.
        setTitile(titles!![pageType-1])
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }

    companion object {

        const val PAGE_ALL_SERVICE = 1
        /**
         * 去自己
         */
        fun toSelf(context: Context?, pageType: Int = 1) {
            val intent = Intent(context, AllServiceActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }
    }
}
