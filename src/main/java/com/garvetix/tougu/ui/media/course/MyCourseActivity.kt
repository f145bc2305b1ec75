/*
 * Opens MyCourseFragment as its content under the title "我的课程". toMyCourse starts this activity
 * from a Context and does nothing when that Context is null.
 */
package com.garvetix.tougu.ui.media.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class MyCourseActivity:ModuleActivity() {
    companion object {
        fun toMyCourse(context: Context?) {
            if (context == null) return
            val intent = Intent(context, MyCourseActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment {
        return MyCourseFragment()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
         setTitile("我的课程")
    }
}
