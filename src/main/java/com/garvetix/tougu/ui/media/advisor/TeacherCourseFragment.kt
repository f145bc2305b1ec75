/*
 * Shows a lecturer's courses in a two-column grid built on ModuleListFragment, which receives the
 * row binder, item layout and empty-state data from here. onRefreshLoad sends icId as
 * columnLecturerId to LiveViewModel.getLecturerCourseMsg. The observer in initHttp passes each
 * result to setData, hides the course section of a DetailAdvisorFragment parent when the result is
 * null or empty, and then measures the list. The measured height goes with position to the
 * OnHeightChangeListener and is sent again whenever the fragment becomes visible.
 */
package com.garvetix.tougu.ui.media.advisor

import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.TeacherCourse
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseTeacherListBind
import com.garvetix.tougu.utils.DisplayUtil

/**
 * 文件功能描述：课程
 */
class TeacherCourseFragment() : ModuleListFragment<TeacherCourse>() {
    private var viewModel: LiveViewModel? = null
    override fun getItemBind(): IItemBind<TeacherCourse> {
        return CourseTeacherListBind()
    }

    override fun getItemLayout(): Int {
        return R.layout.course_teacher_list_item
    }

    /**
     * The defaults declared below are initialised before this body runs, so listener and position
     * keep the values given here.
     */
    constructor(listener: TeacherInfoFragment.OnHeightChangeListener?, position: Int) : this() {
        this.listener = listener
        this.position = position
    }

    constructor(listener: TeacherInfoFragment.OnHeightChangeListener?, position: Int, icId: String) : this(listener, position) {
        this.icId = icId
    }

    private var param: MutableMap<String, Any> = mutableMapOf()
    private var icId: String = "0"

    override fun getStatRootId(): Int {
        return super.getStatRootId()
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun isShowBnt(): Boolean {
        return false
    }

    override fun showIsEmpty() {
        super.showIsEmpty()
    }

    override fun getCallBackData(): Any? {
        return CallBackData(R.mipmap.optional_empty, "暂无内容，请先逛逛", "")
    }


    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initRv(baseRv)
        initHttp()
    }

    /**
     * Only stores the id, which takes effect on the next onRefreshLoad.
     */
    fun setIcId(icId: String) {
        this.icId = icId
    }

    private fun initRv(rv: RecyclerView?) {
        rv?.layoutManager = GridLayoutManager(context, 2)
        // Padding is 8dp on the left and right and 12dp on the top and bottom, converted to
        // pixels.
        rv?.setPadding(DisplayUtil.dpToPxInt(8), DisplayUtil.dpToPxInt(12), DisplayUtil.dpToPxInt(8), DisplayUtil.dpToPxInt(12))
    }


    private fun initHttp() {
        // The !! throws if initView has not yet assigned the view model.
        setBaseUpdata(viewModel!!)
        //监听ListViewModel 的变化
        viewModel?.get<List<TeacherCourse>>("getLecturerCourseMsg")?.observe(this, Observer<List<TeacherCourse>> {
            //当无数据的时候，所在容器隐藏处理
            if (parentFragment is DetailAdvisorFragment) {
                // Hiding the section does not stop the data, even null, from reaching setData and
                // triggering a height measurement below.
                if (it == null || it.size == 0) {
                    (parentFragment as DetailAdvisorFragment).setCourseGone()
                }
            }
            setData(it)
            baseRv?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    baseRv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // The listener removes itself, so each result is measured once. A zero scroll
                    // range falls back to 1000.
                    height = baseRv!!.computeVerticalScrollRange()
                    if (height == 0) {
                        height = 1000
                    }

                    listener?.change(height, position)
                }
            })
        })
    }

    //设置高度
    private var height = 600
    private var listener: TeacherInfoFragment.OnHeightChangeListener? = null
    private var position: Int = 0

    /**
     * pageIndex and pagerCount are not sent. Every load reuses the same map with the same
     * columnLecturerId and colunmType 30.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        param["columnLecturerId"] = icId
        param["colunmType"] = 30
        viewModel?.getLecturerCourseMsg(param)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        listener?.change(height, position)
    }
}
