/*
 * Shows the user's subscribed columns in a list and lets them unsubscribe, reloading the list
 * after each change. KingViewModel loads the list and handles the subscribe and unsubscribe calls,
 * and MainViewModel reports when the subscription limit is reached. The fragment only sends
 * requests and reacts to results posted under string keys such as "getSubColumn". initHttp
 * registers the observers before getData sends the first request. Later loads come from onResume,
 * pull-to-refresh and each successful unsubscribe.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.SubExclusiveList
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MyExcluSubAdapter
import com.garvetix.tougu.ui.info.second.SecondActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.LiveRetentionDialog
import com.garvetix.tougu.weiget.dialog.RetentionListener
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog
import kotlinx.android.synthetic.main.fragment_exclusive_sub.*

class SubExclusiveListFragment : ModuleFragment(), RetentionListener {

    private var viewModel: MainViewModel? = null
    private var kingViewModel: KingViewModel? = null
    private var adapter: MyExcluSubAdapter? = null
    private var hasSub = false
    private var advisoryId:Int = 0
    // Created in initData with this fragment as its RetentionListener, and shown by the
    // "getSubscribe" observer.
    private var liveRetentionDialog: LiveRetentionDialog? = null

    override fun initView() {
        // Both view models are created here. Later code reaches them only through safe calls, so a
        // missing model just skips its request or observer.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        super.initView()
    }

    override fun getContentId(): Int {
        return R.layout.fragment_exclusive_sub
    }

    private var page: Int = 1
    private val param = mutableMapOf<String, Any>()
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        rv_excl.layoutManager = LinearLayoutManager(requireContext())
        // The adapter passes a type with each child click, but this handler ignores type and
        // position and always offers to unsubscribe from the clicked item.
        adapter = MyExcluSubAdapter(requireContext(),object : MyExcluSubAdapter.OnItemChildClick{
            override fun click(type: Int, data: SubExclusiveList, position: Int) {
                UnSubscribeDialog(requireContext(),"取消订阅后，您将不会收到 ${data.name} 的消息推送。",object : UnSubscribeDialog.OnSureListener{
                    override fun onSure() {
                        val map = HashMap<String, Any>()
                        // The request names the column by its id with a fixed type of 1. Success
                        // is observed under "getImitateUnSubscribe", which reloads the list.
                        map["serviceId"] = data.id
                        map["type"] = 1
                        kingViewModel?.getImitateUnSubscribe(map)
                    }
                }).show()
            }
        })
        rv_excl.adapter = adapter
        // The observers are registered first so that the result of the first getSubColumn call is
        // handled by the adapter and the empty-view toggle.
        initHttp()
        getData()


        liveRetentionDialog = LiveRetentionDialog(this, requireContext())
        base_refreshload.setOnRefreshListener {
            getData()
            // finishRefresh runs right after the request is sent, so the spinner closes without
            // waiting for data. The new list still arrives through the "getSubColumn" observer.
            base_refreshload.finishRefresh()
        }

        tv_sub.setOnAntiShakeClickListener{
            SecondActivity.toSelf(requireContext(),1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment returns to the foreground, for example after the
        // subscribe page opened from tv_sub. On first display this adds a second load after the
        // one in initData.
        getData()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    private fun initHttp() {
        setBaseUpdata(viewModel)
        kingViewModel?.get<List<SubExclusiveList>>("getSubColumn")
            ?.observe(this, Observer {
                // Each result replaces the adapter contents wholesale. An empty list shows
                // ll_empty instead, for example after unsubscribing from the last column.
                adapter?.setList(it)
                adapter?.notifyDataSetChanged()
                if (it.size == 0) {
                    ll_empty.visibility = View.VISIBLE
                } else {
                    ll_empty.visibility = View.GONE
                }
            })
        kingViewModel?.get<ApiException>("getSubscribeError")?.observe(this, Observer {
            toast(it.message)
        })
        kingViewModel?.get<Any>("getSubscribe")
            ?.observe(this, Observer {
                // show runs before setTitle, so the dialog text is filled in after the dialog is
                // already visible.
                liveRetentionDialog?.show()
                liveRetentionDialog?.setTitle(
                    resources.getString(R.string.retention_success),
                    "订阅成功后，可收到该栏目资讯更新的消息推送，您可在 我的 - 我的订阅 中取消订阅",
                    26, 35
                )
            })
        kingViewModel?.get<Any>("getImitateUnSubscribe")
            ?.observe(this, Observer {
                getData()
            })

        // This observer listens on MainViewModel rather than KingViewModel. It fires when the
        // subscription count is at its limit and opens a purchase dialog explaining that.
        viewModel?.get<Any>("getSubscribeNoEnough")?.observe(this, Observer {
            var dialog:BuyCourseDialog = BuyCourseDialog(
                requireContext(),
                "已订阅的数量已达上限", "您当前的服务可以订阅的数量已达上限，不能订阅新的特训营。请至微信联系您的专属助理咨询。", 1
            )
            dialog.show()
        })
    }

    fun getData() {
        // The only trigger for loading. The list arrives later through the "getSubColumn"
        // observer.
        kingViewModel?.getSubColumn()
    }

    // Left empty: cancelling the retention dialog needs no follow-up here.
    override fun onCancelRetention() {
    }
}
