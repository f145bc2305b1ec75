/*
 * Hosts CourseMeFragment as its content under a blue bar, with the title set in initData.
 * toMyCourse starts this activity from the given context and does nothing when that context is
 * null.
 */
package com.garvetix.tougu.ui.course

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class MyCourseActivity : ModuleActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitile("我的课程")
        setBlueBar()
    }

    override fun getFragment(): BaseFragment {
        return CourseMeFragment()
    }

    companion object {
        fun toMyCourse(context: Context?) {
            if (context == null) return
            val intent = Intent(context, MyCourseActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
