/*
 * Shows a course description page. setData fills the lecturer header, posts the course access
 * state over EventBus and renders the column HTML with images from HtmlGlideImageGetter. initData
 * wires two listeners: the lecturer tap, which opens the advisor page with the id saved by
 * setData, and the reload button. Both setData and initAction dereference view with !!, so the
 * fragment's view must already exist.
 */
package com.garvetix.tougu.ui.media.course

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.TeacherInfo
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.utils.glide.HtmlGlideImageGetter
import org.greenrobot.eventbus.EventBus

class DetailCourseDescFragment : ModuleFragment() {
    private var contentId: Int = R.layout.fragment_courseinfo_desc
    override fun getContentId(): Int {
        return contentId
    }

    fun setContentId(id: Int) {
        contentId = id
    }

    private var viewModel: CourseViewModel? = null
    private var param: MutableMap<String, Any?> = mutableMapOf()
    /**
     * This is the lecturer id used by the teacher tap. It stays 0 until setData runs with teacher
     * info, and a null columnLecturerId becomes the text "null" in the string template.
     */
    private var icId: Int? = 0

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initAction()
    }

    fun setData(info: ChatLiveRoomInfo, columnLecturerId: Int, teacherLiveData: TeacherInfo?) {
        // This runs outside the try, so a missing view throws here instead of producing the toast.
        view!!.findViewById<View>(R.id.ll_error).visibility = View.GONE
        try {
            if (teacherLiveData != null) {
                icId = info.columnLecturerId
                view!!.findViewById<TextView>(R.id.tv_id).setText("执业编号：${teacherLiveData.serialNum}")
                view!!.findViewById<TextView>(R.id.tv_teacher_name).setText(teacherLiveData.name)
                view!!.findViewById<TextView>(R.id.tv_tag).setText(teacherLiveData.tag)

                SimpleLoader.loadImage(view!!.findViewById<AppImageView>(R.id.iv_teacher), teacherLiveData.avatar
                        ?: "", R.mipmap.img_load_fail)


                authority = info.hasAuth
                val msg = EventMsg("course_auth")

                // Only an explicit false sends 0; both true and null send 8.
                msg.msg = if (authority != false) 8 else 0
                EventBus.getDefault().post(msg)
            }
            // The description renders even when teacherLiveData is null, so it shows without the
            // header, and a null columnInfo renders as empty text.
            view!!.findViewById<TextView>(R.id.tv_course_introduction).setText(
                    Html.fromHtml(info.columnInfo ?: "",
                        HtmlGlideImageGetter(requireContext(), view!!.findViewById<TextView>(R.id.tv_course_introduction)),
                        null)
            )
        } catch (e: Exception) {
            // Any failure while filling views or parsing HTML lands here, and fields already set
            // stay as they are.
            toast("图片加载异常")
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * 初始化事件
     */
    private fun initAction() {
        view!!.findViewById<LinearLayout>(R.id.ll_teacher).setOnAntiShakeClickListener {
            AdvisorDetailActivity.toLiveInfo(context, "$icId", "857")
        }
        view!!.findViewById<TextView>(R.id.tv_reload).setOnAntiShakeClickListener {
            // The cast only changes the static type, and nothing is sent while viewModel is null.
            viewModel?.courseDetailDesc(param as Map<String, Any>)
        }


    }


    interface OnVideoImgListener {
        fun videoImg(videoImgUrl: String)
    }

    private var videoImgListener: OnVideoImgListener? = null
    fun setVideoImgListener(videoImgListener: OnVideoImgListener?) {
        this.videoImgListener = videoImgListener
    }
}
