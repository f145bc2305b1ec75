/*
 * Lists a lecturer's information records ten per page, loaded through LiveViewModel for the
 * current icId. initData first registers the observers in initHttp and then requests page 1. Each
 * result is handed to setDataIndexSize, and after the next layout the list's measured scroll
 * height is reported to the listener together with this fragment's position. Tapping a record
 * first asks getAuth1 about that record's column and opens the topic page only on success.
 */
package com.garvetix.tougu.ui.media.advisor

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
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.weiget.dialog.ShareDialog
import com.garvetix.tougu.weiget.dialog.SharesListener

/**
 * 暂未使用
 *
 */
@Deprecated("暂未使用")
class LiveInfoListFragment(
    listener: TeacherInfoFragment.OnHeightChangeListener? = null,
    position: Int = 0
) : ModuleListFragment<Any>(), SharesListener {

    private var shareDialog: ShareDialog? = null
    private var viewModel: LiveViewModel? = null
    var listener: TeacherInfoFragment.OnHeightChangeListener? = null
    var position = 0
    private var param: MutableMap<String, Any> = mutableMapOf()
    /**
     * Stays "0" unless setIcId runs before initData or a refresh, because param is filled from
     * this field at those points.
     */
    private var icId: String = "0"
    private var currentPage: Int = 1
    /**
     * This is the last measured list height, resent whenever the fragment becomes visible. It
     * stays at 600 until the first page is laid out.
     */
    private var height = 600

    /**
     * Constructor values are copied into public mutable properties, so a host can change them
     * later.
     */
    init {
        this.listener = listener
        this.position = position
    }

    override fun getStatRootId(): Int {
        return super.getStatRootId()
    }

    override fun showIsEmpty() {
        super.showIsEmpty()
    }

    override fun getItemBind(): IItemBind<Any> {
        return LiveInfoListBind(
            object :
                LiveInfoListBind.OnTeacherClickListener {
                override fun onClick(data: MyRecord) {
                    var map: MutableMap<String, Any> =
                        mutableMapOf()
                    // The auth check sends the record's column id with type 1.
                    map["id"] = data.columnId
                    map["type"] = 1
                    viewModel?.getAuth1(map, object : ModuleNetViewModel.OnGetAuthListener {
                        override fun success() {
                            // The topic page opens only from the success callback. The error
                            // callback changes nothing on screen.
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

    override fun getItemLayout(): Int {
        return R.layout.home_data_item
    }

    override fun getCallBackData(): Any {
        return CallBackData(R.mipmap.optional_empty, "暂无情报，敬请期待", "")
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    fun setIcId(icId: String) {
        this.icId = icId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        setLoadMoreOpen(true)
        param["icId"] = icId
        param["currentPage"] = 1
        // The page size of 10 matches the 10 passed to setDataIndexSize, so paging logic and
        // request agree.
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)
    }

    /**
     * 初始化网络请求
     */
    private fun initHttp() {
        setBaseUpdata(viewModel!!)
        // This key must match the name under which the view model posts page results.
        viewModel?.get<List<MyRecord>>("getLecturerInformationMsg")
            ?.observe(this@LiveInfoListFragment, Observer<List<MyRecord>> {
                // A null result is treated as size 0.
                setDataIndexSize(10, currentPage, it?.size ?: 0, it)
                // A fresh listener is added for each result and removes itself on the first layout
                // pass, so each page gives exactly one measurement.
                baseRv?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        baseRv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        height = baseRv!!.computeVerticalScrollRange()
                        // An empty list measures 0. It is reported as 1000 instead, so the host
                        // never gets a zero height.
                        if (height == 0) {
                            height = 1000
                        }
                        listener?.change(height, position)
                    }

                })
            })
        // Errors are observed with an empty observer, so a failed page request changes nothing
        // here.
        viewModel?.get<ApiException>("getLechturerInformationMsgError")
            ?.observe(this@LiveInfoListFragment, Observer<ApiException> { })
    }


    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // currentPage is stored so the observer passes the same page index to setDataIndexSize
        // when that page arrives.
        currentPage = pageIndex
        param["icId"] = icId
        param["currentPage"] = pageIndex
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)
    }

    override fun shareBack(stat: Int, type: Int, shareData: ShareData?) {

    }

    private fun showShareDialog(shareData: ShareData) {
        shareDialog = ShareDialog(requireActivity(), shareData, this)
        // The reference is cleared on dismiss, so each call builds a fresh dialog.
        shareDialog?.setOnDismissListener { shareDialog = null }
        shareDialog?.show()
    }

    override fun isShowBnt(): Boolean = false

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The cached height is resent on each visibility change, so the host can resize its
        // container for this position without waiting for a new page.
        listener?.change(height, position)
    }
}
