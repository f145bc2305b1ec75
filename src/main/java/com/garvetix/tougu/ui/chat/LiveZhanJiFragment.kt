/*
 * Shows a live-chat message list in a pull-to-refresh RecyclerView, where the host pushes messages
 * in through setData and addData. initData builds the adapter, wires the refresh gesture to a
 * view-model load, and starts observing the view model's "LiveMsgData" stream. Pulling down
 * requests messages older than the first shown item, and each returned batch has flag-0 entries
 * removed before being inserted at the top. The adapter field is null until initData runs, so the
 * safe calls on it make earlier setData or addData calls update only the views.
 */
package com.garvetix.tougu.ui.chat

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ZhanJiAdapter
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils

class LiveZhanJiFragment : ModuleFragment() {

    /**
     * Obtained in initView; upDataUi observes through it with a safe call, so a null here means no
     * refresh results are ever received.
     */
    private var viewModel: LiveChatViewModel? = null
    private var adapter: ZhanJiAdapter? = null
    private var params: MutableMap<String, Any> = HashMap()
    /**
     * Replaced by reference in setData, so the adapter and the caller end up working on the same
     * list object.
     */
    private var list: MutableList<LiveMsgData> = ArrayList()
    private var isFirst = true

    override fun getContentId(): Int {
        return R.layout.fragment_live_zhanji
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        super.initView()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Hides the message list in both branches; logged-in users see the ll_study panel, and
     * everyone else sees the login prompt.
     */
    fun setNoAuth() {
        if (AppHelper.isAppLogin()) {
            requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_login)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_login)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)?.visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_login).setOnAntiShakeClickListener {
            AppHelper.toLoginPage(requireContext())
        }
    }

    /**
     * Filters the caller's list in place, so the caller's own list also loses every entry whose
     * flag is 0.
     */
    fun setData(list: MutableList<LiveMsgData>) {
        this.list = list
        // The empty check comes before filtering, so only a list that arrives empty shows the
        // empty placeholder.
        if (list.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            adapter?.setList(list)
            adapter?.notifyDataSetChanged()
        } else {


            val iterator: MutableIterator<LiveMsgData> = list.iterator()
            while (iterator != null && iterator.hasNext()) {
                if (iterator.next().flag == 0) {
                    iterator.remove()
                }
            }

            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE

            adapter?.setList(list)
            adapter?.notifyDataSetChanged()

            // The one-second delay gives the RecyclerView time to lay out the new rows before it
            // jumps to the last, newest item; the inner lookup goes through view? in case the view
            // is gone by then.
            requireView().findViewById<RecyclerView>(R.id.rv_today_hot)?.postDelayed({
                view?.findViewById<RecyclerView>(R.id.rv_today_hot)?.scrollToPosition(
                    adapter!!.getItemCount() - 1
                );
            }, 1000)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        upDataUi()
        initParam()

        //recylerview相关
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).layoutManager = LinearLayoutManager(context);
        this.adapter = ZhanJiAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).adapter = adapter
        adapter?.setList(list)

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(false)
        // Older messages are fetched using the first item's msgId as maxMsgId. On an empty
        // adapter, getItem(0) throws, the request is silently skipped, and the spinner is still
        // closed below.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener(OnRefreshListener { refreshLayout: RefreshLayout ->
            try {
                // params is reused across refreshes, so these keys overwrite the previous values
                // instead of building up.
                params.put("maxMsgId", (adapter!!.getItem(0) as LiveMsgData).msgId)
                params.put("msgClass", 4)
                params.put("chatId", (adapter!!.getItem(0) as LiveMsgData).chatId)
                viewModel?.loadMsg(params)
            } catch (e: Exception) {
            }
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)?.finishRefresh()
        })

        requireView().findViewById<LinearLayout>(R.id.ll_all)
            .setBackgroundColor(requireContext().getResources().getColor(R.color.white))

        adapter?.setList(list)
        adapter?.notifyDataSetChanged()

        // Same delayed scroll-to-bottom as in setData, here applied to whatever list was set
        // before the view was created.
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot)?.postDelayed({
            view?.findViewById<RecyclerView>(R.id.rv_today_hot)?.scrollToPosition(
                adapter!!.getItemCount() - 1
            );
        }, 1000)

        // Opens the message screen only when the IM session is logged in; otherwise it sends the
        // user to login.
        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener(View.OnClickListener { view: View? ->
            if (AppHelper.isImLogin()) {
                RongMsgActivity.toMsg(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        })

        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener(View.OnClickListener { view: View? ->
            try {
                //跳转微信
                val intent = Intent(Intent.ACTION_MAIN)
                // This is an explicit component launched with ACTION_MAIN and the launcher
                // category. FLAG_ACTIVITY_NEW_TASK opens it in its own task, and if the app is
                // missing, startActivity throws ActivityNotFoundException, which shows a toast
                // instead.
                val cmp =
                    ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setComponent(cmp)
                requireActivity()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initParam() {}

    /**
     * Each non-empty batch has its flag-0 entries removed, is reversed, and is placed above the
     * current rows. For example, a received [c, b, a] goes in as [a, b, c] before the existing
     * items. A null or empty batch only shows a toast.
     */
    private fun upDataUi() {
        (viewModel?.get("LiveMsgData"))?.observe(this, Observer { list ->
            if (list != null && list.size > 0) {
                //过滤掉 flag 为 0 的消息
                val iterator: MutableIterator<LiveMsgData> = list.iterator()
                while (iterator != null && iterator.hasNext()) {
                    if (iterator.next().flag == 0) {
                        iterator.remove()
                    }
                }





                //将数据反向后插入到列表最前面
                list.reverse()
                adapter?.mData?.addAll(0, list);
                // A range insert instead of a full refresh lets the RecyclerView keep the existing
                // rows' positions and animate only the new ones.
                adapter?.notifyItemRangeInserted(0, list.size)
            } else {
                ToastUtils.toast(requireContext(), "暂无更多")
            }
        })
    }

    /**
     * Appends to the end of the adapter's data and rebinds everything. Before initData creates the
     * adapter, the message is dropped.
     */
    fun addData(liveMsgData: LiveMsgData) {
        adapter?.mData?.add(liveMsgData)
        adapter?.notifyDataSetChanged()
    }
}
