/*
 * Shows a course's description page. setData hides the error panel. When teacher data is present,
 * it fills the lecturer's number, name, tag and avatar, records the lecturer id for the
 * teacher-row click, and posts a "course_auth" EventBus event built from getAuthority(). It then
 * renders the columnInfo HTML into the introduction TextView through an ImageGetter, which hands
 * back empty drawables at once and fills them in as each image finishes loading. initAction,
 * called from initData, looks up views with requireView(), so the fragment's view must already
 * exist when initData and setData run.
 */
package com.garvetix.tougu.ui.course

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.TeacherInfo
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.live.LiveDetailActivity
import io.rong.imageloader.core.ImageLoader
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener
import org.greenrobot.eventbus.EventBus

class CourseInfoDescFragment : ModuleFragment() {

    private var viewModel:CourseViewModel?=null
    /**
     * Request parameters passed to courseDetailDesc when the user taps reload.
     */
    private var param = mutableMapOf<String, Any?>()
    /**
     * Lecturer id set in setData and read by the teacher-row click; until setData runs with
     * teacher data, the click passes "0".
     */
    private var icId: Int? = 0

    /**
     * Layout used for this fragment; one set through setContentId must still contain every id this
     * class looks up.
     */
    private var contentId = R.layout.fragment_courseinfo_desc
    override fun getContentId(): Int {
        return contentId
    }

    fun setContentId(contentId: Int) {
        this.contentId = contentId
    }


    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initAction()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    fun setData(
        info: ChatLiveRoomInfo,
        columnLecturerId: Int,
        teacherLiveData: TeacherInfo?
    ) {
        // Hides the error panel so that a successful load replaces any earlier failure view.
        requireView().findViewById<View>(R.id.ll_error).visibility = View.GONE
        try {
            if (teacherLiveData != null) {
                icId = info.columnLecturerId
                requireView().findViewById<TextView>(R.id.tv_id).text = "执业编号：${teacherLiveData.serialNum}"
                requireView().findViewById<TextView>(R.id.tv_teacher_name).text = teacherLiveData.name
                requireView().findViewById<TextView>(R.id.tv_tag).text = teacherLiveData.tag
                SimpleLoader.loadImage(
                    requireView().findViewById(R.id.iv_teacher),
                    teacherLiveData.avatar ?: "",
                    R.mipmap.img_load_fail
                )

                // 查看是否有权限观看视频
                setAuthority(info.hasAuth)
                // msg carries a View visibility constant, GONE when authorised and VISIBLE
                // otherwise, which a subscriber can apply as it is.
                EventBus.getDefault()
                    .post(
                        EventMsg("course_auth").apply {
                            msg = if (getAuthority()) View.GONE else View.VISIBLE
                        }
                    )
            }
            // Html.fromHtml is given no tag handler, so only its built-in tags are handled; each
            // <img> goes through the ImageGetter below.
            requireView().findViewById<TextView>(R.id.tv_course_introduction).text =
                Html.fromHtml(info.columnInfo ?: "", object : Html.ImageGetter {
                    override fun getDrawable(source: String): Drawable {
                        // Starts empty at level 0. Html keeps this same instance in the text, so
                        // filling it later changes what is shown without parsing the HTML again.
                        val drawable = LevelListDrawable()
                        ImageLoader.getInstance().loadImage(source, object :
                            ImageLoadingListener {
                            override fun onLoadingComplete(
                                imageUri: String?,
                                view: View?,
                                loadedBitmap: Bitmap?
                            ) {
                                // The load finishes at some later time, so it must check that the
                                // fragment is still attached and has a view; otherwise resources
                                // and requireView() would throw.
                                if (loadedBitmap != null && isAdded && this@CourseInfoDescFragment.view != null) {
                                    run {
                                        val imageDrawable = BitmapDrawable(resources, loadedBitmap)
                                        // The bitmap covers only level 1, so nothing shows until
                                        // the level is set to 1 further down.
                                        drawable.addLevel(1, 1, imageDrawable)

                                        // Scales the pixel size by screen density, e.g. a 300 px
                                        // wide bitmap at density 2.0 becomes 600.
                                        val imageWith =
                                            Math.round(resources.displayMetrics.density * loadedBitmap.width)
                                        val imageHeight =
                                            Math.round(resources.displayMetrics.density * loadedBitmap.height)

                                        //图文
                                        val maxWidth =
                                            requireView().findViewById<TextView>(R.id.tv_course_introduction).width - requireView().findViewById<TextView>(
                                                R.id.tv_course_introduction
                                            ).paddingLeft - requireView().findViewById<TextView>(
                                                R.id.tv_course_introduction
                                            ).paddingRight

                                        // Caps the width at the text area, e.g. with maxWidth 500
                                        // and imageWith 600 the width becomes 500 and the height
                                        // 500*imageHeight/600, rounded down by integer division;
                                        // if the view is not laid out yet (maxWidth 0), the full
                                        // 600 is kept.
                                        val finalWith =
                                            if (maxWidth > 0 && maxWidth < imageWith) maxWidth else imageWith
                                        val finalHeight = finalWith * imageHeight / imageWith

                                        drawable.setBounds(0, 0, finalWith, finalHeight)
                                        drawable.level = 1

                                        // Setting the same text again makes the TextView
                                        // re-measure its spans using the new drawable bounds.
                                        val txt =
                                            requireView().findViewById<TextView>(R.id.tv_course_introduction).text
                                        requireView().findViewById<TextView>(R.id.tv_course_introduction).text =
                                            txt

                                        requireView().findViewById<TextView>(R.id.tv_course_introduction).refreshDrawableState()
                                    }
                                }
                            }

                            // Failure and cancel do nothing, so an image that fails stays as an
                            // empty placeholder.
                            override fun onLoadingStarted(imageUri: String?, view: View?) {

                            }

                            override fun onLoadingFailed(
                                imageUri: String?,
                                view: View?,
                                failReason: FailReason?
                            ) {

                            }

                            override fun onLoadingCancelled(imageUri: String?, view: View?) {

                            }
                        })
                        return drawable
                    }
                }, null)
        } catch (e: Exception) {
            // Catches only exceptions thrown during this call, from view lookups or HTML parsing;
            // image callbacks run later and fall outside this try.
            toast("图片加载异常")
        }
    }

    private fun initAction() {
        // 进入老师个人页面
        requireView().findViewById<LinearLayout>(R.id.ll_teacher)
            .setOnAntiShakeClickListener {
                LiveDetailActivity.toLiveInfo(context, icId.toString(), "857")
            }
        requireView().findViewById<TextView>(R.id.tv_reload).setOnAntiShakeClickListener {
            // The safe call means a tap does nothing while viewModel is null.
            viewModel?.courseDetailDesc(param)
        }
    }

    private var videoImgListener: OnVideoImgListener?=null
    fun setVideoImgListener(onVideImgListener: OnVideoImgListener?) {
        this.videoImgListener = onVideImgListener
    }

    /**
     * Callback through which a host can receive a video image URL.
     */
    interface OnVideoImgListener {
        fun videoImg(videoImgUrl: String)

    }
}
