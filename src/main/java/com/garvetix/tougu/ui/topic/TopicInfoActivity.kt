/*
 * Opens a topic detail screen. The companion helper puts "advisoryId" and "itemName" into the
 * launch intent, which are the same keys TopicInfoFragment reads from its arguments. The activity
 * shows that fragment as its content and hides the shared title bar.
 */
package com.garvetix.tougu.ui.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class TopicInfoActivity : ModuleActivity() {
    override fun getFragment(): BaseFragment = TopicInfoFragment()
    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        // The safe call makes this do nothing on a layout that has no base title bar.
        findViewById<View>(R.id.base_title_bar)?.visibility = View.GONE
    }

    companion object {
        fun toTopicInfo(context: Context?, id: Int, itemName: String) {
            val intent = Intent(context, TopicInfoActivity::class.java)
            intent.putExtra("advisoryId", id)
            intent.putExtra("itemName", itemName)
            // If the context is null, the intent is still built but nothing is started.
            context?.startActivity(intent)
        }
    }
}
