/*
 * Opens an advisor detail screen whose body fragment is picked from an integer page type carried
 * in the launch intent. Every companion launcher puts icId and roomId as strings plus a pageType.
 * toLiveInfo sends PAGE_UNKNOW with an optional subPageKey, and the two deprecated launchers send
 * PAGE_TEACHER or PAGE_TEAM. getFragment reads pageType back, so a missing or unrecognised value
 * ends in DetailUnknowFragment.
 */
package com.garvetix.tougu.ui.media.advisor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.R
import com.garvetix.appmodule.base.ModuleActivity

class AdvisorDetailActivity : ModuleActivity() {
    companion object {
        const val PAGE_UNKNOW = 0
        const val PAGE_TEACHER = 1
        const val PAGE_TEAM = 2
        /*
         * 跳转到详情页，pageType 为 PAGE_UNKNOW
         */
        fun toLiveInfo(context: Context?, icId: String, roomId: String, subPageKey: String = "") {
            val intent = Intent(context, AdvisorDetailActivity::class.java).apply {
                putExtra("icId", "$icId")
                putExtra("roomId", "$roomId")
                putExtra("pageType", PAGE_UNKNOW)
                putExtra("subPageKey", subPageKey)
            }
            // The activity is only started when a context was supplied. A null context silently
            // does nothing.
            context?.startActivity(intent)
        }

        @Deprecated("需要先调用接口判断老师是投顾还是战队，再进入详情")
        fun toTeacherInfo(context: Context?, id: String, roomId: String) {
            val intent = Intent(context, AdvisorDetailActivity::class.java).apply {
                putExtra("icId", "$id")
                putExtra("roomId", "$roomId")
                putExtra("pageType", PAGE_TEACHER)
            }
            context?.startActivity(intent)
        }

        @Deprecated("需要先调用接口判断老师是投顾还是战队，再进入详情")
        fun toTeamInfo(context: Context?, id: String, roomId: String) {
            val intent = Intent(context, AdvisorDetailActivity::class.java).apply {
                putExtra("icId", "$id")
                putExtra("roomId", "$roomId")
                putExtra("pageType", PAGE_TEAM)
            }
            context?.startActivity(intent)
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // The base title bar is hidden only if the layout contains one.
        findViewById<View>(R.id.base_title_bar)?.visibility = View.GONE
    }

    override fun getFragment(): BaseFragment {
        // The default of 0 equals PAGE_UNKNOW. A null intent makes the when subject null, which
        // falls to the else branch.
        return when (intent?.getIntExtra("pageType", 0)) {
            PAGE_UNKNOW -> DetailUnknowFragment()
            PAGE_TEACHER -> DetailAdvisorFragment()
            PAGE_TEAM -> DetailTeamFragment()
            else -> {
                DetailUnknowFragment()
            }
        }
    }


}
