/*
 * Hosts the message-push settings screen: the module activity sets its title and uses a
 * MsgSettingListFragment as its content, and toSet starts it.
 */
package com.garvetix.tougu.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class MsgSettingActivity:ModuleActivity() {
    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        setTitile("消息推送")
    }

    override fun getFragment(): BaseFragment {
       return MsgSettingListFragment()
    }

     companion object {
         /**
          * If the context is null, the intent is still built but no activity starts.
          */
         fun toSet(context: Context?) {
             var intent = Intent(context, MsgSettingActivity::class.java)
             context?.startActivity(intent)
         }
     }
}
