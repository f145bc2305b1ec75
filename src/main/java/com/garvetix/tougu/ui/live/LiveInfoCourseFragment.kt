/*
 * Lists a lecturer's courses in a two-column grid inside LiveDetailFragment and reports the grid's
 * content height to a listener. A refresh calls onRefreshLoad, which asks the view model for
 * courses by the id set through setIcId. The observer registered in upDataUi fills the list and
 * hides the parent's course section when the list is empty. It then measures the grid after the
 * next layout, and the last height is sent again whenever the fragment becomes visible.
 */
package com.garvetix.tougu.ui.live

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.TeacherCourse
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseTeacherListBind
import com.garvetix.tougu.ui.course.TeacherInfoFragment

class LiveInfoCourseFragment(
    private var listener: TeacherInfoFragment.OnHeightChangeListener?,
    private var position: Int
) :
    ModuleListFragment<TeacherCourse>() {

    /**
     * This form leaves listener null, so no height is reported, and it uses position 0.
     */
    constructor() : this(null, 0)

    private var viewModel: LiveViewModel? = null
    private val param by lazy { mutableMapOf<String, Any>() }
    private var icId = "0"
    /**
     * Holds the last measured content height, which stays 600 until the first measurement after
     * data arrives.
     */
    private var height = 600

    override fun getItemLayout(): Int {
        return R.layout.course_teacher_list_item
    }

    override fun getStatRootId(): Int {
        return super.getStatRootId()
    }

    override fun showIsEmpty() {
        super.showIsEmpty()
    }

    override fun getCallBackData(): Any {
        return CallBackData(
            R.mipmap.optional_empty,
            "暂无课程，敬请期待",
            ""
        )
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initRv(baseRv)

        upDataUi()
    }

    fun setIcId(icId: String) {
        this.icId = icId
    }

    private fun initRv(rv: RecyclerView?) {

        // Sets two columns with 12px white gaps in both directions and 20px margins on both sides
        // of the list.
        rv?.layoutManager = GridLayoutManager(context, 2)
        val onLine = resources.getDimension(R.dimen.dimen_12px).toInt()

        val dividerSsq = Divider.builder()
            .color(Color.parseColor("#ffffff"))
            .height(onLine)
            .width(onLine)
            .build()
        rv?.addItemDecoration(dividerSsq)
        val param: ViewGroup.MarginLayoutParams = rv?.layoutParams as ViewGroup.MarginLayoutParams
        param.leftMargin = resources.getDimension(R.dimen.dimen_20px).toInt() //设置左边距
        param.rightMargin = resources.getDimension(R.dimen.dimen_20px).toInt() //设置右边距
    }

    private fun upDataUi() {
        setBaseUpdata(viewModel)
        viewModel?.get("getLecturerCourseMsg")
            ?.observe(this, Observer<List<TeacherCourse>> {
                // The parent is cast directly, so this fragment must be hosted by
                // LiveDetailFragment.
                if (it == null || it.size == 0) {
                    (parentFragment as LiveDetailFragment).setCourseGone()
                }
                setData(it)
                val viewTreeObserver = baseRv?.viewTreeObserver
                viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself at once, so each data update triggers only
                        // one measurement, on the next layout.
                        baseRv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        height = baseRv?.computeVerticalScrollRange()!!
                        // A zero scroll range, such as from an empty list, is reported as 1000
                        // instead.
                        if (height == 0) {
                            height = 1000
                        }
                        listener?.change(height, position)
                    }
                })
            })
    }


    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // pageIndex and pagerCount are ignored. Each load sends the same two entries: the lecturer
        // id and a column type of 30.
        param["columnLecturerId"] = icId
        param["colunmType"] = 30
        viewModel?.getLecturerCourseMsg(param)
    }

    override fun isShowBnt(): Boolean {
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Sends the stored height again so the host can resize for this fragment's position when
        // it is shown again.
        listener?.change(height, position)
    }

    override fun isNeedRefload(): Boolean {
        return true
    }


    override fun getItemBind(): IItemBind<TeacherCourse> {
        return CourseTeacherListBind()
    }
}
