/*
 * Shows one category's courses as a list whose rows are bound by CourseBind. With isHttpData,
 * pages come from MainViewModel.getCourse, and the "getCourse" LiveData observed in initHttp runs
 * each result through dealData and setList and appends it to datas. Otherwise a preset courseList
 * is shown through updatePageData each time the fragment becomes visible. datas holds every item
 * shown so far, so dealData can compare a new page's first item with the last one shown. reload
 * and updatePageData clear datas before starting over.
 */
package com.garvetix.tougu.ui.media.course

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseBind
import com.garvetix.tougu.ui.main.MainViewModel
import java.util.ArrayList
import java.util.LinkedHashMap

class CourseListFragment():ModuleListFragment<CourseData>(){

    /**
     * Assigned in initView; until then initHttp and httpGetCourses do nothing, because every call
     * on it is null-safe.
     */
    private var viewModel: MainViewModel? = null
    ///课程名
    private var courseName:String=""
    ///动态标签 筛选一级课程
    private var categories :List<CourseItem> = ArrayList()
    /**
     * Items in display order; only dealData reads it, taking its last element.
     */
    private var datas = ArrayList<CourseData>()
    //是否用网络加载数据 如果一级课程需要动态筛选 则只能一次全部拉取 如 全部直播
    //如果已知一级课程 则不用筛选，则用分页拉取 如 lv2
    private var isHttpData = true
    /**
     * Handed to the base class through getCallBackData.
     */
    private val callBackData: Any = CallBackData.EMPTY_CALLBACK

    override fun getCallBackData(): Any {
        return callBackData
    }
    private var categoryId:Int=0
    private var courseList: List<CourseData>? = null

 /**
  * This form leaves categories empty, so for category 30 no categoryName is filled in.
  */
 constructor(categoryId:Int,courseName:String,isHttpData:Boolean=true):this(){
     this.categoryId = categoryId
     this.courseName = courseName
     this.isHttpData = isHttpData
 }
    /**
     * A non-null courseList is what makes onSupportVisible show a fixed list.
     */
    constructor(categoryId:Int, courseName:String, categories: List<CourseItem>,courseList: List<CourseData>?=null,isHttpData:Boolean=true):this(){
        this.categoryId = categoryId
        this.courseName = courseName
        this.categories = categories
        this.isHttpData = isHttpData
        this.courseList= courseList
    }
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }


    override fun getItemBind(): IItemBind<CourseData> {
        return CourseBind(courseName)
    }

    override fun getItemLayout()  =R.layout.course_category_item
    override fun isCanShowStutus(): Boolean {
        return true
    }

    override fun onReload(v: View?, type: CallBackType?, stat: Int, isBnt: Boolean) {

    }

    /**
     * initHttp registers the observer before any page request can deliver a result.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        if (isHttpData){
            getRefreshLoad()?.setEnableRefresh(false)
            getRefreshLoad()?.setEnableLoadMore(true)
        }else{
            getRefreshLoad()?.setEnableRefresh(false)
            getRefreshLoad()?.setEnableLoadMore(false)
        }
    }

    /**
     * The arguments are not used; httpGetCourses reads the page index from the refresh layout
     * itself.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (isHttpData) {
            httpGetCourses()
        }
    }

   /**
    * Shows list as the whole list; datas restarts from it, so its first-in-category check sees no
    * earlier list.
    */
   fun updatePageData(list: List<CourseData>){
       datas.clear()
       val dealData = dealData(list)
       setList(dealData)
       dealData?.let { datas.addAll(it) }
   }

    private fun initHttp(){
        viewModel?.get<List<CourseData>?>("getCourse")?.observe(this, Observer {
            val dealData = dealData(it)
            setList(dealData)
            dealData?.let { datas.addAll(it) }
            // a full page (15 items) means more may follow
            if (it?.size?:0 >=15){
                getRefreshLoad()?.finishLoadMore()
            }else{
                getRefreshLoad()?.finishLoadMoreWithNoMoreData()
            }
        })
    }
    /**
     * Only category 30 is labelled and grouped; any other category gets the list back unchanged,
     * null included, while a null list for category 30 throws at the !!.
     */
    private fun dealData(courseDataList: List<CourseData>?): List<CourseData>? {
        if (categoryId == 30){
            courseDataList!!.forEach { courseData->
                categories.forEach {
                    if (courseData.colunmType== it.categoryId){
                        courseData.categoryName =it.courseName
                    }
                }
            }
            // Example: names [A, A, B] after a page ending in A give false, false, true; with
            // datas empty, the first item is true.
            courseDataList.forEachIndexed { index, courseData ->  if (index>0){
                courseDataList[index].isFirstInCategory =courseData.categoryName != courseDataList[index-1].categoryName
            }else if (index ==0 && datas.size >0){
                courseDataList[index].isFirstInCategory =courseData.categoryName != datas[datas.size-1].categoryName
            }else{
                courseDataList[index].isFirstInCategory=true
            }
            }
        }
        return courseDataList
    }
    fun setList(list:List<CourseData>?){
        // Uses page 1 when there is no refresh layout.
        setAdapterList(getRefreshLoad()?.pageIndex?:1,list)
    }
    override fun showIsEmpty() {
        // Reaches into the view tree as child 1, then its child 0; any cast or null failure is
        // logged, and the base empty view still shows.
        if (!isHashData){
            try {
                val itemViw = ((mView as ViewGroup)?.getChildAt(1) as ViewGroup)?.getChildAt(0) as LinearLayout

                itemViw?.gravity = Gravity.CENTER_HORIZONTAL
                itemViw?.setPadding(0,resources.getDimensionPixelSize(R.dimen.dimen_40px),0,0)
            }catch (e:Exception){
                ZfLog.printStackTrace(getTAG(),e)
            }
        }
        super.showIsEmpty()
    }
    fun reload(){
        // Resetting the page and datas makes the next first item start a new group; when
        // isHttpData is false, this only clears state.
        getRefreshLoad()?.pageIndex =1
        datas.clear()
        if (isHttpData){
            httpGetCourses()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every visibility, so the list is replaced each time, not appended to.
        if (courseList!=null) updatePageData(courseList?:ArrayList())
    }

    private fun httpGetCourses(){
        val maps = LinkedHashMap<String, Any>()
        maps["colunmType"] =categoryId
        maps["page"]= (getRefreshLoad()?.pageIndex?:1)
        // Matches the 15-item threshold the observer uses to decide whether more pages may follow.
        maps["size"]=15
        viewModel?.getCourse(maps)
    }
}
