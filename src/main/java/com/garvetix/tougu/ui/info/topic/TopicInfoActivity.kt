/*
 * Opens a topic detail screen. toTopicInfo logs analytics events for the given column id, then
 * starts this activity with advisoryId and itemName extras. getFragment picks which fragment
 * ModuleActivity shows by the installed version code, and initCreate hides the base title bar once
 * the base setup has run.
 */
package com.garvetix.tougu.ui.info.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.R
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.ui.info.exclusive.ExclusiveInfoFragment
import com.garvetix.tougu.utils.AppHelper

class TopicInfoActivity : ModuleActivity() {

    override fun getFragment(): BaseFragment {
        // Version code below 148 gives the deprecated TopicInfoFragment; 148 or higher gives
        // ExclusiveInfoFragment.
        return if (ToolUntil.getVersionCode(this) < 148) {
            TopicInfoFragment()
        } else {
            ExclusiveInfoFragment()
        }
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        // Runs after super so the base layout exists; ?. skips a layout with no base_title_bar.
        findViewById<View>(R.id.base_title_bar)?.visibility = View.GONE
    }

    companion object {
        fun toTopicInfo(context: Context?, id: Int, itemName: String) {
            // Sent for every id, with the id passed as a string.
            AppHelper.agentEvent("access_zixunlm", null, id.toString(), null)
            // Only ids 52 and 100, 102 through 107 get an extra UMHelper event (101 and all others
            // do not); for these ids a null context throws at the !! before any intent is built.
            when (id) {
                52 -> {
                    UMHelper.onEvent(context!!, "access_jinchenqianzhanZX")
                }
                100 -> {
                    UMHelper.onEvent(context!!, "access_zhongfurikanZX")
                }
                102 -> {
                    UMHelper.onEvent(context!!, "access_zhongfuzhoukanZX")
                }
                103 -> {
                    UMHelper.onEvent(context!!, "access_ticaijujiZX")
                }
                104 -> {
                    UMHelper.onEvent(context!!, "access_niuguwajueZX")
                }
                105 -> {
                    UMHelper.onEvent(context!!, "access_gushixuetangZX")
                }
                106 -> {
                    UMHelper.onEvent(context!!, "access_zhuxiantekanZX")
                }
                107 -> {
                    UMHelper.onEvent(context!!, "access_texunbobaoZX")
                }
            }
            val intent = Intent(context, TopicInfoActivity::class.java)
            intent.putExtra("advisoryId", id)
            intent.putExtra("itemName", itemName)
            // With a null context no activity is started.
            context?.startActivity(intent)
        }
    }
}
