/*
 * Shows the course screen with the title bar styled and its right-hand text wired to open the live
 * paper screen, and a CourseTabFragment as the content.
 */
package com.garvetix.tougu.ui.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.chat.LiveChatPaperActivity

class CourseActivity: ModuleActivity() {


    companion object{
        /**
         * A null context is allowed: the intent is still built, but startActivity is skipped.
         */
        fun toMyCourse(context: Context?){
            var intent = Intent(context,CourseActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setTitile("中富学堂")
        setBlueBar()
        setRightTvText("全部名师")
        setRightTvColor(R.color.white)
        rightTv.setOnAntiShakeClickListener{
            LiveChatPaperActivity.toLivePaper(this,4,"")
        }
    }


    override fun getFragment(): BaseFragment {
        return CourseTabFragment()
    }


}
