/*
 * Lists the courses of one category page by page, 15 per request, through MainViewModel.
 * onRefreshLoad and reload call getCourses with the category id and the refresh layout's page
 * index. The "getCourse" observer registered in initData runs each page through dealData, hands it
 * to the adapter for that page index and appends it to datas. It ends load-more once a page comes
 * back short. datas keeps every page seen since the last reload, so dealData can compare a new
 * page's first row with the previous page's last row.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseBind
import com.garvetix.tougu.ui.main.MainViewModel

class CourseListFragment(): ModuleListFragment<CourseData>() {
    private var viewModel: MainViewModel? = null
    private var courseName: String = ""
    private var categories: List<CourseItem> = ArrayList()
    private var datas = mutableListOf<CourseData>()
    private val callBackData: Any? = CallBackData.EMPTY_CALLBACK
    private var categoryId: Int = 0

    /**
     * categories supplies the names that dealData copies onto courses when categoryId is 30; the
     * no-arg constructor leaves categoryId at 0 and categories empty.
     */
    constructor(categoryId: Int, courseName: String, categories: List<CourseItem>) : this() {
        this.categoryId = categoryId
        this.courseName = courseName
        this.categories = categories
    }

    override fun getCallBackData(): Any? {
        return callBackData
    }
    override fun getItemBind(): IItemBind<CourseData> {
        return CourseBind(courseName)
    }
    override fun isCanShowStutus(): Boolean {
        return true
    }

    override fun getItemLayout(): Int {
        return R.layout.course_category_item
    }

    override fun onReload(v: View?, type: CallBackType?, stat: Int, isBnt: Boolean) {
        return
    }

    override fun initView() {
        // viewModel is obtained before super.initView, so it is already set for whatever the base
        // class does there.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        agentEvent("click_xueyuan_kecheng")
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(true)
        baseRv
        updateUI()
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        getCourses()
    }

    private fun updateUI() {
      viewModel?.get<List<CourseData>>("getCourse")
          ?.observe(this, Observer {
              // dealData runs before datas.addAll, so during dealData datas still holds only
              // earlier pages.
              val data = dealData(it)
              setList(data)
              data?.let { it1 -> datas.addAll(it1) }

              // A full page of 15 means more may follow; 14 or fewer items, an empty page or null
              // marks the list as complete.
              if (it != null && it.size >= 15){
                  refreshLoad?.finishLoadMore()
              }else{
                  refreshLoad?.finishLoadMoreWithNoMoreData()
              }
          })


    }

    // For category 30, fills in category names and marks the first course of each category
    private fun dealData(courseDataList: List<CourseData>?): List<CourseData>? {
        // Courses of any other category pass through unchanged.
        if (categoryId == 30) {
            courseDataList!!.forEach {courseData ->
                categories.forEach { categoryItem ->
                    if (courseData.colunmType == categoryItem.categoryId) {
                        courseData.categoryName = categoryItem.courseName
                    }
                }
            }
            // A row starts a new group when its categoryName differs from the row before it; if
            // page 1 ends with name A and page 2 starts with A, that row is not first, while the
            // first row after a reload always is.
            courseDataList.forEachIndexed { index: Int, courseData: CourseData ->
                if (index > 0) {
                    courseDataList[index].isFirstInCategory = courseData.categoryName != courseDataList[index - 1].categoryName
                } else if (index == 0 && datas.size > 0) {
                    courseDataList[index].isFirstInCategory = courseData.categoryName != datas[datas.size - 1].categoryName
                } else {
                    courseDataList[index].isFirstInCategory = true
                }
            }
        }
        return courseDataList
    }

    fun setList(list: List<CourseData>?) {
        // Falls back to page 1 when refreshLoad is null.
        setAdapterList(refreshLoad?.pageIndex ?: 1 , list)
    }

    override fun showIsEmpty() {
        // With no data, the empty-state layout is centred horizontally and given top padding; the
        // code expects the root's second child to be a ViewGroup whose first child is a
        // LinearLayout, or the casts throw.
        if ( !isHashData){
            val view = mView as ViewGroup
            var ll = (view.getChildAt(1) as ViewGroup).getChildAt(0) as LinearLayout
            ll?.gravity = Gravity.CENTER_HORIZONTAL
            ll?.setPadding(0,resources.getDimensionPixelSize(R.dimen.dimen_40px),0,0)
        }
        super.showIsEmpty()
    }

    /**
     * Restarts from page 1 and clears datas, so dealData treats the next first row as the start of
     * a new group.
     */
    fun reload() {
        refreshLoad?.pageIndex = 1
        datas.clear()
        getCourses()
    }

    private fun getCourses() {
        val param = mutableMapOf<String, Any>()
        // colunmType carries the category id, the same field that dealData matches against
        // CourseItem.categoryId.
        param["colunmType"] = categoryId
        param["page"] = refreshLoad?.pageIndex ?: 1
        param["size"] = 15
        viewModel?.getCourse(param)
    }

}
