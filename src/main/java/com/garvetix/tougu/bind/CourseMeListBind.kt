/*
 * Binds rows of the user's purchased-course list, choosing one of three states on every bind. A
 * login prompt shows when the stored token preference is empty. An empty-state button leading to
 * all courses shows when itemCount is 0. Otherwise the row is a purchased-course card with cover,
 * title, lesson count, remaining days and a collapsible service period, and tapping it opens the
 * course detail page. Navigation the binder cannot do itself goes through the OnGoToAllCourse
 * callback given to the constructor.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.BuyCourse
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.course.DetailCourseActivity
import com.garvetix.tougu.utils.AppHelper

class CourseMeListBind(index: Int, onGoToAllCourse: OnGoToAllCourse, token: String) : IItemBind<Any> {

    private var showIndex: Int = 0
    private var onGoToAllCourse: OnGoToAllCourse? = null
    private var token: String = ""

    init {
        this.token = token
        this.showIndex = index
        this.onGoToAllCourse = onGoToAllCourse
    }

    override fun bind(holder: ItemView?, data: Any, position: Int, itemCount: Int) {
        // The login state is read from the stored preference on each bind, not from the token
        // field.
        if (PreferenceUtil.getPreferenceByKey("token") == "") {
            holder?.getView<TextView>(R.id.tv_to_login)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppHelper.toLoginPage(holder!!.context)
                }
            })
        } else {
            // An itemCount of 0 means there are no purchased courses, so the row is the
            // empty-state layout and data is not read.
            if (itemCount == 0) {
                //未购买课程
                holder?.getView<TextView>(R.id.tv_go_all_course)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onGoToAllCourse?.goToAllCourse()
                    }
                })
            } else {
                // When itemCount is non-zero, data must be a BuyCourse, or this cast throws
                // ClassCastException.
                val courseData = data as BuyCourse
                val courseImg: AppImageView? = holder?.getView<AppImageView>(R.id.course_pic)
                SimpleLoader.loadImage(courseImg!!, courseData.img, R.mipmap.img_load_fail)
                holder?.getView<TextView>(R.id.course_name)?.text = courseData.title
                holder?.getView<TextView>(R.id.course_num)?.text = "${courseData.curriculumNum}节课"
                // The labels read "remaining days" and, below, "service period", which runs from
                // startTime to overTime.
                holder?.getView<TextView>(R.id.tv_remaining_day)?.text = "剩余天数：" + courseData.lessTime + "天"
                val validTime: TextView? = holder?.getView(R.id.tv_valid_time)
                validTime?.text = "服务期限：" + courseData.startTime + " ~ " + courseData.overTime
                // Tapping the remaining-days line toggles the service period. If it is hidden, it
                // becomes visible and the spread icon shows; if it is visible, it is hidden and
                // the fold icon shows.
                holder?.getView<LinearLayout>(R.id.ll_remaining_day)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val ivFoldState = holder.getView<ImageView>(R.id.iv_fold_state)
                        if (validTime?.visibility == View.GONE) {
                            SimpleLoader.loadLocalImage(ivFoldState as ImageView, R.mipmap.spread, R.mipmap.img_load_fail)
                            validTime?.visibility = View.VISIBLE
                        } else {
                            SimpleLoader.loadLocalImage(ivFoldState as ImageView, R.mipmap.fold, R.mipmap.img_load_fail)
                            validTime?.visibility = View.GONE
                        }
                    }
                })
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The callback runs before the detail page opens, so the host can react to
                        // the tap first.
                        onGoToAllCourse?.onCourseClick()
                        DetailCourseActivity.toCourseInfo(holder.context, courseData.curriculumId, courseData.curriculumId)
                    }
                })
            }
        }
    }

    interface OnGoToAllCourse {
        fun goToAllCourse()
        fun onCourseClick()
    }
}
