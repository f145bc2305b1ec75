/*
 * Opens the live room screen: toUserAction puts a page type into the intent, getFragment reads it
 * back to pick the fragment, and initCreate sets the title from a one-based title list. pageType
 * starts at 0 and is assigned only in getFragment, so getFragment must run before initCreate
 * indexes titles.
 */
package com.garvetix.tougu.ui.livevedio

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class KingLiveActivity : ModuleActivity(){
    private var titles: ArrayList<String>? = arrayListOf()
    private var pageType = 0

    companion object {
        /**
         * A null context still builds the intent but starts nothing.
         */
        fun toUserAction(context: Context?,pageType:Int) {
            val intent = Intent(context, KingLiveActivity::class.java)
            intent.putExtra("pageType",pageType)
            context?.startActivity(intent)
        }
        const val PAGE_VIP_HOME = 1
    }


    override fun getFragment(): BaseFragment? {
        // A missing extra or a missing intent falls back to 1; only 1 yields a fragment.
        pageType=intent?.getIntExtra("pageType",1)?:1
        return when(pageType){
            PAGE_VIP_HOME->{
                KingLiveFragment()
            }
            else->null
        }
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        titles= arrayListOf("王牌直播室")
        setTitile(titles!![pageType - 1])
        setBlueBar()
    }

    override fun onDestroy() {
        titles?.clear()
        titles=null
        super.onDestroy()
    }

}
