/*
 * Hosts one of two debug fragments, chosen by the integer pageType extra: PAGE_WEB shows
 * TestFragment, and any other value shows DebugFragment. The companion launchers set that extra,
 * and the web launcher also adds a url extra.
 */
package com.garvetix.tougu.ui.comm.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class DebugActivity:ModuleActivity() {

    override fun getFragment(): BaseFragment {
        // A missing intent gives null and a missing extra gives PAGE_DEF, so both cases fall
        // through to DebugFragment.
        val pageType=intent?.getIntExtra("pageType",PAGE_DEF)
        return if(pageType==PAGE_WEB) TestFragment()
        else DebugFragment()
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        setBarGone()
    }


    companion object {
        const val PAGE_DEF=0x00
        const val PAGE_WEB=0x01
        //DebugFragment页面
        fun toSelfPage(context: Context?,pageType:Int=PAGE_DEF){
            val intent= Intent(context, DebugActivity::class.java)
            intent.putExtra("pageType",pageType)
            context?.startActivity(intent)
        }

        fun toWebPage(context: Context?,url:String){
            val intent= Intent(context, DebugActivity::class.java)
            intent.putExtra("pageType",PAGE_WEB)
            intent.putExtra("url",url)
            context?.startActivity(intent)
        }
    }

}
