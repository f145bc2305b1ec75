/*
 * Shows the full list of quick-service entries and routes a tapped entry to its target. initData
 * sets up the RecyclerView, registers observers on MainViewModel's live data and then asks the
 * view model to fetch. The result arrives through an observer that replaces the adapter's list. A
 * tapped entry goes through quickEnter. It first tries AppHelper.authAndToTwings, then jumps
 * directly for actionType 5, and otherwise asks the server for permission with getAuth1 before
 * navigating.
 */
package com.garvetix.tougu.ui.main.child

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeAllServiceAdapter
import com.garvetix.tougu.data.AllQuickData
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_home_all_service.view.*

class AllServiceFragment : ModuleFragment(), HomeAllServiceAdapter.SetOnPageChangeListener {
    override fun getContentId(): Int = R.layout.fragment_home_all_service
    private var viewModel: MainViewModel? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initAction()
        initRecycler()
        // viewModel is only assigned in initHttp, and the observers are registered there too. So
        // the fetch must come after it, or the null-safe call does nothing and no result would be
        // observed.
        initHttp()
        httpGetAllService()
    }

    private fun initAction() {

    }

    // Built on first use in initRecycler, after the fragment has a view, so requireContext does
    // not throw. This fragment is passed in as the listener for page changes and quick entries.
    private val homeAllServiceAdapter by lazy {
        HomeAllServiceAdapter(requireContext(), this)
    }
    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL // 纵向滑动

        view!!.rv_service.layoutManager = layoutManager
        view!!.rv_service.adapter = homeAllServiceAdapter
    }

    /**
     * 初始化 viewModel
     */
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // The failure key is a literal string while the success key is taken from the function
        // name. Both must match the keys MainViewModel publishes under, or the observers never
        // fire.
        viewModel?.run {
            get("getHomeAllQuickFail")?.observe(this@AllServiceFragment, Observer<ApiException> {
                ToastUtils.toast(requireContext(), it.statusDesc)
            })
        }
        viewModel?.run {
            get(MainViewModel::getHomeAllQuick.name)?.observe(this@AllServiceFragment, Observer<List<AllQuickData>> {
                // Each emission replaces the whole list and redraws every row.
                homeAllServiceAdapter.setList(it)
                homeAllServiceAdapter.notifyDataSetChanged()
            })
        }
    }

    /**
     * 获取全部服务
     */
    private fun httpGetAllService() {
        viewModel?.getHomeAllQuick()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPageChange(position: Int) {
    }

    override fun quickEnter(item: HomeBannerData) {
        // 权限验证
        var isToTwing = AppHelper.authAndToTwings(requireContext(), viewModel, item)
        if (isToTwing) return
        if (item.actionType == 5) {
            AppHelper.toTwings(requireContext(), item)
            return
        }
        // 调用权限检测
        val map = LinkedHashMap<String, Any>()

        // Each content type keeps its id in a different field. Type 1 uses advisoryColumnId; types
        // 2, 3, 4 and 13 use contentId, or 0 when it is null; type 8 uses technicalIndexId; type 9
        // uses stockPoolId. Any other type sends only type with no id.
        when(item.contentType) {
            1 -> {
                map["id"] = item.advisoryColumnId
            }
            2, 3, 4, 13 -> {
                map["id"] = item.contentId?: 0
            }
            8 -> {
                map["id"] = item.technicalIndexId
            }
            9 -> {
                map["id"] = item.stockPoolId
            }
        }
        map["type"] = item.contentType
        viewModel?.getAuth1(map, object : ModuleNetViewModel.OnGetAuthListener{
            override fun success() {
                // The item is marked authorized before navigating, so toTwings receives it with
                // hasAuth = 1.
                item.hasAuth = 1
                // 有权限 可以前往
                AppHelper.toTwings(requireContext(), item)
            }

            override fun error(msg: ApiException?) {
                // Only status code 10001009 leads to the study page with type "6". Every other
                // error does nothing here.
                if (msg?.statusCode == 10001009) {
                    // 需要获取触点、

                    AppHelper.goToStudy(
                        requireContext(),
                        contentId = item.contentId,
                        type = "6"
                    )
                }
            }
        })
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
