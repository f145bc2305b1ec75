/*
 * Hosts one of three reward pages: toSelf puts a pageType extra into the start intent, and
 * getFragment reads it back to choose RewardFragment, RewardRecordFragment or ComplainFragment,
 * with RewardFragment for any other value.
 */
package com.garvetix.tougu.ui.setting.reward

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class RewardActivity : ModuleActivity() {

    companion object {
        /**
         * 领取奖励
         */
        const val PAGE_DEF = 0

        /**
         * 领取历史
         */
        const val PAGE_HISTORY = 1

        /**
         * 匿名举报
         */
        const val PAGE_COMPLAIN = 2

        /**
         * A null context skips the start without error. The default is PAGE_DEF.
         */
        fun toSelf(context: Context?, pageType: Int = PAGE_DEF) {
            Intent(context, RewardActivity::class.java).run {
                putExtra("pageType", pageType)
                context?.startActivity(this)
            }
        }
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        setBarGone()
    }

    override fun getFragment(): BaseFragment {
        // A missing extra reads as PAGE_DEF, and a null intent makes the subject null, which falls
        // to else, so both cases open RewardFragment.
        return when (intent?.getIntExtra("pageType", PAGE_DEF)) {
            PAGE_DEF -> RewardFragment()
            PAGE_HISTORY -> RewardRecordFragment()
            PAGE_COMPLAIN -> ComplainFragment()
            else -> RewardFragment()
        }
    }

}
