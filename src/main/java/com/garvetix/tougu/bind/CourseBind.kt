/*
 * Binds one course row in a category-grouped list. The category header shows only on the first
 * course of its category, and every other row gets an 8dp top margin instead. The row also shows a
 * free or VIP badge, the cover and lecturer images, the title, the lecturer name and a study
 * count, and tapping it opens the course detail page.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.course.DetailCourseActivity
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils

class CourseBind(var name: String) : IItemBind<CourseData> {
    override fun bind(holder: ItemView?, data: CourseData, position: Int, itemCount: Int) {
        holder?.setText(R.id.groupNameTxt, data.categoryName)
        val itemLayout = holder?.getView<View>(R.id.courseItemGp)
        val params = itemLayout?.layoutParams as LinearLayout.LayoutParams
        // isFirstInCategory is nullable, and null counts as not first, so the header is hidden for
        // those rows.
        if (data.isFirstInCategory == true) {
            holder?.setVisible(R.id.groupNameTxt, View.VISIBLE)
            params.topMargin = 0
        } else {
            holder?.setVisible(R.id.groupNameTxt, View.GONE)
            params.topMargin = DisplayUtil.dpToPxInt(8)
        }
        // Assigning the params back is what makes the view apply the changed margin.
        itemLayout?.layoutParams = params
        // Only hasFree equal to 1 gets the free icon; any other value shows the VIP icon.
        holder?.setImageResource(R.id.iv_vip, if (data.hasFree == 1) R.mipmap.course_ico_free else R.mipmap.course_ico_vip)

        SimpleLoader.loadImage(holder?.getView<ImageView>(R.id.course_pic)!!, data.img, true, R.mipmap.img_load_fail)
        holder.setText(com.garvetix.appmodule.R.id.nameTxt, data.title)
        SimpleLoader.loadImage(holder.getView<ImageView>(R.id.lecturerAvatarImg)!!, data.columnLecturerAvatar
                ?: "", true, R.mipmap.img_load_fail)
        holder.setText(R.id.teacherNameTxt, data.columnLecturer)
        // The label reads "study count", and playCnt is formatted by TextUtils.showStudyTimes
        // before it is shown.
        holder.setText(R.id.watchTotalTxt, "学习次数：${TextUtils.showStudyTimes(data.playCnt)}")
        itemLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logs the click event, then opens the detail page with curriculumId passed as
                // both identifiers.
                UMHelper.onEvent(holder.itemView.context, "click_xuetang_kecheng")
                DetailCourseActivity.toCourseInfo(holder.itemView.context, data.curriculumId, data.curriculumId)
            }
        })
    }

}
