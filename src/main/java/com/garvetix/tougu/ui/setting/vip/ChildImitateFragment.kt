/*
 * Shows a list of imitate items split into a subscribed section and an unsubscribed section, and
 * lets the user subscribe or unsubscribe each one. A load starts in updatePage, which asks
 * KingViewModel for the list. Observers on KingViewModel's keyed LiveData split the result, sort
 * each part and refill the two ImitateAdapters. A row tap goes from the adapter callback to
 * onItemClick, which stores the tapped item in optImitateListData while a subscribe or unsubscribe
 * request runs. The result observers read that field to flip the item's subscript flag, log a
 * behavior record and clear it. Loads run on first visibility, on later resumes while visible, and
 * on pull-to-refresh.
 */
package com.garvetix.tougu.ui.setting.vip

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.adapter.setColorText
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.data.Storage
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.SubscribeDialog
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog

import org.json.JSONObject
import java.util.Locale

class ChildImitateFragment : ModuleFragment(), ChildScroll {

    override fun getContentId(): Int {
            return R.layout.fragment_vip_center_imitate
        }

    private var viewModel: MainViewModel? = null
    private var kingModel: KingViewModel? = null

    /**
     * initHttp runs first so kingModel exists and every observer is registered before any request
     * can start. The observers use null-safe calls on the adapters, so a list that arrives before
     * initRecyclerView only updates the backing lists.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        initRecyclerView()
        initPageView()
    }

    /**
     * recyclerAdapter shows the subscribed items and recycler2Adapter shows the unsubscribed ones.
     */
    private var recyclerAdapter: SimpleBaseAdapter<ImitateListData>? = null
    private var recycler2Adapter: SimpleBaseAdapter<ImitateListData>? = null

    /**
     * Working lists rebuilt from scratch on each list emission: recyclerList gets items whose
     * subscript is true, recycler2List gets the rest.
     */
    private var recyclerList = mutableListOf<ImitateListData>()
    private var recycler2List = mutableListOf<ImitateListData>()

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        kingModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)

        // Every result comes back on a LiveData looked up by string key in KingViewModel; a
        // list-load failure only shows the server's statusDesc as a toast.
        kingModel?.get<ApiException?>("getImitateVipListError")?.observe(this) {
            toast(it?.statusDesc)
        }
        // A null or empty list shows the nothingTxt placeholder and leaves the scroll view
        // invisible, with both adapters keeping their old contents.
        kingModel?.get<List<ImitateListData>?>("getImitateVipList")?.observe(this) { list ->

            if (list == null || list.size == 0) {
                requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility =
                    View.INVISIBLE
                return@observe
            }

            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE

            // Both lists are cleared before partitioning so repeated refreshes do not append
            // duplicates.
            recyclerList.clear()
            recycler2List.clear()

            // Example: A(subscribed, 5), B(unsubscribed, 3), C(subscribed, 9) gives recyclerList
            // [C, A] after the sort below and recycler2List [B].
            for (item in list) {
                if (item.subscript) {
                    recyclerList.add(item)
                } else {
                    recycler2List.add(item)
                }
            }

            // Sorts by totalYieldRate, highest first; the size guard only skips sorting lists with
            // zero or one element.
            if (recyclerList.size > 1) {
                recyclerList.sortByDescending {
                    it.totalYieldRate
                }
            }
            if (recycler2List.size > 1) {
                recycler2List.sortByDescending {
                    it.totalYieldRate
                }
            }

            // 我的订阅
            requireView().findViewById<LinearLayout>(R.id.itemGp).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

            // 未订阅
            requireView().findViewById<LinearLayout>(R.id.item2Gp).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler2View).visibility = View.VISIBLE

            // Both sections are made visible first and then any empty one is hidden; since the
            // list is non-empty, at most one part can be empty, so the else-if covers every case.
            if (recyclerList.size == 0) {
                // 我的订阅
                requireView().findViewById<LinearLayout>(R.id.itemGp).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            } else if (recycler2List.size == 0) {
                // 未订阅
                requireView().findViewById<LinearLayout>(R.id.item2Gp).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler2View).visibility = View.GONE
            }

            // Section headers show the counts in full-width parentheses, e.g. "（2）".
            requireView().findViewById<TextView>(R.id.itemTxt).text = "（${recyclerList.size}）"
            requireView().findViewById<TextView>(R.id.item2Txt).text = "（${recycler2List.size}）"

            // The adapters get the same ImitateListData objects as the working lists, so a later
            // change to an item's subscript flag shows in its row after notifyDataSetChanged.
            recyclerAdapter?.list?.clear()
            recycler2Adapter?.list?.clear()
            recyclerAdapter?.list?.addAll(recyclerList)
            recycler2Adapter?.list?.addAll(recycler2List)
            recyclerAdapter?.notifyDataSetChanged()
            recycler2Adapter?.notifyDataSetChanged()
        }

        kingModel?.get<Any?>("getImitateSubscribeNoAuth")?.observe(this) {
            BuyCourseDialog(requireContext(), "如果您需要订阅该内容", "", 1).show()
        }
        kingModel?.get<Any?>("getImitateSubscribeNoEnough")?.observe(this) {
            BuyCourseDialog(
                requireContext(), "已订阅的数量已达上限",
                "您当前的服务可以订阅的数量已达上限，不能订阅新的特训营。请至微信联系您的专属助理咨询。",
                1
            ).show()
        }
        kingModel?.get<ApiException?>("getImitateSubscribeFail")?.observe(this) {
            // A failed subscribe releases the pending item so the user can tap again.
            optImitateListData = null
            toast(it?.statusDesc)
        }
        // Subscribe succeeded: logs a "sub_add" behavior for the pending item's id and marks the
        // item subscribed in place. The item stays in the unsubscribed section until the next
        // reload; only its checkbox and label change.
        kingModel?.get<Any?>("getImitateSubscribe")?.observe(this) {
            val jsonObject = JSONObject()
            jsonObject.put("actionId", "sub_add")
            jsonObject.put("target", optImitateListData?.id)
            jsonObject.put("targetType", "simulation")
            kingModel?.saveNewBehavior(jsonObject)
            optImitateListData?.subscript = true
            recyclerAdapter?.notifyDataSetChanged()
            recycler2Adapter?.notifyDataSetChanged()
            // The message reads optImitateListData, so the field must stay set until the dialog
            // text is built.
            SubscribeDialog(
                requireContext(),
                "订阅成功后，您将会收到${optImitateListData?.title}-${optImitateListData?.subTitle}的消息推送，请关注消息中心。"
            ).show()
            // Clearing the pending item here lets onItemClick accept the next tap.
            optImitateListData = null
        }

        kingModel?.get<Any?>("getImitateUnSubscribeError")?.observe(this) {
            optImitateListData = null
        }
        // Unsubscribe succeeded: mirrors the subscribe branch with a "sub_cancel" record and
        // subscript set to false, with no dialog.
        kingModel?.get<Any?>("getImitateUnSubscribe")?.observe(this) {
            val jsonObject = JSONObject()
            jsonObject.put("actionId", "sub_cancel")
            jsonObject.put("target", optImitateListData?.id)
            jsonObject.put("targetType", "simulation")
            kingModel?.saveNewBehavior(jsonObject)
            optImitateListData?.subscript = false
            recyclerAdapter?.notifyDataSetChanged()
            recycler2Adapter?.notifyDataSetChanged()
            optImitateListData = null
        }
    }

    private fun initRecyclerView() {
        // Both adapters send clicks to the same onItemClick, so the pending-item lock covers both
        // sections.
        recyclerAdapter = ImitateAdapter(
            requireContext(),
            object : ImitateAdapter.OnItemClick {
                override fun onItemClick(data: ImitateListData) {
                    this@ChildImitateFragment.onItemClick(data)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            recyclerAdapter

        recycler2Adapter = ImitateAdapter(
            requireContext(),
            object : ImitateAdapter.OnItemClick {
                override fun onItemClick(data: ImitateListData) {
                    this@ChildImitateFragment.onItemClick(data)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.recycler2View).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recycler2View).adapter =
            recycler2Adapter
    }

    private fun initPageView() {
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setEnableLoadMore(false)
        // The refresh spinner stops at once and the reload then runs in the background; its result
        // arrives through the list observer.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setOnRefreshListener { refreshLayout ->
                refreshLayout.finishRefresh()
                updatePage()
            }
        (requireView().findViewById<FrameLayout>(R.id.item2MoreView)).setOnAntiShakeClickListener {
            // The "more" header on the unsubscribed section opens ImitateActivity, passing 1.
            ImitateActivity.toUserAction(requireContext(), 1)
        }
    }

    private fun httpGetImitateList() {
        // The list request is sent with an empty parameter map.
        val map = HashMap<String, Any>()
        kingModel?.getImitateVipList(map)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    /**
     * False until the first onSupportVisible. It stops onResume from loading a second time before
     * the first visibility has loaded.
     */
    private var isInitData = false
    override fun onResume() {
        super.onResume()
        // Later resumes reload only while the page is visible and has loaded once.
        if (isSupportVisible() && isInitData) {
            updatePage()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The first time the page becomes visible it loads; later visibility changes rely on
        // onResume or pull-to-refresh.
        if (!isInitData) {
            updatePage()
        }
        isInitData = true
    }

    override fun scrollToTop() {
        requireView().findViewById<NestedScrollView?>(R.id.scrollView)?.scrollTo(0, 0)
    }

    override fun updatePage() {
        httpGetImitateList()
    }

    /**
     * Only one subscribe or unsubscribe may be pending at a time; taps while optImitateListData is
     * set are ignored.
     */
    private fun onItemClick(data: ImitateListData) {
        if (optImitateListData != null) {
            return
        }
        optImitateListData = data

        val param = HashMap<String, Any>()
        // Unsubscribe parameters: the item id as serviceId and a type of 11.
        param["serviceId"] = data.id
        param["type"] = 11

        if (data.subscript) {
            // Already subscribed: asks for confirmation. Confirming sends the unsubscribe and
            // leaves the lock to the result observers. The other button and cancelling the dialog
            // release the lock.
            val dialog = UnSubscribeDialog(
                requireContext(),
                "取消订阅后，您将不会收到${optImitateListData?.title}-${optImitateListData?.subTitle}的消息推送。",
                object : UnSubscribeDialog.OnSureListener {
                    override fun onSure() {
                        kingModel?.getImitateUnSubscribe(param)
                    }
                },
                View.OnClickListener {
                    itemClickFinish()
                })
            dialog.setOnCancelListener {
                itemClickFinish()
            }
            dialog.show()
        } else {
            // Not subscribed: an auth check with type 11 and the item id runs first. Success sends
            // the subscribe; an error offers a course purchase and releases the lock.
            val authMap = HashMap<String, Any>()
            authMap["type"] = 11
            authMap["id"] = data.id
            kingModel?.getAuth1(authMap, object : ModuleNetViewModel.OnGetAuthListener {
                override fun success() {
                    // Checks subscript again inside the callback; if the item became subscribed
                    // meanwhile, only the lock is released.
                    if (!data.subscript) {
                        val map = HashMap<String, Any>()
                        map["serviceId"] = data.id
                        map["type"] = 11
                        kingModel?.getImitateSubscribe(map)
                    } else {
                        itemClickFinish()
                    }
                }

                override fun error(msg: ApiException?) {
                    BuyCourseDialog(requireContext(), "如果您需要订阅该内容", data.id.toString(), "11")
                        .show()
                    itemClickFinish()
                }
            })
        }
    }

    private fun itemClickFinish() {
        optImitateListData = null
    }

    /**
     * Item whose subscribe or unsubscribe request is in flight; null means no request is pending.
     * The KingViewModel result observers read it and clear it.
     */
    private var optImitateListData: ImitateListData? = null


    /**
     * Binds one imitate item per row. Subscribe actions go through itemClick; login and auth
     * checks happen here before the fragment is called.
     */
    class ImitateAdapter(
        context: Context,
        var itemClick: OnItemClick
    ) : SimpleBaseAdapter<ImitateListData>(
        context,
        R.layout.item_vip_center_imitate
    ) {

        interface OnItemClick {
            fun onItemClick(data: ImitateListData)
        }

        override fun onConvert(
            holder: ItemView?,
            item: ImitateListData,
            position: Int,
            itemCount: Int
        ) {
            // The avatar falls back to the bot_ic_mine_s image when loading fails.
            Glide.with(holder!!.context)
                .load(item.icAvatar ?: "")
                .error(R.mipmap.bot_ic_mine_s)
                .into(holder.getView<View>(R.id.iconView) as ImageView)
            holder.getView<View>(com.garvetix.appmodule.R.id.nameTxt)?.let {
                (holder.getView<View>(com.garvetix.appmodule.R.id.nameTxt) as TextView).text = item.subTitle
            }

            // The tag group has a fixed set of TextView children filled from style in order.
            // Example: with 3 children and 2 styles, two tags are shown and the third is hidden;
            // styles beyond the child count are not shown.
            val styleGp = holder.getView<View>(R.id.tagGp) as LinearLayout
            val style = item.style ?: mutableListOf()
            for (i in 0 until styleGp.childCount) {
                val tag = styleGp.getChildAt(i) as TextView
                if (i < style.size) {
                    tag.text = style[i].name
                    tag.visibility = View.VISIBLE
                } else {
                    tag.visibility = View.GONE
                }
            }

            holder.getView<View>(R.id.subCb)?.let {
                (holder.getView<View>(R.id.subCb) as CheckBox).isChecked = item.subscript
            }

            // The label follows the flag: "已订阅" when subscribed, "+订阅" otherwise.
            holder.getView<View>(R.id.subCb)?.let {
                (holder.getView<View>(R.id.subCb) as CheckBox).text =
                    if (item.subscript) "已订阅" else "+订阅"
            }

            holder.getView<View>(R.id.tv_profit_name)?.let {
                (holder.getView<View>(R.id.tv_profit_name) as TextView).text = "总收益率"
            }
            holder.getView<View>(R.id.tv_success_name)?.let {
                (holder.getView<View>(R.id.tv_success_name) as TextView).text = "总成功率"
            }
            holder.getView<View>(R.id.tv_month_rate_name)?.let {
                (holder.getView<View>(R.id.tv_month_rate_name) as TextView).text = "累计盈亏"
            }

            // Example: a totalSuccessRate of 57.5 shows as "57.50%".
            holder.getView<View>(R.id.tv_success)?.let {
                (holder.getView<View>(R.id.tv_success) as TextView).text =
                    String.format("%.02f%%", item.totalSuccessRate)
            }
            holder.getView<View>(R.id.tv_month_rate)?.let {
                (holder.getView<View>(R.id.tv_month_rate) as TextView).setColorText(item.accumulativeProfit)
            }

            // The rate is formatted to two decimals with Locale.US so that toFloat can parse the
            // decimal point back; e.g. 12.3 becomes "12.30" and then 12.3f, passed on with a "%"
            // suffix.
            holder.getView<View>(R.id.tv_profit)?.let {
                (holder.getView<View>(R.id.tv_profit) as TextView).setColorText(
                    String.format(Locale.US, "%.02f", item.totalYieldRate).toFloat(), "%"
                )
            }

            // Holdings grid is shown only when storage is non-null and non-empty; otherwise
            // emptyTxt takes its place.
            if (item.storage != null && item.storage?.size != 0) {
                holder.getView<View>(R.id.emptyTxt)?.let {
                    holder.getView<View>(R.id.emptyTxt).visibility = View.GONE
                }
                holder.getView<View>(R.id.recyclerViewGp)?.let {
                    holder.getView<View>(R.id.recyclerViewGp).visibility = View.VISIBLE
                }

                val recyclerView =
                    (holder.getView<View>(com.garvetix.appmodule.R.id.recyclerView) as RecyclerView?)

                // A new nested adapter is built on every bind and holds this item's storage list.
                val mAdapter =
                    object : SimpleBaseAdapter<Storage>(
                        holder.context,
                        R.layout.item_vip_center_imitate_storage
                    ) {
                        override fun onConvert(
                            holder: ItemView?,
                            item: Storage,
                            position: Int,
                            itemCount: Int
                        ) {
                            holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.stockName)
                            TextUtils.setStockTextColor(
                                holder?.getView<View>(R.id.rateTxt) as TextView,
                                item.profitRate
                            )
                        }
                    }
                mAdapter.list = item.storage

                // Rows are recycled, so the tag marks a nested RecyclerView that already has its
                // spacing decoration; without it, each rebind would add another decoration and the
                // spacing would grow.
                if (recyclerView?.tag != "decoration") {
                    recyclerView?.tag = "decoration"
                    recyclerView?.addItemDecoration(
                        GridSpacingItemDecoration(
                            2, DisplayUtil.dpToPxInt(8), false
                        )
                    )
                }
                // A two-column grid, matching the span count of 2 given to the spacing decoration.
                recyclerView?.layoutManager = GridLayoutManager(holder.context, 2)
                recyclerView?.adapter = mAdapter
                mAdapter.notifyDataSetChanged()
            } else {
                holder.getView<View>(R.id.emptyTxt)?.let {
                    holder.getView<View>(R.id.emptyTxt).visibility = View.VISIBLE
                }
                holder.getView<View>(R.id.recyclerViewGp)?.let {
                    holder.getView<View>(R.id.recyclerViewGp).visibility = View.GONE
                }
            }

            // A logged-out user goes to login. A logged-in user with hasAuth == 1, or with the
            // item already subscribed, reaches the fragment's subscribe flow. Any other logged-in
            // user goes to goToStudy.
            holder.getView<View>(R.id.subBtn)?.setOnAntiShakeClickListener {
                if (AppHelper.isAppLogin) {
                    if (item.hasAuth == 1 || item.subscript) {
                        itemClick.onItemClick(item)
                    } else {
                        AppHelper.goToStudy(mContext!!)
                    }
                } else {
                    AppHelper.toLoginPage(mContext!!)
                }
            }
            // The checkbox's own toggle is undone by resetting it to subscript, so it changes only
            // when a request result refreshes the rows; the tap is then handled as a subBtn click.
            holder.getView<View>(R.id.subCb)?.setOnAntiShakeClickListener {
                holder.getView<View>(R.id.subCb)?.let {
                    (holder.getView<View>(R.id.subCb) as CheckBox).isChecked = item.subscript
                }
                holder.getView<View>(R.id.subBtn)?.performClick()
            }

            // A tap on the holdings area is handled as a tap on the whole row.
            holder.getView<View>(R.id.recyclerViewClick)?.setOnAntiShakeClickListener {
                holder.itemView.performClick()
            }

            // A row tap opens the item's url in AppWebActivity only when hasAuth == 1;
            // subscription state does not matter here, unlike subBtn.
            holder.itemView.setOnAntiShakeClickListener {
                if (AppHelper.isAppLogin) {
                    if (item.hasAuth == 1) {
                        AppWebActivity.toAppWeb(mContext, item.url)
                    } else {
                        AppHelper.goToStudy(mContext!!)
                    }
                } else {
                    AppHelper.toLoginPage(mContext!!)
                }
            }
        }

    }

}
