/*
 * Shows a paged list of lecturer information records for one icId and reports the list's measured
 * height to a listener. initView creates the view model, and initData subscribes to its result
 * LiveData and then requests page 1; later pages go through onRefreshLoad. Each delivered page is
 * handed to the base paging helper, and after the next layout the list's total scroll height is
 * sent to the listener along with this fragment's position. Tapping an item checks authorization
 * before opening the topic screen.
 */
package com.garvetix.tougu.ui.live

import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.MyRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.LiveInfoListBind
import com.garvetix.tougu.dialog.ShareDialog
import com.garvetix.tougu.dialog.SharesListener
import com.garvetix.tougu.ui.course.TeacherInfoFragment
import com.garvetix.tougu.ui.topic.TopicInfoActivity

class LiveInfoListFragment(
    var listener: TeacherInfoFragment.OnHeightChangeListener? = null,
    var position: Int = 0
) :
    ModuleListFragment<Any>(), SharesListener {
    private var shareDialog: ShareDialog? = null
    private var viewModel: LiveViewModel? = null
    /**
     * One map is reused for every request; each call overwrites all three keys before sending.
     */
    private val param: MutableMap<String, Any> = LinkedHashMap()
    /**
     * Stays "0" unless setIcId runs before initData, because the first request reads it there.
     */
    private var icId = "0"
    private var currentPage = 1

    override fun getStatRootId(): Int {
        return super.getStatRootId()
    }

    override fun showIsEmpty() {
        super.showIsEmpty()
    }

    override fun getCallBackData(): Any {
        return CallBackData(R.mipmap.optional_empty, "暂无情报，敬请期待", "")
    }

    override fun initView() {
        // Assigned before super.initView so the view model already exists when upDataUi and the
        // requests use it.
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    /**
     * Last reported list height; 600 is sent until a real layout has been measured.
     */
    private var height = 600
    /**
     * Only requests made after this call use the new id.
     */
    fun setIcId(icId: String) {
        this.icId = icId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The observers are attached before the first request is sent.
        upDataUi()
        setLoadMoreOpen(true)
        param["icId"] = icId
        param["currentPage"] = 1
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)

    }

    private fun upDataUi() {
        setBaseUpdata(viewModel)
        viewModel?.get<List<MyRecord>>("getLecturerInformationMsg")?.observe(
            this,
            Observer<List<MyRecord>> { list ->
                setDataIndexSize(10, currentPage, list?.size ?: 0, list)
                val viewTreeObserver = baseRv?.viewTreeObserver //获取获取控件的视图树观察者（获取ViewTreeObserver对象）

                // A new one-shot listener is added for each delivered page, so each result
                // triggers exactly one measurement.
                viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {             //给视图树添加全局 布局监听器
                    override fun onGlobalLayout() {        //监听方法，当视图树全局变化时，会调用
                        val viewTreeObserver = baseRv?.viewTreeObserver //获取获取控件的视图树观察者（获取ViewTreeObserver对象）
                        viewTreeObserver?.removeOnGlobalLayoutListener(this) //从视图树中移除该全局观察者（避免视图树重复调用该监听器）
                        // Uses the full content height rather than the visible height; an empty
                        // list measures 0 and is reported as 1000.
                        height = baseRv!!.computeVerticalScrollRange() //获取该列表最终高度
                        if (height == 0) {
                            height = 1000
                        }
                        listener?.change(height, position)
                    }
                })
            })

        viewModel?.get<ApiException>("getLechturerInformationMsgError")?.observe(this, Observer<ApiException> {
        })

    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // Stored so the observer can tell the paging helper which page the next result belongs to.
        currentPage = pageIndex
        param["icId"] = icId
        param["currentPage"] = pageIndex
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)
    }

    override fun isShowBnt(): Boolean {
        return false
    }

    override fun getItemLayout(): Int {
        return R.layout.home_data_item
    }


    override fun getItemBind(): IItemBind<Any> {
        return LiveInfoListBind(object : LiveInfoListBind.OnTeacherClickListener {
            override fun onClick(data: MyRecord) {
                val map: MutableMap<String, Any> = LinkedHashMap()
                map["id"] = data.columnId
                map["type"] = 1
                // The id is columnId with type 1, and the topic screen opens only if the check
                // succeeds; a null columnName becomes "".
                viewModel?.getAuth1(map, object : ModuleNetViewModel.OnGetAuthListener {
                    override fun success() {
                        TopicInfoActivity.toTopicInfo(
                            context,
                            data.columnId,
                            data.columnName ?: ""
                        )
                    }

                    override fun error(msg: ApiException?) {
                        msg?.statusCode
                    }
                })
            }

        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-sends the last height when the page becomes visible so the host can resize to it;
        // position tells the host which page this is.
        listener?.change(height, position)
    }

    override fun shareBack(stat: Int, type: Int, shareData: ShareData?) {
    }

    private fun showShareDialog(shareData: ShareData) {
        shareDialog = ShareDialog(requireContext(), shareData, this)
        // Clearing the field on dismiss means the next call always builds a new dialog.
        shareDialog?.setOnDismissListener { shareDialog = null }
        shareDialog?.show()
    }
}
