/*
 * Builds the "me" tab: initData wires root and header click handlers, fills a four-column grid and
 * a vertical menu from GridData lists whose click values the adapters wrap per row, and
 * onSupportVisible redraws the header from stored preferences each time the tab shows.
 * checkVersion asks SelfViewModel for the newest version and either shows an UpgradeDialog, kept
 * in a field so onDestroy can dismiss it, or toasts that the app is current.
 */
package com.garvetix.tougu.ui.account.self

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.AppVersionData
import com.garvetix.tougu.R
import com.garvetix.tougu.data.GridData
import com.garvetix.tougu.ui.setting.protocol.ProtocolActivity
import com.garvetix.tougu.ui.setting.reward.RewardActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.dialog.UpgradeDialog
import kotlin.jvm.internal.Ref

/**
 * 首页"我的"tab：用户信息头部、常用功能宫格、设置列表与版本检查。
 */
class SelfInfoFragment : ModuleFragment() {

    var upgradeDialog: UpgradeDialog? = null
    var appVersion: AppVersionData? = null
    private var viewModel: SelfViewModel? = null

    override fun getContentId(): Int = R.layout.fragment_self_info

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Set before any click handler, since checkVersion goes through it; while it is null,
        // checkVersion sends nothing.
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        // the page swallows taps so they don't reach what lies below it
        requireView().setOnClickListener(SelfInfoPageViewEmptyClick)
        requireView().setOnLongClickListener(SelfInfoPageViewLongClick)
        val head = SelfInfoPageViewClick(this)
        requireView().findViewById<View>(R.id.self_info_head_gp).setOnClickListener { head.invoke(it) }

        // Most entries carry a prebuilt click object; the follow entry instead hands opening the
        // follow page to AppHelper.checkLoginAction as a lambda.
        val grid = listOf(
            GridData("course", "我的课程", 0, click = SelfInfoMyCourseClick(this)),
            GridData("sub", "我的订阅", 0, click = SelfInfoToSelfSevenClick(this)),
            GridData("follow", "我的关注", 0, click = { AppHelper.checkLoginAction(requireContext()) { UserSelfInfoActivity.toSelf(context, UserSelfInfoActivity.PAGE_MY_FOLLOW) } }),
            GridData("service", "尊享服务", 0, click = SelfInfoToSelfFourClick(this))
        )
        // The version row shows "V" plus the installed version name as its tip, e.g. V1.2.3, and
        // runs checkVersion on tap.
        val menu = listOf(
            GridData("message", "我的消息", 0, click = SelfInfoToMainClick(this)),
            GridData("setting", "消息推送", 0, click = SelfInfoMsgSettingClick(this)),
            GridData("reward", "收益奖励", 0, click = SelfInfoRewardClick(this)),
            GridData("complain", "客户投诉中心", 0, click = { AppHelper.checkLoginAction(requireContext()) { RewardActivity.toSelf(context, RewardActivity.PAGE_COMPLAIN) } }),
            GridData("feedback", "意见反馈", 0, click = SelfInfoCommitBackClick(this)),
            GridData("about", "关于我们", 0, click = { ProtocolActivity.toProtocol(context, ProtocolActivity.PAGE_ABOUT) }),
            GridData("version", "检查更新", 0, tipStr = "V" + ToolUntil.getVersionName(context), click = { checkVersion() })
        )
        val gridRv = requireView().findViewById<RecyclerView>(R.id.rv_self_grid)
        // Four columns, so the four grid entries fill one row.
        gridRv.layoutManager = GridLayoutManager(context, 4)
        gridRv.adapter = object : BaseRvAdapter<GridData>(requireContext(), grid, R.layout.item_self_grid) {
            override fun convert(holder: ItemView, item: GridData, position: Int, itemCount: Int) {
                holder.getView<TextView>(R.id.tv_name).text = item.name
                // Each bind makes a new SelfInfoGridItemClick for the row's item, so a recycled
                // holder never keeps the previous item's action.
                holder.itemView.setOnClickListener(SelfInfoGridItemClick(item)::invoke)
            }
        }
        val menuRv = requireView().findViewById<RecyclerView>(R.id.rv_self_menu)
        menuRv.layoutManager = LinearLayoutManager(context)
        menuRv.adapter = object : BaseRvAdapter<GridData>(requireContext(), menu, R.layout.item_self_menu) {
            override fun convert(holder: ItemView, item: GridData, position: Int, itemCount: Int) {
                holder.getView<TextView>(R.id.tv_name).text = item.name
                holder.getView<TextView>(R.id.tv_tip).text = item.tipStr
                holder.itemView.setOnClickListener(SelfInfoGridItemClickFive(item)::invoke)
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Refreshing here rather than in initData makes the header follow a login or logout made
        // on another page once the tab is visible again.
        showUser()
    }

    /** 头部：登录后显示头像、昵称和手机号，未登录提示登录 */
    private fun showUser() {
        val root = view ?: return
        val name = root.findViewById<TextView>(R.id.self_info_name)
        val phoneTv = root.findViewById<TextView>(R.id.self_info_phone)
        if (AppHelper.isAppLogin) {
            val nick = PreferenceUtil.getPreferenceByKey("nike_name")
            val phone = PreferenceUtil.getPreferenceByKey("phone_number") ?: ""
            // An empty or missing nickname falls back to the phone number, which itself falls back
            // to an empty string.
            name.text = if (nick.isNullOrEmpty()) phone else nick
            // Masks the middle of a number of 11 or more characters: "13812345678" shows as
            // "138****5678"; anything shorter is shown whole, and characters past the eleventh are
            // dropped.
            phoneTv.text = if (phone.length >= 11) phone.substring(0, 3) + "****" + phone.substring(7, 11) else phone
            SimpleLoader.loadImage(root.findViewById<ImageView>(R.id.self_info_head), PreferenceUtil.getPreferenceByKey("avatar"), true, R.mipmap.user_info_head)
        } else {
            name.text = "登录/注册"
            phoneTv.text = ""
            root.findViewById<ImageView>(R.id.self_info_head).setImageResource(R.mipmap.user_info_head)
        }
    }

    /** 检查更新：有新版本时弹出升级对话框（SelfInfoUpgradeListener 负责下载） */
    private fun checkVersion() {
        // systemType "1" and the device's Android API level form the query; the ObjectRef only
        // wraps this map for SelfInfoApkVersionFunction.
        val param = Ref.ObjectRef<Map<String, String>>()
        param.element = mapOf("systemType" to "1", "systemVerCode" to Build.VERSION.SDK_INT.toString())
        // The success callback shows the dialog only for non-null data for which
        // ToolUntil.isApkUpdate returns true; a null answer also ends in the "already latest"
        // toast, and failures go to SelfInfoApiErrorObserver.
        viewModel?.request(SelfInfoApkVersionFunction(param), { data: AppVersionData? ->
            if (data != null && ToolUntil.isApkUpdate(data.version, ToolUntil.getVersionName(context))) {
                appVersion = data
                // mandatoryUpdate == 1 is passed as the dialog's last flag; any other value passes
                // false.
                upgradeDialog = UpgradeDialog(requireContext(), SelfInfoUpgradeListener(this), data.version, data.content, data.mandatoryUpdate == 1)
                upgradeDialog?.show()
            } else {
                ToastUtils.toast(requireContext(), "已是最新版本")
            }
        }, SelfInfoApiErrorObserver::onChanged)
    }

    override fun onDestroy() {
        // Dismisses a dialog still showing and drops the reference when the fragment is destroyed.
        upgradeDialog?.dismiss()
        upgradeDialog = null
        super.onDestroy()
    }
}
