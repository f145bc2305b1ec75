/*
 * Shows one column of exclusive content: a paged vertical list of SelfRecord items, a horizontal
 * strip of AdvisoryTop stock cards, and a subscribe toggle. initData registers the LiveData
 * observers first, then sets up the page views and the stock strip, and then requests page 1. The
 * page-1 response also carries a "|"-separated string that sets the header image, the description
 * and the subscription state, and chooses the list adapter's mode. The adapter is created there
 * once, and the stock-card request follows it. hasSub is shared by that parser, the subscribe
 * observers and the click handler, and scrolling fades the title bar in.
 */
package com.garvetix.tougu.ui.info.exclusive

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garvetix.tougu.R
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.AdvisoryTop
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.Apps
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.LiveRetentionDialog
import com.garvetix.tougu.weiget.dialog.RetentionListener
import com.garvetix.tougu.weiget.dialog.ShareDialog
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog
import kotlinx.android.synthetic.main.fragment_exclusive_info2.*

class ExclusiveInfoFragment : ModuleFragment(), RetentionListener {

    private val duJia: MutableList<Any> = arrayListOf()
    private var stockAdapter: SimpleBaseAdapter<AdvisoryTop>? = null


    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false

    private var isShowTitle = true

    private var viewModel: MainViewModel? = null

    override var isImmersionStatusDark = false

    override fun getContentId(): Int = R.layout.fragment_exclusive_info2

    override var isImmersionBarEnabled: Boolean = true

    private var shareDialog: ShareDialog? = null

    // Request parameters are kept in one map that every call to httpGetListData overwrites in
    // place. columnId and id both come from the advisoryId argument.
    private var param: MutableMap<String, Any> = mutableMapOf()

    private var adapter: Exclusive2Adapter? = null

    private var adapterList: MutableList<SelfRecord> = mutableListOf()

    private var kingViewModel: KingViewModel? = null

    private var advisoryId: Int = 0

    private var hasSub: Boolean = false

    // Holds the last page that was requested. The error callback moves it back so that a failed
    // load-more asks for the same page again.
    private var pageNum = 1

    private lateinit var liveRetentionDialog: LiveRetentionDialog

    // Creates the retention dialog on first use. It returns null while the fragment is not added
    // or is detached, and callers use ?. so nothing is shown then.
    private fun getLiveRetentionDialog(): LiveRetentionDialog? {
        if (isAdded && !isDetached) {
            if (!::liveRetentionDialog.isInitialized) liveRetentionDialog = LiveRetentionDialog(this, requireContext())
            return liveRetentionDialog
        }
        return null
    }

    override fun initView() {
        // The title area is shown unless the caller passes isShowTitle=false.
        isShowTitle = arguments?.getBoolean("isShowTitle", true) ?: true
        advisoryId = arguments?.getInt("advisoryId", 0)!!
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()

        initPageView()

        initViewPager()
        httpGetListData(1)
    }


    private fun initViewPager() {
        // Each AdvisoryTop becomes one horizontal card. Only the card at position 0 gets a 16dp
        // start margin, so the strip is inset at its left edge and not between cards.
        stockAdapter = object : SimpleBaseAdapter<AdvisoryTop>(requireContext(), R.layout.item_exclusive_stock) {
            override fun onConvert(holder: ItemView?, item: AdvisoryTop, position: Int, itemCount: Int) {
                val view = holder?.getView<View>(R.id.stockCardView)
                val layoutParams: RecyclerView.LayoutParams =
                    view?.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = if (position == 0) DisplayUtil.dpToPx(16).toInt() else 0
                view.layoutParams = layoutParams

                holder?.setText(R.id.nameTxt, "[${item.stock}]")
                // Prints the increase with two decimals and a percent sign, for example 3.456
                // becomes "3.46%".
                holder?.setText(R.id.riseTxt, String.format("%.02f%%", item.increase))
                holder?.setText(R.id.descTxt, item.title.toString())
                view.setOnAntiShakeClickListener {
                    // A null jumpUrl is passed as an empty string instead of null.
                    AppWebActivity.toAppWeb(mContext, item.jumpUrl ?: "")
                }
            }

        }
        stockRv.layoutManager = LinearLayoutManager(requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false)
        stockRv.adapter = stockAdapter
    }

    private fun initAdvisoryRecycler(isVip: Boolean) {
        adapter = Exclusive2Adapter(requireContext(), object : Exclusive2Adapter.OnColumnClickListener {
            override fun columnData(data: SelfRecord) {
            }

        }, isVip)

        rv_excl.layoutManager = LinearLayoutManager(requireContext())
        rv_excl.adapter = adapter
    }

    private fun initPageView() {

        if (isShowTitle) {
            // When the title is shown, the container is padded by the full title height and the
            // bar only by the status bar height, so content starts below both.
            ll_title?.setPadding(0, DisplayUtil.getTitleAllHeight(), 0, 0)
            ll_title.visibility = View.VISIBLE
            base_title_bar?.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
            exclusive_info_title.text = arguments?.getString("itemName")
            base_title_name.text = arguments?.getString("itemName")
            // The title-bar text acts as a second subscribe button by forwarding the click to
            // subscriptGp.
            base_title_right_tv.setOnAntiShakeClickListener {
                subscriptGp.performClick()
            }
        } else {
            ll_title.visibility = View.GONE
        }


        base_refreshload.setEnableRefresh(true)//刷新
        // Load-more stays off until the first list response, whose final block turns it on.
        base_refreshload.setEnableLoadMore(false) //加载更多

        base_title_back.setOnAntiShakeClickListener {
            activity?.finish()
        }
        // The spinner is dismissed at once and the list is reloaded from page 1, which clears the
        // old items.
        base_refreshload.setOnRefreshListener {
            base_refreshload.finishRefresh()
            httpGetListData(1)
        }

        base_refreshload.setOnLoadMoreListener {
            base_refreshload.finishLoadMore()
            httpGetListData(pageNum + 1)
        }

        // Subscribing is sent right away. Unsubscribing first needs the user to confirm in a
        // dialog, and hasSub decides which path runs. Both requests send serviceId=advisoryId and
        // type=1.
        subscriptGp.setOnAntiShakeClickListener {
            val param = hashMapOf<String, Any>()
            param["serviceId"] = advisoryId
            param["type"] = 1
            if (hasSub) {
                UnSubscribeDialog(requireContext(),
                    "取消订阅后，您将不会收到${arguments?.getString("itemName")}的消息推送。", object : UnSubscribeDialog.OnSureListener{
                    override fun onSure() {
                        kingViewModel?.getUnSubscribe(param)
                    }
                }).show()
            } else {
                kingViewModel?.getSubscribe(param)
            }

        }

        //首次进入页面，标题白色
        base_title_right_tv.alpha = 0f
        // Alpha 0 draws the bar in its transparent, white-text state to match the hidden right
        // text.
        DisplayUtil.setWhiteTitlePushColor(0f,
            base_title_bar,
            base_title_name,
            base_title_back,
            null,
            null,
            null,
            base_title_line,
            false)

        sl_main.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            var lastAlpha: Float = 0f
            override fun onScrollChange(v: NestedScrollView,
                                        scrollX: Int,
                                        scrollY: Int,
                                        oldScrollX: Int,
                                        oldScrollY: Int) {
                // Maps scroll distance onto 0–255 across one title height. For example, with a
                // 200px title, scrollY 100 gives 127 and an alpha of about 0.498, so the status
                // text stays light. scrollY 400 gives 510, and alpha is clamped to 1.
                val percent = (scrollY * 255) / DisplayUtil.getTitleAllHeight()
                // Once fully opaque, later scrolls past the title height change nothing and return
                // early.
                if (percent >= 255 && lastAlpha >= 1) {
                    return
                }
                lastAlpha = percent.toFloat() / 255
                if (lastAlpha > 1) {
                    lastAlpha = 1f
                }
                base_title_right_tv.alpha = lastAlpha
                DisplayUtil.setWhiteTitlePushColor(lastAlpha,
                    base_title_bar,
                    base_title_name,
                    base_title_back,
                    null,
                    null,
                    null,
                    base_title_line,
                    false)
                // The status-bar text turns dark once the bar is more than half opaque.
                changeStatusTxtColor(lastAlpha > 0.5f)

            }

        })
    }

    private fun initHttp() {
        // Registers this fragment's base update handling with MainViewModel before any request
        // uses it.
        setBaseUpdata(viewModel)

        // Signals that the subscription quota is full. It shows a one-button purchase/limit dialog
        // and leaves the subscription state as it was.
        kingViewModel?.get<Any>("getSubscribeNoEnough")
            ?.observe(this,
                Observer<Any> { liveDataResult ->
                    BuyCourseDialog(requireContext(),
                        "已订阅的数量已达上限",
                        "您当前的服务可以订阅的数量已达上限，不能订阅新的特训营。请至微信联系您的专属助理咨询。",
                        1).show()
                })

        kingViewModel?.get<ApiException>("getSubscribeError")
            ?.observe(this,
                Observer<ApiException> { liveDataResult ->
                    toast(liveDataResult.message)
                })

        // A successful subscribe switches both labels to the subscribed style and sets hasSub, so
        // the next tap takes the unsubscribe path. The retention dialog is shown and then given
        // its title and text.
        kingViewModel?.get<Any>("getSubscribe")
            ?.observe(this,
                Observer<Any> { liveDataResult ->
                    tv_subscript.setBackgroundResource(R.drawable.bg_cccccc_5radius)
                    tv_subscript.text = "已订阅"
                    base_title_right_tv.text = "已订阅"
                    hasSub = true
                    getLiveRetentionDialog()?.show()
                    getLiveRetentionDialog()?.setTitle(
                        resources.getString(R.string.retention_success),
                        "订阅成功后，可收到该栏目资讯更新的消息推送，您可在 我的 - 我的订阅 中取消订阅",
                        26,
                        35)
                })
        // A successful unsubscribe returns both labels to the red "+" style and clears hasSub.
        kingViewModel?.get<Any>("getUnSubscribe")
            ?.observe(this,
                Observer<Any> { liveDataResult ->
                    toast("取消订阅成功")
                    tv_subscript.setBackgroundResource(R.drawable.bg_red_ef4032_5radius)
                    tv_subscript.text = "+订阅"
                    base_title_right_tv.text = "+订阅"
                    hasSub = false
                })

    }

    // Requests one page of 15 records. Page 1 replaces the list, and later pages append to it.
    private fun httpGetListData(pageNum: Int) {
        this.pageNum = pageNum
        param["columnId"] = arguments?.getInt("advisoryId", 0)!!
        param["id"] = arguments?.getInt("advisoryId", 0)!!
        param["page"] = pageNum
        param["size"] = 15
        viewModel?.request({
            it.getNewListData(param)
        },
            {
                //获取栏目列表
                if (pageNum == 1) adapterList.clear()
                if (it != null && it.size > 0) {
                    adapterList.addAll(it)
                    if (pageNum == 1) {
                        // The first record's columnName replaces the title taken from the
                        // arguments, but only when it is non-empty and the title area is shown.
                        var title = it[0].columnName ?: ""
                        if (title.isNotEmpty() && isShowTitle) {
                            exclusive_info_title?.text = title
                            base_title_name?.text = it[0].columnName ?: ""
                        }
                    }
                }
                // The empty view depends on the whole accumulated list, not on this page alone.
                ll_empty?.visibility = if (adapterList.size == 0) View.VISIBLE else View.GONE
            },
            {
                toast(it.statusDesc)
                // Moves the stored page back only for load-more. For example, a failed request for
                // page 3 leaves pageNum at 2, so the next load-more asks for page 3 again.
                if (pageNum > 1) this@ExclusiveInfoFragment.pageNum -= 1
            },
            {
                // The extra value is only parsed for page 1, so header, subscription state and
                // adapter mode are not reread on load-more.
                if (pageNum == 1) {
                    var exclusiveType = 0
                    try {
                        // header, description and subscription state are sent as "|"-separated fields
                        val list = (it as String).split("|")
                        // Field 1 is an image URL for the title background, field 2 the
                        // description, field 3 controls whether subscribing is offered, and field
                        // 4 the current subscription state. Fields 3 and 4 count as true when they
                        // contain "true".
                        if (list.size >= 5) {
                            Glide.with(requireActivity())
                                .load(list[1])
                                .into(object : SimpleTarget<Drawable>() {
                                    override fun onResourceReady(resource: Drawable,
                                                                 transition: Transition<in Drawable>?) {
                                        // The image loads asynchronously, so the background is
                                        // applied only if the fragment is still attached.
                                        if (!isDetached) ll_title?.setBackgroundDrawable(resource)
                                    }
                                })
                            tv_des.text = list[2]
                            subscriptGp.visibility =
                                if (list[3].contains("true")) View.VISIBLE else View.GONE
                            if (list[4].contains("true")) {
                                tv_subscript.setBackgroundResource(R.drawable.bg_cccccc_5radius)
                                tv_subscript.text = "已订阅"
                                base_title_right_tv.text = "已订阅"
                                hasSub = true
                            } else {
                                tv_subscript.setBackgroundResource(R.drawable.bg_red_ef4032_5radius)
                                tv_subscript.text = "+订阅"
                                base_title_right_tv.text = "+订阅"
                                hasSub = false
                            }
                        }
                        if (list.size >= 6) {
                            // Field 5 equal to "2" selects mode 2, and anything else selects 1.
                            // Debug builds always use 2. If the value is not a String or has fewer
                            // fields, exclusiveType stays 0 and the adapter gets false.
                            exclusiveType = if (list[5] == "2") 2 else 1
                            if (Apps.isDebug()) exclusiveType = 2
                        }
                    } catch (e: Exception) {
                        ZfLog.printStackTrace(e)
                    }
                    // The adapter is built only once, on the first page-1 response, so a later
                    // refresh does not change its mode. Later pages only change adapterList and
                    // then call notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = Exclusive2Adapter(requireContext(), object : Exclusive2Adapter.OnColumnClickListener {
                            override fun columnData(data: SelfRecord) {

                            }

                        }, exclusiveType == 2)
                        adapter!!.setList(adapterList)
                        rv_excl?.layoutManager = LinearLayoutManager(requireContext())
                        rv_excl?.adapter = adapter
                    }
                    // The stock-card strip is fetched again on every page-1 load, including
                    // pull-to-refresh.
                    httpGetAdvisoryTop()
                }
            }) {
                // Redraws the list with whatever adapterList now holds and turns load-more on.
                adapter?.notifyDataSetChanged()
                base_refreshload?.setEnableLoadMore(true)
            }

    }

    private fun httpGetAdvisoryTop() {
        viewModel?.request({
            val params = mutableMapOf<String, Any>()
            params["columnId"] = arguments?.getInt("advisoryId", 0)!!
            it.getAdvisoryTop(params)

        }, {
            // A null or empty result hides the stock section instead of showing an empty strip.
            if (it != null && it.size > 0) {
                ZfLog.d(getTAG(), "getAdvisoryTop[],len=${it.size}")
                stockGp?.visibility = View.VISIBLE
                stockAdapter?.setList(it)
                stockAdapter?.notifyDataSetChanged()
            } else {
                stockGp?.visibility = View.GONE
            }
        }, {
            // Status code 10005002 hides the stock section without a toast. Any other error keeps
            // the section as it is and shows the server's message.
            if (it.statusCode == 10005002) {
                stockGp?.visibility = View.GONE
            } else toast(it.statusDesc)
        })
    }


    // Required by RetentionListener. Cancelling the retention dialog leaves the subscription state
    // unchanged.
    override fun onCancelRetention() {
        //取消留存,什么都不做
    }

}
