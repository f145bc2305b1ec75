/*
 * Shows the user's followed consultants in a refreshable list. When that list is empty or loading
 * fails, it shows an empty-state message with a tappable link instead. initData gets MainViewModel
 * and subscribes to its "getFollowList", "getFollowListFail" and "getFollow" results. It then
 * requests the list, wires pull-to-refresh, and builds the adapter, whose item callback opens a
 * confirmation dialog. seletePosition carries the tapped row index from the dialog's sure() to the
 * "getFollow" observer, which records a behavior for that row and drops it.
 */
package com.garvetix.tougu.ui.account.self

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Invest
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MyFollowAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import org.json.JSONObject

class MyFollowFragment : ModuleFragment() {
    var viewModel: MainViewModel? = null
    private var adapter: MyFollowAdapter? = null
    /**
     * Index of the row last confirmed in the dialog; written in sure() and read by the "getFollow"
     * observer, so it must hold the right row before that result is posted.
     */
    var seletePosition: Int = 0
    override fun getContentId(): Int = R.layout.fragment_follow
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        initAction()
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // A non-empty list replaces the adapter's rows wholesale, while an empty one shows
        // ll_empty with the link text; view!! needs the fragment's view to exist whenever a result
        // arrives.
        viewModel?.get<List<Invest>>("getFollowList")?.observe(this, object : Observer<List<Invest>> {
            override fun onChanged(list: List<Invest>) {
                if (list.isEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_text).text = getContentStr()
                    view!!.findViewById<TextView>(R.id.tv_text).movementMethod = LinkMovementMethod.getInstance()

                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    adapter?.setList(list)
                    adapter?.notifyDataSetChanged()
                }
            }
        })
        // A failed load shows the same empty state as an empty list but leaves any rows already in
        // the adapter untouched.
        viewModel?.get<ApiException?>("getFollowListFail")?.observe(this, object : Observer<ApiException?> {
            override fun onChanged(t: ApiException?) {
                view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_text).text = getContentStr()
                view!!.findViewById<TextView>(R.id.tv_text).movementMethod = LinkMovementMethod.getInstance()
            }
        })
        // Builds a behavior record whose target is the confirmed row's icId, sends it, then
        // removes that row; for example, with seletePosition 2 the third item's icId is sent, the
        // list shrinks by one and later rows shift up.
        viewModel?.get<Any?>("getFollow")?.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                val jsonObject = JSONObject()
                jsonObject.put("target", adapter?.mData!![seletePosition].icId)
                jsonObject.put("targetType", "investment_consultant")
                jsonObject.put("actionId", "favor_add")
                viewModel?.saveNewBehavior(jsonObject)
                adapter?.mData!!.removeAt(seletePosition)
                adapter?.notifyDataSetChanged()
            }
        })
        // Results of this first load arrive through the observers registered above.
        viewModel?.getFollowList()
        view!!.findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        view!!.findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The refresh indicator is closed at once rather than after the reload completes.
                view!!.findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                viewModel?.getFollowList()
            }
        })

        // The callback passes the row's item and index; confirming in the dialog calls
        // deleteFollow when followed == 1 and getFollow for any other value, with icId as the only
        // map entry.
        adapter = MyFollowAdapter(requireContext(), object : MyFollowAdapter.OnFollowChangeListener {
            override fun change(invest: Invest, position: Int) {

                //确认取消关注？
                val dialog = GuanZhuDialog(requireContext())
                dialog.show()
                dialog.setListener(object : GuanZhuDialog.OnFollowChangeListener {
                    override fun sure() {
                        // Stored before the request so the "getFollow" observer later removes the
                        // row that was confirmed.
                        seletePosition = position
                        var map: MutableMap<String, Any> = LinkedHashMap()
                        map["icId"] = invest.icId
                        if (invest.followed == 1) {
                            viewModel?.deleteFollow(map)
                        } else {
                            viewModel?.getFollow(map)
                        }
                    }
                })

            }
        })
        view!!.findViewById<RecyclerView>(R.id.rv_today_hot).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_today_hot).adapter = adapter
    }

    /**
     * The phrase 查看名师 starts at index 7 of the 11-character text, so the clickable span covers
     * indices 7 to 11; if the phrase were missing, both bounds would stay 0 and the span would be
     * empty.
     */
    private fun getContentStr(): SpannableString {
        var text = "暂无关注，敬请查看名师"
        var linkStart = 0
        var linkEnd = 0
        if (text.contains("查看名师")) {
            linkStart = text.indexOf("查看名师")
            linkEnd = linkStart + "查看名师".length
        }
        val spannableString = SpannableString(text)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the link.
        spannableString.setSpan(getClickSpan(4), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun getClickSpan(backType: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // activity!! requires the fragment to be attached whenever the link is drawn.
                ds.color = ContextCompat.getColor(activity!!, R.color.blue)  //设置文字颜色
                ds.isUnderlineText = false  //设置下划线
            }

            override fun onClick(widget: View) {

                // Opens LiveChatPaperActivity with the values 4 and "".
                LiveChatPaperActivity.toLivePaper(context, 4, "")

            }
        }
    }

    private fun initAction() {


    }

    override fun isCanShowStutus(): Boolean = false
}
