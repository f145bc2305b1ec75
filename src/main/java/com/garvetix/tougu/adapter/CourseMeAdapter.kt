/*
 * Binds a purchased-course row in one of three modes, chosen by the stored login token and the
 * itemCount passed in by the base adapter. With an empty token, only the buy button is wired, and
 * it opens the login page. With a token and itemCount 0, the "go to my list" button calls the host
 * through OnGoToAllCourse. Otherwise the row shows the picture, title, lesson count, remaining
 * days and validity period, with a validity line that can be folded and a row click that opens the
 * course detail.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.BuyCourse
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.course.DetailCourseActivity
import com.garvetix.tougu.utils.AppHelper

class CourseMeAdapter constructor(
    context: Context,
    onGoToAllCourse: OnGoToAllCourse,
) :
    BaseRvAdapter<BuyCourse>(context, R.layout.course_melist_item) {
    /**
     * Nullable copy of the constructor callback. It is read only when the empty-state button is
     * clicked.
     */
    private var onGoToAllCourse: OnGoToAllCourse? = null

    init {
        this.onGoToAllCourse = onGoToAllCourse
    }

    override fun convert(holder: ItemView?, item: BuyCourse, position: Int, itemCount: Int) {
        // The token is read again on every bind, so rows bound after a login or logout pick up the
        // new state.
        val token = PreferenceUtil.getPreferenceByKey("token")
        if ("" == token) {
            holder?.getView<TextView>(R.id.course_goto_buy)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    AppHelper.toLoginPage(holder!!.context)
                }

            })
        } else {
            // In this mode the item's own fields are not shown at all.
            if (itemCount == 0) {
                holder?.getView<TextView>(R.id.course_goto_melist)?.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        onGoToAllCourse?.goToAllCourse()
                    }

                })
            } else {
                val course = item
                val picture: AppImageView? = holder?.getView(R.id.course_pic)
                // The !! throws if the holder or the course_pic view is null.
                SimpleLoader.loadImage(picture!!, course.img, R.mipmap.img_load_fail)
                holder?.getView<TextView>(R.id.course_name)
                    ?.setText(course.title)
                // For example, a curriculumNum of 12 shows "12节课".
                val num = "${course.curriculumNum}节课"
                holder?.getView<TextView>(R.id.course_num)
                    ?.setText(num)
                // For example, a lessTime of 30 shows "剩余天数：30天".
                val lesstime = "剩余天数：" + course.lessTime + "天"
                holder?.getView<TextView>(R.id.tv_remaining_day)
                    ?.setText(lesstime)
                val validTime = holder?.getView<TextView>(R.id.tv_valid_time)
                // Joins the two dates as "start ~ over".
                val txt = course.startTime + " ~ " + course.overTime
                validTime?.setText(txt)

                holder?.getView<LinearLayout>(R.id.ll_remaining_day)
                    ?.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            var img = holder.getView<ImageView>(R.id.iv_fold_state)
                            // Toggles the validity line. If it is hidden, the spread icon loads
                            // and the line is shown; otherwise the fold icon loads and the line is
                            // hidden. The starting state comes from the layout.
                            if (validTime?.visibility == View.GONE) {
                                SimpleLoader.loadLocalImage(
                                    img!!,
                                    R.mipmap.spread,
                                    R.mipmap.img_load_fail
                                )
                                validTime?.visibility = View.VISIBLE
                            }else{
                                SimpleLoader.loadLocalImage(
                                    img!!,
                                    R.mipmap.fold,
                                    R.mipmap.img_load_fail
                                )
                                validTime?.visibility = View.GONE
                            }
                        }

                    })

                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Like the banner, this passes curriculumId as both arguments.
                        DetailCourseActivity.toCourseInfo(
                            holder.context,
                            course.curriculumId,
                            course.curriculumId
                        )

                    }

                })
            }
        }

    }

    /**
     * Implemented by the host and called only from the empty-state button.
     */
    interface OnGoToAllCourse {
        fun goToAllCourse()
    }


}
