/*
 * Shows one course's details. The launcher passes courseId and roomId as extras, and a single
 * CourseInfoFragment held in a field is the content so back presses can reach it. The base title
 * bar is hidden and ImmersionBar paints both system bars black.
 */
package com.garvetix.tougu.ui.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class CourseInfoActivity : ModuleActivity(){

    companion object{
        fun toCourseInfo(context: Context?,id:Int,roomId:Int){
            var intent = Intent(context,CourseInfoActivity::class.java)
            intent.putExtra("courseId",id)
            intent.putExtra("roomId",roomId)
            context?.startActivity(intent)
        }
    }


    private val courseFragment = CourseInfoFragment()

    override fun getFragment(): BaseFragment {
        return courseFragment
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        findViewById<View>(R.id.base_title_bar)?.visibility = View.GONE
    }

    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.keyboardEnable(true)
                ?.statusBarColor(R.color.black)
                ?.navigationBarColor(R.color.black)
                ?.init()
    }

    /**
     * If the fragment's backPress returns false, back returns false and the base handling is
     * skipped.
     */
    override fun back(): Boolean {
        if (!courseFragment.backPress()){
            return false
        }
        return super.back()
    }
}
