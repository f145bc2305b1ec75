/*
 * Shows a list of Team members, each with avatar, name, label, fan count, description and a follow
 * checkbox. The list starts from the constructor argument and is replaced through updateData.
 * initData builds the adapter before it subscribes to the view model. A follow tap stores the row
 * in optRecyclerItem and calls getFollow, or calls deleteFollow after a confirmation dialog. The
 * "getFollow" observer then flips that row's followed flag, sends a behavior event, clears
 * optRecyclerItem and redraws the list.
 */
package com.garvetix.tougu.ui.media.advisor

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Team
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import kotlinx.android.synthetic.main.fragment_team_member.*
import org.json.JSONObject

class TeamMemberFragment : ModuleFragment {

    constructor()
    /**
     * Property initializers run before this body, so recyclerList already exists here. A null or
     * empty list leaves the fragment with no members.
     */
    constructor(teamList: MutableList<Team>?) {
        if (teamList != null && teamList.size > 0) {
            recyclerList.addAll(teamList)
        }
    }

    private val contentId = R.layout.fragment_team_member

    private val recyclerList = mutableListOf<Team>()
    private lateinit var recyclerAdapter: SimpleBaseAdapter<Team>

    override fun getContentId(): Int {
        return contentId
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initRecycler()
        initHttp()
    }

    /**
     * Must run only after initData, because recyclerAdapter is lateinit and accessing it earlier
     * throws. A null or empty list clears the rows and shows the empty text.
     */
    fun updateData(teamList: MutableList<Team>?) {
        recyclerList.clear()
        if (teamList != null && teamList.size > 0) {
            recyclerList.addAll(teamList)
        }
        recyclerAdapter.notifyDataSetChanged()
        nothingTxt.visibility = if (recyclerList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun initRecycler() {
        nothingTxt.text = "暂无成员"
        nothingTxt.visibility = if (recyclerList.isEmpty()) View.VISIBLE else View.GONE
        recyclerAdapter = object : SimpleBaseAdapter<Team>(requireActivity(), R.layout.item_team_member) {
            override fun onConvert(
                helper: ItemView?,
                item: Team,
                position: Int,
                itemCount: Int
            ) {
                // Hides the divider above the first row only.
                helper?.getView<View>(R.id.lineView)?.visibility = if (position == 0) View.GONE else View.VISIBLE

                val img = helper?.getView<ImageView>(R.id.headImg) as ImageView
                Glide.with(requireActivity())
                    .load(item.avatar)
                    .error(R.drawable.rc_ext_realtime_default_avatar)
                    .into(img)

                helper.setText(R.id.nameTxt, item.name)
                helper.setText(R.id.labelTxt, item.label)
                helper.setVisible(R.id.labelTxt, item.label.isNotEmpty())
                helper.setText(R.id.fanTxt, item.fans)
                helper.setText(R.id.descTxt, item.desc)

                helper.setChecked(R.id.subCb, item.followed == 1)
                helper.setText(R.id.subCb, if (item.followed == 1) "已关注" else "+关注")
                helper.getView<View>(R.id.subCb).setOnAntiShakeClickListener { v ->
                    (v as CheckBox).isChecked = item.followed == 1
                    // A non-null optRecyclerItem means a request is still pending, so further taps
                    // on any row are ignored until it is cleared.
                    if (optRecyclerItem != null) return@setOnAntiShakeClickListener

                    AppHelper.checkLoginAction(requireContext()) {
                        val param = mutableMapOf<String, Any>()
                        param["icId"] = item.icId
                        // After the reset, checked means the member is already followed. That case
                        // asks for confirmation before deleteFollow, while an unfollowed member
                        // goes straight to getFollow.
                        if (v.isChecked) {
                            val dialog = GuanZhuDialog(requireContext())
                            dialog.show()
                            dialog.setListener(object : GuanZhuDialog.OnFollowChangeListener {
                                override fun sure() {
                                    optRecyclerItem = item
                                    viewModel?.deleteFollow(param)
                                }
                            })
                        } else {
                            optRecyclerItem = item
                            viewModel?.getFollow(param)
                        }
                    }
                }

                helper.getView<View>(R.id.itemBgLayout).setOnAntiShakeClickListener {
                    AdvisorDetailActivity.toLiveInfo(requireContext(), item.icId.toString(), "857")
                }
            }
        }
        // The adapter is given the same recyclerList that updateData clears and refills.
        recyclerAdapter.setList(recyclerList)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = recyclerAdapter
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        // Clearing the pending row on error lets the user tap again.
        viewModel?.get<ApiException?>("getFollowError")?.observe(this,
            Observer<ApiException?> {
               optRecyclerItem = null
            })
        // The action is chosen from the row's current flag. For example, followed == 1 produces
        // "favor_cancel", sets followed to 0 and shows the cancel toast, while followed == 0
        // produces "favor_add" and sets it to 1.
        viewModel?.get<Any?>("getFollow")?.observe(this) {
            val obj = JSONObject()
            obj.put("target", optRecyclerItem?.icId)
            obj.put("targetType", "investment_consultant")
            if (optRecyclerItem?.followed == 1) {
                obj.put("actionId", "favor_cancel")
                optRecyclerItem?.followed = 0
                toast("取消成功")
            } else {
                obj.put("actionId", "favor_add")
                optRecyclerItem?.followed = 1
                toast("关注成功")
            }
            viewModel?.saveNewBehavior(obj)

            // Releases the one-request-at-a-time guard before the whole list is redrawn with the
            // new flag.
            optRecyclerItem = null
            recyclerAdapter.notifyDataSetChanged()
        }
    }

    private var viewModel: LiveViewModel? = null
    /**
     * Holds the row whose follow request is in flight, and null when none is pending.
     */
    var optRecyclerItem: Team? = null
}
