/*
 * Hosts one DetailCourseFragment with the base title bar hidden and black status and navigation
 * bars. toCourseInfo starts it with Int extras courseId and roomId. Back presses go to the
 * fragment first.
 */
package com.garvetix.tougu.ui.media.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.R
import com.garvetix.appmodule.base.ModuleActivity

class DetailCourseActivity : ModuleActivity() {
    private var courseFragment = DetailCourseFragment()
    override fun getFragment(): BaseFragment = courseFragment
    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        findViewById<View>(R.id.base_title_bar)?.visibility = View.GONE
    }

    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.keyboardEnable(true)?.statusBarColor(com.garvetix.tougu.R.color.black)?.navigationBarColor(com.garvetix.tougu.R.color.black)?.init()
    }

    /**
     * super.back() runs only when the fragment's backPress() returns true. Otherwise back returns
     * false and the activity stays.
     */
    override fun back() = if (!courseFragment.backPress()) false else {
        super.back()
    }

    companion object {
        fun toCourseInfo(context: Context?, id: Int, roomId: Int) {
            val intent = Intent(context, DetailCourseActivity::class.java)
            intent.putExtra("courseId", id)
            intent.putExtra("roomId", roomId)
            // With a null context nothing is started.
            context?.startActivity(intent)
        }
    }

}
