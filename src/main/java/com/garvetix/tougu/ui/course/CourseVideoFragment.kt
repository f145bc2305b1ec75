/*
 * Shows up to three videos from a course detail and sends taps to live or course screens. The
 * course detail arrives through the secondary constructor and is held in courseDetailDesc, which
 * every render and click reads. Each onResume calls updateUI. After a one-second delay it either
 * shows the no-video image for type 0, or shows the live block and fills the first three slots
 * through setFirstVideo and setCommonVideo. onClick picks the target screen from the course type.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.live.LiveDetailActivity
import com.garvetix.tougu.ui.livevedio.LiveVideoActivity
import com.garvetix.tougu.weiget.course.TopVideoItemView

class CourseVideoFragment() : ModuleFragment(), View.OnClickListener {

    override val contentId: Int = R.layout.course_tab_video_view
    /**
     * Null when the fragment is built with the no-argument constructor; then type never equals 0,
     * so updateUI takes the live branch with no videos.
     */
    private var courseDetailDesc: CourseDetailDesc? = null

    override fun getCallBackData(): Any? {
        return CallBackData.EMPTY_CALLBACK
    }

    constructor(courseDetailDesc: CourseDetailDesc) : this() {
        this.courseDetailDesc = courseDetailDesc
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // initEvent uses requireView, so it has to run once the content view exists.
        initEvent()
    }

    private fun initEvent() {
        requireView().findViewById<ConstraintLayout>(R.id.first_video_view).setOnClickListener(this)
        requireView().findViewById<TopVideoItemView>(R.id.second_video_item).setOnClickListener(this)
        requireView().findViewById<TopVideoItemView>(R.id.third_video_item).setOnClickListener(this)

        // Looked up with a safe call, unlike the three slots above, so a layout without this image
        // skips the listener.
        requireView().findViewById<AppImageView>(R.id.iv_no_video)?.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }


    override fun isCanShowStutus(): Boolean {
        return true
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun onReload(v: View?, type: CallBackType?, stat: Int, isBnt: Boolean) {
    }

    private fun updateUI() {
        try {
            // Rendering is deferred by one second after the fragment resumes
            view?.postDelayed({
                // The fragment's view may be destroyed during the delay, so the callback stops
                // when none is attached.
                if (view == null) return@postDelayed
                // Type 0 has no video list: the live block is hidden, the placeholder image is
                // shown over course_bg, and the data flag is still set to true.
                if (courseDetailDesc?.type == 0){
                    setHashData(true)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_live)?.visibility = View.GONE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.visibility = View.VISIBLE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.setBackgroundResource(R.drawable.course_bg)
                    showIsEmpty()
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.cl_live)?.visibility = View.VISIBLE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.visibility = View.GONE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.setBackgroundResource(R.drawable.bg_white)
                    // True only when the video list is non-null and has at least one entry.
                    setHashData(courseDetailDesc?.videos != null && !courseDetailDesc?.videos.isNullOrEmpty())
                    if (isHashData()){
                        // Indexes past 2 match no branch. For example, five videos fill all three
                        // slots and skip indexes 3 and 4, while two videos fill the first and
                        // second slots and leave the third as the layout set it.
                        for (i in 0 until courseDetailDesc?.videos?.size!!) {
                            when (i) {
                                0 -> {
                                    setFirstVideo()
                                }
                                1 -> {
                                    setCommonVideo(1)
                                }
                                2 -> {
                                    setCommonVideo(2)
                                }
                            }
                        }
                    }
                    showIsEmpty()
                }
            }, 1000)
        }catch (e: Exception){}
    }

    /**
     * Fills the top slot. The title comes from videos[0], but the speaker name and label come from
     * the course itself. The slot is then made visible, and Glide loads the animated live GIF,
     * center-cropped, into live_icon. An exception stops the remaining steps.
     */
    private fun setFirstVideo() {
        try {
            val firstTextView = requireView().findViewById<TextView>(R.id.tv_video_name)
            firstTextView?.text = courseDetailDesc?.videos!![0].videoNm

            val personTextView = requireView().findViewById<TextView>(R.id.tv_talker_name)
            personTextView?.text = courseDetailDesc?.icName
            val tagTextView = requireView().findViewById<TextView>(R.id.tv_talker_tag)
            tagTextView?.text = courseDetailDesc?.icLabel
            requireView().findViewById<ConstraintLayout>(R.id.first_video_view)?.visibility = View.VISIBLE

            Glide.with(requireContext())
                .asGif()
                .load(R.drawable.live)
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.live_icon))
        }catch (e: Exception){}
    }

    /**
     * Maps position 1 to the second slot view and 2 to the third, and returns without change for
     * any other value. The same position indexes videos for the title, date and image before the
     * slot is made visible.
     */
    private fun setCommonVideo(position: Int) {
        var video: TopVideoItemView
        try {
            if (position == 1) {
                video = requireView().findViewById<TopVideoItemView>(R.id.second_video_item)
            } else if (position == 2) {
                video = requireView().findViewById<TopVideoItemView>(R.id.third_video_item)
            } else return
        }catch (e: Exception){
            return
        }
        try {
                video.setVideoTitle(courseDetailDesc?.videos!![position].videoNm)
                video.setVideoDate(courseDetailDesc?.videos!![position].videoDate)
                video.setVideoImg(courseDetailDesc?.videos!![position].videoImg)
                video.visibility = View.VISIBLE
            }catch (e: Exception){}
    }

    /**
     * All three top slots log the same event. For type 1 they open the live video for roomId,
     * passing no index for the first slot and 1 or 2 for the others. Any other non-null course
     * opens course info with id and roomId, and roomId must parse as a decimal integer or
     * Integer.parseInt throws.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.first_video_view -> {
                agentEvent("click_xeuyuan_top")
                if (courseDetailDesc?.type == 1){
                    LiveVideoActivity.toLiveVideo(context, courseDetailDesc!!.roomId)
                }else if (courseDetailDesc != null) {
                    CourseInfoActivity.toCourseInfo(
                        context,
                        courseDetailDesc?.id!!,
                        Integer.parseInt(courseDetailDesc?.roomId!!)
                    )
                }
            }
            R.id.second_video_item -> {
                agentEvent("click_xeuyuan_top")
                if (courseDetailDesc?.type == 1){
                    LiveVideoActivity.toLiveVideo(context, courseDetailDesc!!.roomId, 1)
                }else if (courseDetailDesc != null) {
                    CourseInfoActivity.toCourseInfo(
                        context,
                        courseDetailDesc?.id!!,
                        Integer.parseInt(courseDetailDesc?.roomId!!)
                    )
                }
            }
            R.id.third_video_item -> {
                agentEvent("click_xeuyuan_top")
                if (courseDetailDesc?.type == 1){
                    LiveVideoActivity.toLiveVideo(context, courseDetailDesc!!.roomId, 2)
                }else if (courseDetailDesc != null) {
                    CourseInfoActivity.toCourseInfo(
                        context,
                        courseDetailDesc?.id!!,
                        Integer.parseInt(courseDetailDesc?.roomId!!)
                    )
                }
            }
            // The placeholder image reacts only for type 0, opening live details with icId as a
            // string.
            R.id.iv_no_video -> {
                if (courseDetailDesc!!.type == 0){
                    LiveDetailActivity.toLiveInfo(context, courseDetailDesc!!.icId.toString(), "857")
                }
            }
        }


    }
}
