/*
 * Shows the advisors a user can send directed questions to, above a header of how many questions
 * are left this week. initData builds the adapter and refresh layout, then calls httpGetIcList.
 * That request's success callback links each teacher to its quota label by labelId and calls
 * updateTotalView, which sets hasAuth and freeQuestionLabel. It then rebuilds recyclerList and
 * notifies the adapter. onConvert reads hasAuth when a row binds, so rows follow the latest header
 * update, and asking a question or pulling to refresh runs the same request again.
 */
package com.garvetix.tougu.ui.media.qa

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.IcTeacher
import com.garvetix.appmodule.data.QuestionIcLabel
import com.garvetix.appmodule.data.QuestionPageTeacher
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import java.util.Collections

class QaAskFragment : ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_qa_ask
    /**
     * Assigned in initData. Until then the safe call in httpGetIcList skips the request entirely.
     */
    var mainModel: MainViewModel? = null
    private var recyclerAdapter: SimpleBaseAdapter<IcTeacher>? = null
    /**
     * httpGetIcList clears and refills this same list instance instead of assigning a new one,
     * then calls notifyDataSetChanged on the adapter it was given to.
     */
    private var recyclerList = mutableListOf<IcTeacher>()
    /**
     * Written by updateTotalView as auth == 1 and read by onConvert at bind time to decide whether
     * rows get a usable ask button.
     */
    var hasAuth = false
    /**
     * The level-0 label used for users without auth. It is reset to null on every non-auth update,
     * so it only holds a value from the latest response.
     */
    var freeQuestionLabel: QuestionIcLabel? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        requireView().findViewById<TextView>(R.id.base_title_name).text = "定向提问"
        requireView().findViewById<LinearLayout>(R.id.base_title_bar).setPadding(
            0, DisplayUtil.getStatusHeight(), 0, 0
        )
        // The view model must exist before httpGetIcList runs. The recycler and refresh views are
        // set up before the first request so the success callback has an adapter to notify.
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initRecyclerView()
        initPageView()
        httpGetIcList()
    }

    private fun initRecyclerView() {
        recyclerAdapter = object : SimpleBaseAdapter<IcTeacher>(requireContext(), R.layout.item_qa_directed) {
            override fun onConvert(
                holder: ItemView?, item: IcTeacher, position: Int, itemCount: Int
            ) {
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.name)
                holder?.setText(com.garvetix.appmodule.R.id.descTxt, item.desc)
                Glide.with(holder!!.context).load(item.avatar).error(
                    R.mipmap.qa_square_item_avatar
                ).into(holder.getView<ImageView>(R.id.headerImg) as ImageView)
                val tagImg = holder.getView<TextView>(R.id.tagImg)
                val askBtn = holder.getView<Button>(R.id.askQuestionBtn)
                // Visibility and background are reset on every bind because rows are recycled.
                // Without this a row could keep a hidden tag or a level-1 background from the item
                // bound to it before.
                tagImg?.visibility = View.VISIBLE
                holder.setBackgroundRes(R.id.rootGp, R.mipmap.qa_square_item_bg_2)
                if (item.labelVO != null) {
                    tagImg?.text = item.labelVO!!.name
                    // The tag is hidden when the label has no name, and also for the synthetic
                    // free row, which is recognised by icId == -1.
                    if (TextUtils.isEmpty(item.labelVO!!.name) || item.icId == -1) {
                        tagImg?.visibility = View.GONE
                    }
                    // Level-1 labels get a different row background. Every other level keeps the
                    // default set just above.
                    if (item.labelVO!!.level == 1) {
                        holder.setBackgroundRes(R.id.rootGp, R.mipmap.qa_square_item_bg_1)
                    }
                    // The free row (icId -1) always gets the ask button, even without auth. For
                    // example, with auth 0 a teacher row goes to the locked branch, while the free
                    // row with count 2 shows an enabled button.
                    if (hasAuth == true || item.icId == -1) {
                        askBtn?.visibility = View.VISIBLE
                        // A remaining count of 0 or less disables the button, and the label
                        // switches to the exhausted-this-week text.
                        askBtn?.isEnabled = item.labelVO!!.count > 0
                        if (askBtn?.isEnabled == true) {
                            holder.setText(
                                R.id.askQuestionBtn, "发起提问${if (Apps.isDebug()) "(${item.labelVO!!.count})" else ""}"
                            )
                        } else {
                            holder.setText(
                                R.id.askQuestionBtn, "本周提问次数已耗尽${if (Apps.isDebug()) "(${item.labelVO!!.count})" else ""}"
                            )
                        }
                        // In debug builds this replaces both labels above with the ask text plus
                        // the count, so a disabled button reads the same as an enabled one apart
                        // from its state.
                        if (Apps.isDebug()) {
                            holder.setText(
                                R.id.askQuestionBtn, "发起提问(${item.labelVO!!.count})"
                            )
                        }
                        askBtn?.setOnAntiShakeClickListener {
                            // For the free row an empty teacher id is passed. The trailing lambda
                            // reruns httpGetIcList so that counts and ordering are reloaded.
                            AppHelper.toAskQuestion(requireContext(),
                                mainModel,
                                if (item.icId == -1) "" else item.icId.toString(),
                                item.name,
                                0,
                                "",
                                ""
                            ) {
                                httpGetIcList()
                            }
                        }
                    } else {
                        // Without auth the ask button is hidden, and tapping the unlock view opens
                        // the purchase dialog.
                        askBtn?.visibility = View.GONE
                        val unlockView: View? = holder.getView<View>(R.id.unlockTxt)
                        unlockView?.setOnAntiShakeClickListener {
                            BuyCourseDialog(requireContext(), "如果您需要查看该内容", "qa" ,"11").show()
                        }
                    }
                } else {
                    // A teacher with no matching label (labelVO null) is shown as a locked row,
                    // the same as the no-auth case.
                    tagImg?.visibility = View.GONE
                    askBtn?.visibility = View.GONE
                    val unlockView: View? = holder.getView<View>(R.id.unlockTxt)
                    unlockView?.setOnAntiShakeClickListener {
                        BuyCourseDialog(requireContext(), "如果您需要查看该内容", "qa", "11").show()
                    }
                }
                // Tapping a row opens the advisor detail page, except for the free row, which has
                // no real advisor.
                holder.itemView.setOnAntiShakeClickListener {
                    if (item.icId != -1) {
                        AdvisorDetailActivity.toLiveInfo(
                            requireContext(), item.icId.toString(), "857", "问答"
                        )
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            LinearLayoutDecoration(24)
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        // The adapter starts with the empty list. Rows only appear after the first successful
        // response.
        recyclerAdapter?.setList(recyclerList)
    }

    private fun initPageView() {
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        // Load-more is off because the request sends no paging parameters and each response
        // replaces the whole list.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // The refresh indicator is closed at once, before the request finishes, so it
                    // does not wait on the network.
                    requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                        .finishRefresh()
                    httpGetIcList()
                }
            })
    }

    /**
     * Shows the header in one of two modes. With auth 1 it shows chief and senior remaining
     * counts. Otherwise it shows only the free-question count in the chief slots and hides the
     * senior views.
     */
    private fun updateTotalView(data: QuestionPageTeacher?) {
        requireView().findViewById<LinearLayout>(R.id.totalGp).visibility = View.VISIBLE
        // This is true only when auth is exactly 1. Null data or any other auth value leaves the
        // user treated as unauthorised.
        hasAuth = data?.auth == 1
        if (data?.auth == 1) {
            var chiefQuestionLabel: QuestionIcLabel? = null
            var seniorQuestionLabel: QuestionIcLabel? = null
            if (data.count != null) {
                // Only the first level-1 and the first level-2 labels are kept. For example,
                // levels [1, 2, 1] take the chief label from the first entry and ignore the third.
                for (label in data.count!!) {
                    if (label.level == 1 && chiefQuestionLabel == null) {
                        chiefQuestionLabel = label
                    } else if (label.level == 2 && seniorQuestionLabel == null) {
                        seniorQuestionLabel = label
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.chiefDescTxt).visibility = View.VISIBLE
            // The senior views copy chiefUnitTxt's visibility. This code never hides chiefUnitTxt,
            // so this undoes the GONE set by an earlier non-auth update whenever the layout shows
            // chiefUnitTxt.
            requireView().findViewById<TextView>(R.id.seniorDescTxt).visibility =
                requireView().findViewById<TextView>(R.id.chiefUnitTxt).visibility
            requireView().findViewById<TextView>(R.id.seniorValueTxt).visibility =
                requireView().findViewById<TextView>(R.id.chiefUnitTxt).visibility
            requireView().findViewById<TextView>(R.id.seniorUnitTxt).visibility =
                requireView().findViewById<TextView>(R.id.chiefUnitTxt).visibility
            requireView().findViewById<TextView>(R.id.weekAskCntDescTxt).text = "本周剩余提问："
            // When a label is missing, fixed default titles are shown instead of the label name.
            requireView().findViewById<TextView>(R.id.chiefDescTxt).text =
                if (chiefQuestionLabel != null) chiefQuestionLabel.name else "首席投顾"
            // A count of 0 or a missing label shows a blank instead of "0". A count of 3 renders
            // as "3 " followed by the unit text.
            requireView().findViewById<TextView>(R.id.chiefValueTxt).text =
                if (chiefQuestionLabel != null && chiefQuestionLabel.count > 0) "${chiefQuestionLabel.count.toString()} " else " "
            requireView().findViewById<TextView>(R.id.chiefUnitTxt).text = "次"
            requireView().findViewById<TextView>(R.id.seniorDescTxt).text =
                if (seniorQuestionLabel != null) seniorQuestionLabel.name else "资深投顾"
            requireView().findViewById<TextView>(R.id.seniorValueTxt).text =
                if (seniorQuestionLabel != null && seniorQuestionLabel.count > 0) "${seniorQuestionLabel.count.toString()} " else " "
            requireView().findViewById<TextView>(R.id.seniorUnitTxt).text = "次"
        } else {
            // The field is cleared first so that a free label from an earlier response cannot
            // outlive a response without one.
            freeQuestionLabel = null
            if (data?.count != null) {
                for (label in data.count!!) {
                    // Only the first level-0 label is used. Any later level-0 entries are ignored.
                    if (label.level == 0) {
                        freeQuestionLabel = label
                        break
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.chiefDescTxt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.seniorDescTxt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.seniorValueTxt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.seniorUnitTxt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.weekAskCntDescTxt).text = "可提问次数："
            requireView().findViewById<TextView>(R.id.chiefValueTxt).text =
                if (freeQuestionLabel != null && freeQuestionLabel!!.count > 0) "${freeQuestionLabel!!.count.toString()} " else " "
            requireView().findViewById<TextView>(R.id.chiefUnitTxt).text = "次"
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    /**
     * Fetches the whole advisor list and quota labels in one call. On success it updates the
     * header and list. On failure it only re-applies the refresh settings and keeps the current
     * rows.
     */
    fun httpGetIcList() {
        mainModel?.request<QuestionPageTeacher>(
            {
                // The request is sent with an empty parameter map, so there is no paging or
                // filtering.
                it.getQuestionIcList(LinkedHashMap())
            }, {
                // 成功
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                    .setEnableRefresh(true)
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                    .setEnableLoadMore(false)
                if (it != null) {
                    // Builds countMap keyed by labelId. If two labels share an id, the later one
                    // overwrites the earlier.
                    if (it?.count != null && it?.count!!.size > 0) {
                        it.countMap = LinkedHashMap()
                        for (label in it.count!!) {
                            it.countMap!![label.labelId] = label
                        }
                    }
                    if (it.ics != null && it.ics!!.size > 0) {
                        for (teacher in it.ics!!) {
                            // A teacher whose labelId is not in countMap, or a response with no
                            // labels at all, gets a null labelVO. That row is then bound as
                            // locked.
                            teacher.labelVO = it.countMap?.get(teacher.labelId)
                        }
                    }
                    updateTotalView(it)
                }
                // The list is cleared even when the response is null, so a null success empties
                // the list while the header keeps its previous state.
                recyclerList.clear()
                if (it != null) {
                    // This must run after updateTotalView, which sets freeQuestionLabel. That
                    // field is cleared there first, so it stays null when a response has no
                    // level-0 label.
                    if (it.auth == 0 && freeQuestionLabel != null && freeQuestionLabel!!.count > 0) {
                        // A synthetic free-consultation entry carrying freeQuestionLabel. It is
                        // added only for auth 0 with a positive free count, and always at the head
                        // of the list.
                        recyclerList.add(
                            IcTeacher(
                                0,
                                "",
                                -1,
                                "",
                                -1,
                                "",
                                "",
                                "",
                                -1,
                                -1,
                                "",
                                -1,
                                "免费诊股",
                                false,
                                "",
                                "系统自动分配老师解答",
                                freeQuestionLabel!!
                            )
                        )
                    }
                    if (it.ics != null && it.ics!!.size > 0) {
                        try {
                            // Teachers with remaining questions first, then by level, then by remaining count descending
                            Collections.sort(
                                it.ics!!,
                                object : Comparator<IcTeacher> {
                                    override fun compare(
                                        o1: IcTeacher,
                                        o2: IcTeacher
                                    ): Int {
                                        // The ordering puts teachers with a positive count first,
                                        // then lower label level first, then higher count first.
                                        // For example, A (level 2, count 3), B (level 1, count 0)
                                        // and C (level 1, count 2) sort to C, A, B.
                                        var caResult = Integer.compare(
                                            if (o2.labelVO!!.count > 0) 1 else 0,
                                            if (o1.labelVO!!.count > 0) 1 else 0
                                        )
                                        if (caResult == 0) {
                                            caResult =
                                                o1.labelVO!!.level.compareTo(o2.labelVO!!.level)
                                            if (caResult == 0) {
                                                caResult = Integer.compare(
                                                    o2.labelVO!!.count,
                                                    o1.labelVO!!.count
                                                )
                                            }
                                        }
                                        return caResult
                                    }
                                })
                        } catch (e: Exception) {
                            // If a teacher has no labelVO, the !! in the comparator throws. The
                            // exception is logged here and the teachers are appended in whatever
                            // order they are in at that point.
                            ZfLog.printStackTrace(getTAG(), e)
                        }
                        // Teachers are appended after the free row, if there is one, so it stays
                        // first.
                        recyclerList.addAll(it.ics!!)
                    }
                }
                // The whole data set is refreshed because the list was rebuilt from scratch.
                recyclerAdapter?.notifyDataSetChanged()
            },
            {
                // 失败
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                    .setEnableRefresh(true)
                // On failure the existing rows and header are left unchanged.
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                    .setEnableLoadMore(false)
            }
        )
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

}
