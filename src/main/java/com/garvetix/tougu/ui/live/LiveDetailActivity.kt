/*
 * Hosts LiveDetailFragment as a live-detail screen with the shared title bar hidden.
 */
package com.garvetix.tougu.ui.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

/**
 * 直播详情
 */
class LiveDetailActivity : ModuleActivity() {

    companion object {
        /**
         * The live id goes under the key icId and the room id under roomId. Nothing starts when
         * context is null.
         */
        fun toLiveInfo(context: Context?,id:String,roomId:String) {
            val intent = Intent(context, LiveDetailActivity::class.java)
            intent.putExtra("icId",id)
            intent.putExtra("roomId",roomId)
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment? {
        return LiveDetailFragment()
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // This runs after super.initCreate, so the title bar exists before it is hidden. The safe
        // call skips layouts that lack it.
        findViewById<View>(R.id.base_title_bar)?.visibility = View.GONE
    }
}
