/*
 * Screen that hosts CourseFragment in the ModuleActivity shell, sets its title and turns the
 * right-hand title text into a button that opens LiveChatPaperActivity on its PAGE_ALL_TEACHER
 * page with an empty second argument.
 */
package com.garvetix.tougu.ui.media.course

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity

class CourseActivity : ModuleActivity() {

    override fun getFragment(): BaseFragment {
        return CourseFragment()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setTitile("示例学堂")
        setRightTvText("名师互动")
        getRightTv().setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(this, LiveChatPaperActivity.PAGE_ALL_TEACHER,"")
        }
    }

    companion object {
        /**
         * A null context makes startActivity a no-op through the safe call, so callers may pass a
         * context that could be null.
         */
        fun toCourse(context: Context?) {
            val intent = Intent(context, CourseActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
