/*
 * Shows up to three videos of one course and routes taps on them. On every resume it waits 1000
 * ms, then either shows a no-video image (course type 0) or fills the first three slots from
 * courseDetailDesc.videos. Before calling showIsEmpty it sets hashData. All four tappable views
 * share onClick. onClick opens the live room, the course detail or the advisor page, depending on
 * the course type. Every step reads the single courseDetailDesc field. That field is set only by
 * the secondary constructor.
 */
package com.garvetix.tougu.ui.media.course

import android.annotation.SuppressLint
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
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.weiget.course.TopVideoItemView

/**
 * @describe 最新视频
 */
@Deprecated("未使用")
class CourseVideoFragment() : ModuleFragment(), View.OnClickListener {
    /**
     * With the no-arg constructor this stays null. Then updateUI takes the else branch, because
     * null == 0 is false, and hashData ends up false.
     */
    private var courseDetailDesc: CourseDetailDesc? = null
    override fun getContentId() = R.layout.course_tab_video_view

    override fun getCallBackData() = CallBackData.EMPTY_CALLBACK
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initEvent()
    }

    private fun initEvent() {
        // All four views send clicks to this fragment's onClick, which branches on the view id.
        requireView().findViewById<ConstraintLayout>(R.id.first_video_view).setOnClickListener(this)
        requireView().findViewById<TopVideoItemView>(R.id.second_video_item).setOnClickListener(this)
        requireView().findViewById<TopVideoItemView>(R.id.third_video_item).setOnClickListener(this)
        requireView().findViewById<AppImageView>(R.id.iv_no_video)?.setOnClickListener(this)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onResume() {
        super.onResume()
        // The UI is rebuilt on every resume, not just the first time.
        updateUI()

    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        try {
            // The view can be destroyed during the 1000 ms delay. view is then null, so the early
            // return below keeps requireView from throwing.
            view?.postDelayed(Runnable {
                if (view == null) return@Runnable
                // Type 0 means no video list: the live area is hidden, and the no-video image gets
                // course_bg. hashData is still true.
                if (courseDetailDesc?.type == 0) {

                    hashData = true
                    requireView().findViewById<ConstraintLayout>(R.id.cl_live)?.visibility = View.GONE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.visibility = View.VISIBLE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.setBackgroundResource(R.drawable.course_bg)
                    showIsEmpty()
                } else {

                    requireView().findViewById<ConstraintLayout>(R.id.cl_live)?.visibility = View.VISIBLE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.visibility = View.GONE
                    requireView().findViewById<AppImageView>(R.id.iv_no_video)?.setBackgroundResource(R.drawable.bg_white)
                    // hashData is true only when videos is non-null and non-empty. For example, an
                    // empty list gives !(false || true) = false.
                    hashData = !(this.courseDetailDesc?.videos == null || this.courseDetailDesc?.videos?.isNullOrEmpty()!!)
                    if (hashData) {
                        // Index 0 fills first_video_view, and indices 1 and 2 fill the two
                        // TopVideoItemView slots. With five videos, indices 3 and 4 are ignored.
                        courseDetailDesc?.videos?.forEachIndexed { index, _ ->
                            when (index) {
                                0 -> setFirstVideo()
                                1 -> setCommonVideo(index)
                                2 -> setCommonVideo(index)
                                else -> {
                                }
                            }
                        }
                    }
                    // Both branches call showIsEmpty only after hashData has been set.
                    showIsEmpty()
                }
            }, 1000)

        } catch (ex: Exception) {

        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFirstVideo() {
        try {
            // The title comes from the first video, but the talker name and label come from the
            // course itself. The live_icon view plays R.drawable.live as an animated GIF through
            // Glide.
            requireView().findViewById<TextView>(R.id.tv_video_name)?.text = courseDetailDesc?.videos!![0].videoNm
            requireView().findViewById<TextView>(R.id.tv_talker_name)?.text = courseDetailDesc?.icName
            requireView().findViewById<TextView>(R.id.tv_talker_tag)?.text = courseDetailDesc?.icLabel
            requireView().findViewById<ConstraintLayout>(R.id.first_video_view)?.visibility = View.VISIBLE
            Glide.with(requireContext()).asGif().load(R.drawable.live).centerCrop().into(requireView().findViewById<ImageView>(R.id.live_icon))
        } catch (ex: Exception) {

        }
    }

    private fun setCommonVideo(position: Int) {
        var commonVideoView: TopVideoItemView? = null
        // Position 1 maps to second_video_item and 2 to third_video_item. Any other position
        // returns without touching the UI.
        when (position) {
            1 ->
                try {
                    commonVideoView = requireView().findViewById(R.id.second_video_item)
                } catch (ex: Exception) {

                }
            2 ->
                try {
                    commonVideoView = requireView().findViewById(R.id.third_video_item)
                } catch (ex: Exception) {

                }
            else -> return
        }
        try {
            // Reads the same index of videos that chose the slot. The slot becomes visible only
            // after title, date and image are set.
            commonVideoView?.setVideoTitle(courseDetailDesc?.videos!![position].videoNm)
            commonVideoView?.setVideoDate(courseDetailDesc?.videos!![position].videoDate)
            commonVideoView?.setVideoImg(courseDetailDesc?.videos!![position].videoImg)
            commonVideoView?.visibility = View.VISIBLE

        } catch (ex: Exception) {

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.first_video_view -> {
                // Type 1 opens the live room. Every other type opens the course detail, where
                // roomId must parse as an Int, or parseInt throws NumberFormatException. Without a
                // course nothing opens.
                if (courseDetailDesc != null && this.courseDetailDesc?.type == 1) {
                    LiveVideoActivity.toLiveVideo(context, this.courseDetailDesc!!.roomId)
                } else if (this.courseDetailDesc != null) {
                    DetailCourseActivity.toCourseInfo(context, this.courseDetailDesc?.id!!, Integer.parseInt(this.courseDetailDesc?.roomId!!))
                }
            }
            R.id.second_video_item -> {
                // For type 1 this slot passes 1 as a third argument to toLiveVideo, and the third
                // slot passes 2, matching their video indices. first_video_view passes none.
                if (this.courseDetailDesc?.type == 1) {
                    LiveVideoActivity.toLiveVideo(context, this.courseDetailDesc!!.roomId, 1)
                } else if (this.courseDetailDesc != null) {
                    DetailCourseActivity.toCourseInfo(context, this.courseDetailDesc?.id!!, Integer.parseInt(this.courseDetailDesc?.roomId!!))
                }
            }
            R.id.third_video_item -> {
                if (this.courseDetailDesc?.type == 1) {
                    LiveVideoActivity.toLiveVideo(
                        context, this.courseDetailDesc!!
                            .roomId, 2
                    )
                } else if (this.courseDetailDesc != null) {
                    DetailCourseActivity.toCourseInfo(
                        context,
                        this.courseDetailDesc?.id!!,
                        Integer.parseInt(this.courseDetailDesc?.roomId!!)
                    )
                }
            }
            R.id.iv_no_video -> {
                // Only type 0 opens the advisor page, passing icId as a string.
                if (this.courseDetailDesc!!.type == 0) {
                    AdvisorDetailActivity.toLiveInfo(context, this.courseDetailDesc!!.icId.toString(), "857")
                }
            }
        }
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun onReload(v: View?, type: CallBackType?, stat: Int, isBnt: Boolean) {
    }

    /**
     * Only this constructor supplies the course. When Android recreates a fragment it calls the
     * no-arg constructor, so the course is null again.
     */
    constructor(courseDetailDesc: CourseDetailDesc) : this() {
        this.courseDetailDesc = courseDetailDesc
    }

    override fun isCanShowStutus(): Boolean {
        return true
    }
}
