/*
 * Hosts ProtocolFragment and titles the screen for one of four static pages chosen by an integer
 * "pageType" extra, numbered 1 to 4. toProtocol starts it, getFragment reads the extra, and
 * initCreate picks the title from it.
 */
package com.garvetix.tougu.ui.setting.protocol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class ProtocolActivity : ModuleActivity() {
    override fun getFragment(): BaseFragment {
            // A null intent or a missing extra both fall back to the about page.
            pageType = if (intent!=null){
                intent.getIntExtra("pageType",PAGE_ABOUT)
            }else{
                PAGE_ABOUT
            }
           return ProtocolFragment()
        }

    private var titles: ArrayList<String>? = ArrayList()

    private var pageType= PAGE_ABOUT

    companion object {
        fun toProtocol(context: Context?, pageType: Int) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra("pageType", pageType)
            // A null context starts nothing.
            context?.startActivity(intent)
        }

        const val PAGE_ABOUT=1
        /**
         * The constants run 1 to 4 in the same order as the titles list.
         */
        const val PAGE_STATEMENT=PAGE_ABOUT+1
        const val PAGE_POLICY=PAGE_STATEMENT+1
        const val PAGE_AGREEMENT=PAGE_POLICY+1
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles= arrayListOf("关于我们","免责声明","隐私政策","用户协议")
        // pageType must be 1 to 4, for example PAGE_POLICY (3) reads index 2. If getFragment has
        // not run yet, the default about title is used.
        setTitile(titles!![pageType -1])
    }

    override fun onDestroy() {
        // The list is emptied and released before the base class tears down.
        titles?.clear()
        titles = null
        super.onDestroy()
    }
}
