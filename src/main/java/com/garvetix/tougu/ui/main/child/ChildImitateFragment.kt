/*
 * Builds a home panel that joins one featured news record with a list of ImitateListData rows
 * shown by an embedded ImitateChildFragment. initData adds the child fragment once, registers
 * observers on MainViewModel and KingViewModel, and then calls updatePage. updatePage always
 * fetches the news record but fetches the list only while the fragment is visible. Otherwise
 * isInit stays false and onSupportVisible fetches the list on the next show. The news observer
 * fills or hides the rl_image block. The list observer drops rows below the yield threshold before
 * passing them to the child fragment.
 */
package com.garvetix.tougu.ui.main.child

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.data.enum_.ImitateSort
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateChildFragment
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.utils.DisplayUtil
import kotlinx.android.synthetic.main.fragment_home_child_imitate.view.*

class ChildImitateFragment : ModuleFragment(), ChildScroll {
    override fun getContentId(): Int = R.layout.fragment_home_child_imitate
    private var viewModel: MainViewModel? = null
    private var imitmateFragment: ImitateChildFragment? = null
    //内部变量;
    private var kingViewModel: KingViewModel? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Pull-to-refresh and load-more are both off, so reloading goes through updatePage.
        view!!.refreshView.setEnableRefresh(false)
        view!!.refreshView.setEnableLoadMore(false)

        // The null check keeps the child fragment from being added a second time if initData runs
        // again on this instance.
        if (imitmateFragment == null) {
            imitmateFragment = ImitateChildFragment(-1, null, true)
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction
                .add(R.id.fl_container, imitmateFragment!!)//添加首页的fragment到FrameLayout
                .show(imitmateFragment!!)//显示该fragment
                .commit()//提交事务
        }

        initPageView()
        initHttp()
        updatePage()
    }

    private fun initPageView() {
        view!!.rl_more.setOnAntiShakeClickListener {
            ImitateActivity.toUserAction(context, 1)
        }
    }

    /**
     * 初始化 viewModel
     */
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        // The error key is a literal string while the success key comes from the function name. A
        // failure hides the featured block.
        viewModel?.run {
            get("getNewListDataFail")?.observe(this@ChildImitateFragment, Observer<ApiException> {

                // 隐藏 热点图片
                view!!.rl_image.visibility = View.GONE
            })
        }
        viewModel?.run {
            get(MainViewModel::getNewListData.name)?.observe(this@ChildImitateFragment, Observer<List<SelfRecord>> { list ->

                if (!list.isNullOrEmpty()) {
                    // 显示 热点图片
                    view!!.rl_image.visibility = View.VISIBLE

                    // The first record's own image is used when it is non-empty. Otherwise the URL
                    // comes from the first StatisticsCons entry whose dictType is image_list and
                    // dictLabel is special_advisory_image. If no entry matches, the image view is
                    // left as it was.
                    if (list[0].img != null && list[0].img!!.isNotEmpty()) {
                        SimpleLoader.loadRadius(view!!.iv_home, list[0].img!!, DisplayUtil.dpToPxInt(4), R.mipmap.img_load_fail)
                    } else {
                        // 没图片
                        for (d in StatisticsCons.imgUrls) {
                            if (d.dictType == "image_list" && d.dictLabel == "special_advisory_image") {
                                SimpleLoader.loadRadius(view!!.iv_home, d.dictValue, DisplayUtil.dpToPxInt(4), R.mipmap.img_load_fail)
                                break
                            }
                        }
                    }

                    // 热点信息测点击事件
                    view!!.iv_home.setOnAntiShakeClickListener {
                        // A null url opens the web page with an empty string.
                        AppWebActivity.toAppWeb(requireContext(), list[0].url?: "")
                    }

                    // 标题 、时间
                    view!!.tv_image_title.text = "— ${list[0].columnName} —"
                    view!!.tv_image_time.text = list[0].releaseTime
                    view!!.tv_image_des.text = list[0].title

                    // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the block is measured
                    // at its preferred size after its texts change.
                    view!!.rl_image.measure(0, 0)

                } else {
                    // 隐藏 热点图片
                    view!!.rl_image.visibility = View.GONE
                }
            })
        }

        kingViewModel?.run {
            get(KingViewModel::getImitateList.name)?.observe(this@ChildImitateFragment, Observer<List<ImitateListData>> { datas ->
                val rows = datas?: arrayListOf()
                // 降序，过滤小于 3%的
                val keptRows = ArrayList<ImitateListData>()
                for (row in rows) {
                    // Rows are kept when totalYieldRate is 3 or more. A row at exactly 3 stays and
                    // any row below 3 is dropped. Ordering is left to updateList through
                    // ProfitRateDes.
                    if (row.totalYieldRate >= 3) {
                        keptRows.add(row)
                    }
                }
                imitmateFragment?.updateList(keptRows, ImitateSort.ProfitRateDes)

            })
        }
    }

    /**
     * 获取热点新闻的列表
     */
    private fun httpGetNewListData() {
        // Asks for page 1 with size 1, one record from column 107, and the observer only reads
        // list[0].
        val params = LinkedHashMap<String, Any>()
        params["columnId"] = "107"
        params["page"] = 1
        params["size"] = 1
        viewModel?.getNewListData(params)
    }

    // 模拟列表 需要初始化一次／
    private var isInit = false
    /**
     * http 获取模拟哦列表
     */
    private fun httpGetImitateList() {
        // isInit is set before the request goes out. onSupportVisible will not request the list
        // again, even after a failure, until updatePage clears the flag.
        isInit = true
        val params = HashMap<String, Any>()
        kingViewModel?.getImitateList(params)
    }

    /**
     * 更新页面
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Every time the page becomes visible it scrolls to the top. It fetches the list only when
        // updatePage left it unfetched while the page was hidden, or when it was never fetched.
        scrollToTop()
        if (!isInit) httpGetImitateList()
    }

    /**
     * 滚动到 top
     */
    override fun scrollToTop() {
        view!!.scrollView.scrollTo(0, 0)
    }

    /**
     * 更新界面
     */
    override fun updatePage() {
        // Clearing isInit marks the list as stale. When the page is hidden, the fetch waits for
        // onSupportVisible. When it is visible, the fetch runs now and sets isInit back to true.
        isInit = false
        httpGetNewListData()
        if (isSupportVisible()) {
            httpGetImitateList()
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

}
