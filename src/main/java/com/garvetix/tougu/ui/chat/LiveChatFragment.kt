/*
 * Shows a live chat room's messages in a RecyclerView and keeps three lists in step: allListData
 * holds every message, teacherListData holds only messages whose sender userType is 99, and
 * newList buffers messages that arrive while the user is scrolled away from the bottom. setData
 * loads the first page, the addData overloads and addLiveStatus append messages, addOldData
 * prepends older ones, and deleteMsg removes a message by msgId from all three lists.
 * changeMsgType picks which list the adapter shows; "99" selects the teacher list. Scroll
 * callbacks set isShowToast, which decides whether incoming messages go straight into the list or
 * wait in newList behind the jump-to-latest icon. Loading and sending are handed to the host
 * LiveChatActivity through loadMsg and senMesg.
 */
package com.garvetix.tougu.ui.chat

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.FromUserInfoData
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.dialog.ChatMoreDialog
import com.garvetix.tougu.dialog.ChatTipDialog
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.AlwaysMarqueeTextView
import com.garvetix.tougu.weiget.InputLayout
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.MyConstrainLayout
import com.garvetix.tougu.weiget.SwitchLayout
import com.garvetix.tougu.weiget.SwitchListener
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements MsgActionClickListener so the InputLayout can hand typed text to onSendMessageAct.
 * getMAdapter, getBaseRv and getRefreshLoad are inherited helpers that reach the list adapter, the
 * RecyclerView and the refresh layout.
 */
class LiveChatFragment :
    ModuleListFragment<LiveMsgData>(),
    MsgActionClickListener {

    /**
     * True while the teacher-only list is shown. It is toggled from the more menu, passed to
     * ChatMoreDialog, and stops the disclaimer tip from appearing when the list reaches the
     * bottom.
     */
    var isShowTeacher = false

    /**
     * Room info stored by showBroadMsg(ChatLiveRoomInfo). It stays null until that call, so the
     * safe calls in the JSON handlers store nothing before then.
     */
    private var topMsg: ChatLiveRoomInfo? = null

    private var viewModel: LiveChatViewModel? = null

    /**
     * Tab index from the arguments. It chooses the starting msgType and whether the input box is
     * shown.
     */
    private var position = 0

    private var columnId = "0"

    var chatId = "0"

    /**
     * Request parameters passed to LiveChatActivity.loadMsg. initParam sets id, msgtype and
     * utoken, changeMsgType updates msgtype, and onRefreshLoad adds maxMsgId.
     */
    private val params = hashMapOf<String, Any?>()

    /**
     * When this is "99" the adapter shows teacherListData; any other value shows allListData.
     */
    private var msgType = "5"

    /**
     * True after an idle scroll that stopped above the bottom. While it is true, messages from
     * other users are buffered in newList instead of being added to the shown list.
     */
    private var isShowToast= false

    //新消息位置
    private var newIndex = -1

    override fun getLayoutId() = R.layout.fragment_live_chat

    /**
     * Monitor shared by addData, addLiveStatus and addOldData, so their list changes don't
     * interleave.
     */
    private var lock = "lock"

    /**
     * Messages held back while the user is scrolled up. They are flushed when the list reaches the
     * bottom, when live_chat_last is tapped, or on the next addData call that isn't buffered.
     */
    var newList = mutableListOf<LiveMsgData>()

    private var teacherListData = mutableListOf<LiveMsgData>()
    private var allListData = mutableListOf<LiveMsgData>()

    /**
     * Distance in pixels above the bottom, built up from dy in onScrolled. For example, scrolling
     * up 300 px gives dy = -300, so the value becomes 300.
     */
    private var scrollDistance = 0
    private var recyclerViewHeight = 0
    /**
     * True while the distance from the bottom is less than one RecyclerView height.
     */
    private var canScrollToNew = false

    var isShowAd = true

    private var hasAuth = true

    /**
     * initParam runs before super.initView so the view model, position and params are ready before
     * the base setup runs.
     */
    override fun initView() {
        initParam()
        super.initView()
    }

    private fun initParam() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        // A missing key yields "" because getString's default applies. Only a null arguments
        // bundle gives "0".
        columnId = arguments?.getString("columnId", "") ?: "0"
        params["id"] = columnId
        position = arguments?.getInt("position", 0) ?: 0
        // Tab 0 maps to "5", tab 1 to "21", and any other tab to "1".
        msgType = if (position == 0) {
            "5"
        } else if (position == 1) {
            "21"
        } else {
            "1"
        }
        params["msgtype"] = msgType
        params["utoken"] = AppHelper.getLiveToken()

    }

    override fun getCallBackData() = CallBackData.EMPTY_CALLBACK

    /**
     * With auth, the chat area cl_all is shown; without it, ll_study replaces it. ll_empty is
     * hidden in both cases. requireView throws if this is called before the view exists.
     */
    fun setChatId(chatId: String,hasAuth:Boolean){
        this.chatId = chatId
        this.hasAuth = hasAuth
        if(hasAuth){
            requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_all)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_all)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.VISIBLE
        }
    }

    /**
     * With two or more banners, live_1 and live_2 show the first two and each opens its own banner
     * on tap. With exactly one, only live_2 is used. An empty list throws at list[0].
     */
    fun setImg(list: List<HomeBannerData>) {
        if (list.size > 1) {
            requireView().findViewById<AppImageView>(R.id.live_1).visibility = View.VISIBLE
            requireView().findViewById<AppImageView>(R.id.live_2).visibility = View.VISIBLE
            Glide.with(requireContext()).load(list[0].imgUrl)
                .into(requireView().findViewById<AppImageView>(R.id.live_1))
            Glide.with(requireContext()).load(list[1].imgUrl)
                .into(requireView().findViewById<AppImageView>(R.id.live_2))
            requireView().findViewById<AppImageView>(R.id.live_1).setOnClickListener {
                AppHelper.toTwings(requireContext(), list[0])
            }
            requireView().findViewById<AppImageView>(R.id.live_2).setOnClickListener {
                AppHelper.toTwings(requireContext(), list[1])
            }
        } else {
            requireView().findViewById<AppImageView>(R.id.live_2).visibility = View.VISIBLE
            Glide.with(requireContext()).load(list[0].imgUrl)
                .into(requireView().findViewById<AppImageView>(R.id.live_2))
            requireView().findViewById<AppImageView>(R.id.live_2).setOnClickListener {
                AppHelper.toTwings(requireContext(), list[0])
            }
        }
    }

    //监听输入框状态
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initAction()

        // While the soft keyboard is open, the disclaimer tip and the gift entry are hidden.
        // Closing the keyboard brings back only the gift entry.
        requireView().findViewById<MyConstrainLayout>(R.id.live_chat_root).setSoftListener(object :
            MyConstrainLayout.OnSoftListener {
            override fun open() {
                requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
                requireView().findViewById<InputLayout>(R.id.live_chat_input).isShowGift(false)
            }

            override fun close() {
                requireView().findViewById<InputLayout>(R.id.live_chat_input).isShowGift(true)

            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_zan).setOnClickListener {
            viewModel?.dianZan(columnId, "1")
        }

        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            // Opens the message screen only when the IM login is active; otherwise it opens the
            // login page.
            if (AppHelper.isImLogin()) {
                RongMsgActivity.toMsg(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {

            // Starts another app's launcher activity through an explicit component with NEW_TASK.
            // If that app isn't installed, startActivity throws ActivityNotFoundException and a
            // toast is shown instead.
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = cmp
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stores the room info and puts its pinned message into the marquee. The banner is shown only
     * when the preference keyed by the message id reads false; any other result hides it.
     * iv_close_broadcast writes true under that key. An empty message leaves the banner as it was.
     */
    fun showBroadMsg(topMsg: ChatLiveRoomInfo) {
        this.topMsg = topMsg
        if(!topMsg.columnTopMsg.isNullOrEmpty()){
            requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text =
                TextUtils.fillStr(requireContext(), topMsg.columnTopMsg)
            if (com.garvetix.applibs.until.PreferenceUtil.getPreferenceByKeyBoolean(topMsg.columnTopMsgId.toString()) != false) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Push variant: reads msgId and msgContent from the payload, then applies the same preference
     * rule. getInt and getString throw JSONException when a key is missing.
     */
    @Throws(JSONException::class)
    fun showBroadMsg(jsonObject: JSONObject) {
        topMsg?.columnTopMsgId = jsonObject.getInt("msgId")
        topMsg?.columnTopMsg = jsonObject.getString("msgContent")
        requireView().findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text =
            TextUtils.fillStr(requireContext(), topMsg?.columnTopMsg.toString())
        if (com.garvetix.applibs.until.PreferenceUtil.getPreferenceByKeyBoolean(topMsg?.columnTopMsgId.toString()) != false) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE
        }
    }

    /**
     * Uses each list's iterator.remove, which allows removal during iteration. Every entry with a
     * matching msgId is removed, duplicates included. Any exception, such as a missing msgId key,
     * is caught and nothing more happens.
     */
    fun deleteMsg(jsonObject: JSONObject) {
        try {
            allListData.iterator().apply {
                while (this.hasNext()) {
                    val student = this.next()
                    if (student.msgId == jsonObject.getInt("msgId").toLong()) {
                        remove()
                    }
                }
            }
            teacherListData.iterator().apply {
                while (this.hasNext()) {
                    val student = this.next()
                    if (student.msgId == jsonObject.getInt("msgId").toLong()) {
                        remove()
                    }
                }
            }
            newList.iterator().apply {
                while (this.hasNext()) {
                    val student = this.next()
                    if (student.msgId == jsonObject.getInt("msgId").toLong()) {
                        remove()
                    }
                }
            }
            getMAdapter()?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Only a positive count shows the badge and records serviceChatId. Zero or a negative count
     * leaves both the badge and the id unchanged.
     */
    fun setUnReadMessage(undocnt: Int, serviceChatId: Long) {
        if (undocnt > 0) {
            requireView().findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.home_title_mess_tv).text =
                undocnt.toString()
            topMsg?.serviceChatId = serviceChatId
        }
    }

    /**
     * Unlike the count overload, this one always shows the badge with undoCnt as its text, even
     * "0", and stores chatId into topMsg.
     */
    @Throws(JSONException::class)
    fun setUnReadMessage(jsonObject: JSONObject) {
        requireView().findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.home_title_mess_tv).text =
            jsonObject.getString("undoCnt")
        topMsg?.serviceChatId = jsonObject.getLong("chatId")
    }

    private fun initPageView() {

        // Load-more is turned off; older messages are requested through refresh in onRefreshLoad.
        getRefreshLoad()?.setEnableLoadMore(false)

        // Only tab 0 shows the input box. The paper image and the look switch are hidden on every
        // tab.
        if (position == 0) {
            requireView().findViewById<AppImageView>(R.id.live_chat_paper).visibility = View.GONE
            requireView().findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.GONE
            requireView().findViewById<InputLayout>(R.id.live_chat_input).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppImageView>(R.id.live_chat_paper).visibility = View.GONE
            requireView().findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.GONE
            requireView().findViewById<InputLayout>(R.id.live_chat_input).visibility = View.GONE
        }

        SimpleLoader.loadLocalImage(
            requireView().findViewById(R.id.live_chat_last) as ImageView,
            R.mipmap.chat_last_new_icon,
            R.mipmap.img_load_fail
        )

        // Registers this fragment so send taps in the input reach onSendMessageAct.
        requireView().findViewById<InputLayout>(R.id.live_chat_input).setListener(this)
    }

    private fun initAction() {

        requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).setOnAntiShakeClickListener {
            // Opens the pinned-message screen with topMsg's message id and the chatId of the first
            // message. It needs topMsg set and allListData non-empty.
            TopMsgActivity.toTopMsg(context, topMsg?.columnTopMsgId!!, allListData[0].chatId)
        }

        requireView().findViewById<AppImageView>(R.id.live_chat_paper)?.setOnAntiShakeClickListener {

        }

        requireView().findViewById<LinearLayout>(R.id.ll_message)?.setOnAntiShakeClickListener {
            // Clears the unread badge, then opens the paper screen with mode 1 for the service
            // chat stored in topMsg.
            requireView().findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.GONE
            LiveChatPaperActivity.toLivePaper(context, 1, topMsg?.serviceChatId.toString(), columnId)
        }
        requireView().findViewById<SwitchLayout>(R.id.live_chat_look).setListener(object :
            SwitchListener {
            override fun onSwitch(isTurn: Boolean) {
                // Switch on shows teacher messages ("99"); switch off returns to "5".
                if (isTurn) {
                    changeMsgType("99")
                } else {
                    changeMsgType("5")
                }
            }
        })
        // Jump-to-latest: merges any buffered messages into the adapter data, then scrolls to the
        // last item. The scroll is posted so it runs after the data change has been laid out.
        requireView().findViewById<AppImageView>(R.id.live_chat_last)?.setOnAntiShakeClickListener {
            requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility = View.GONE
            if (getMAdapter() != null && getMAdapter()!!.itemCount > 0) {
                if (newList.size > 0) {
                    //有新消息时先加入列表
                    getMAdapter()?.getMData()!!.addAll(newList)
                    newList.clear()
                    getMAdapter()?.notifyDataSetChanged()
                }

                getBaseRv()?.postDelayed({
                    getBaseRv()?.scrollToPosition(getMAdapter()!!.itemCount - 1)
                }, 0)
            }
        }
        getBaseRv()?.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                recyclerViewHeight = recyclerView.height
                // dy is positive when scrolling toward the end, so this grows as the user moves
                // up. For example, dy = -200 then dy = 150 leaves 50. Reaching 0 or below means
                // the bottom, so the value is clamped and the jump icon is hidden.
                scrollDistance -= dy
                if (scrollDistance <= 0) {
                    //滚动到底部
                    scrollDistance = 0
                    if (requireView().findViewById<AppImageView>(R.id.live_chat_last)
                            .visibility == View.VISIBLE
                    ) {
                        requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility =
                            View.GONE
                    }
                }
                canScrollToNew = scrollDistance < recyclerViewHeight
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager: LinearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                // The banner images dim to half opacity during any scroll and return to full
                // opacity when the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<AppImageView>(R.id.live_1).alpha = 1f
                    requireView().findViewById<AppImageView>(R.id.live_2).alpha = 1f
                }else{
                    requireView().findViewById<AppImageView>(R.id.live_1).alpha = 0.5f
                    requireView().findViewById<AppImageView>(R.id.live_2).alpha = 0.5f
                }
                requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stopping at the last item merges newList and clears isShowToast, so later
                    // messages append directly. The tip shows there unless teacher mode is on.
                    // Stopping anywhere else hides the tip and sets isShowToast, so addData
                    // buffers from then on.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                        if (requireView().findViewById<AppImageView>(R.id.live_chat_last)
                                .visibility == View.VISIBLE
                        ) {
                            requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility =
                                View.GONE
                        }
                        isShowToast = false
                        if (newList.size > 0) {
                            getMAdapter()?.getMData()!!.addAll(newList)
                            newList.clear()
                        }
                        getMAdapter()?.notifyDataSetChanged()
                        if(!isShowTeacher){
                            requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
                        }

                    }else{
                        requireView().findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
                        isShowToast = true
                    }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_close_broadcast).setOnAntiShakeClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
            // Stores true under this message id so showBroadMsg keeps the banner hidden for this
            // message from now on.
            PreferenceUtil.putPreference(topMsg!!.columnTopMsgId.toString(), true)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_tip).setOnAntiShakeClickListener {
            val customDia =
                ChatTipDialog(requireContext(), R.style.dataselectstyle)
            customDia.show()
            customDia.setContent(topMsg?.disclaimers?:"")
        }

        requireView().findViewById<LinearLayout>(R.id.ll_more).setOnClickListener {
            // Menu result 1 toggles teacher mode, 2 opens the paper screen with mode 2, 4 toggles
            // the banner images, and any other value opens mode 3.
            ChatMoreDialog(requireContext(),isShowTeacher,isShowAd,object : ChatMoreDialog.OnItemClickListener{
                override fun onCLick(type: Int) {
                    if(type == 1){
                        if(!isShowTeacher){
                            changeMsgType("99")
                            isShowTeacher = true
                        }else{
                            changeMsgType("5")
                            isShowTeacher = false
                        }
                    }else if(type == 2){
                        LiveChatPaperActivity.toLivePaper(context, 2, chatId)
                    }else if(type == 4){
                        isShowAd = !isShowAd
                        if(isShowAd){
                            requireView().findViewById<AppImageView>(R.id.live_1).visibility = View.VISIBLE
                            requireView().findViewById<AppImageView>(R.id.live_2).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<AppImageView>(R.id.live_1).visibility = View.GONE
                            requireView().findViewById<AppImageView>(R.id.live_2).visibility = View.GONE
                        }
                    }else{
                        LiveChatPaperActivity.toLivePaper(context, 3, chatId)
                    }
                }

            }).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen resets tab 0 to the full message type and turns the switch
        // off. params keeps its last msgtype.
        if (position == 0) this.msgType = "5"
        requireView().findViewById<OnOffView>(R.id.switch_bnt).setDefOff(false)
    }

    /**
     * Points the adapter at teacherListData for "99" and at allListData otherwise, then scrolls to
     * the last item after 100 ms. Messages still waiting in newList don't appear through this
     * switch.
     */
    fun changeMsgType(type: String) {
        msgType = type
        params["msgtype"] = type
        if(type == "99"){
            getMAdapter()?.setMData(teacherListData)
            getMAdapter()?.notifyDataSetChanged()
        }else{

            getMAdapter()?.setMData(allListData)
            getMAdapter()?.notifyDataSetChanged()
        }

        getBaseRv()?.postDelayed({
            getBaseRv()?.scrollToPosition(getMAdapter()!!.itemCount - 1)
        }, 100)

    }

    /**
     * Handles the first full list. Entries with flag 0 are removed from the given list in place,
     * and allListData then refers to that same list, which the adapter also receives.
     * teacherListData is rebuilt from the filtered entries.
     */
    override fun setData(data: Any?) {
        allListData.clear()
        teacherListData.clear()
        allListData = data as MutableList<LiveMsgData>
        allListData.iterator().apply {
            while (this.hasNext()) {
                if (this.next().flag == 0) {
                    remove()
                }
            }
        }

        super.setData(allListData)
        getMAdapter()?.setMData(allListData)
        getMAdapter()?.notifyDataSetChanged()
        for (child in data) {
            // `and` is a Boolean infix that evaluates both sides; the test is true only when the
            // sender's userType is 99.
            if(child.fromUserInfo?.userType !=null and (child.fromUserInfo?.userType == 99)){
                teacherListData.add(child)
            }
        }
        //scroll to buttom
        getBaseRv()?.postDelayed({
            getBaseRv()?.scrollToPosition(getMAdapter()!!.itemCount - 1)
            requireView().findViewById<InputLayout>(R.id.live_chat_input)?.isShowGift(true)
        }, 500)
    }

    /**
     * Builds a local status entry carrying message. It goes into the adapter's data if the user is
     * at the bottom, otherwise into newList; allListData and teacherListData are not touched. The
     * jump icon is shown in both cases.
     */
    fun addLiveStatus(message: String){
        synchronized(lock) {
            val child = LiveMsgData(1,"","", FromUserInfoData("", "", 10, mutableListOf()),1,message,-99,1,
                1,1,1,1,1,"")
            //停留在底部时直接加入列表
            if(!isShowToast){
                getMAdapter()?.getMData()!!.add(child)
            }else{
                newList.add(child)
            }
            showLastIcon()
        }
    }

    fun addData(liveMsgData: LiveMsgData,isSelf: Boolean = false) {
        synchronized(lock){
            // The user's own messages (isSelf) skip the buffer, so they appear even while scrolled
            // up.
            if(isShowToast && !isSelf){
                newList.add(liveMsgData)
                showLastIcon()
            }else{
                //如果之前有未读消息
                if(newList.size>0){
                    // In teacher mode only qualifying buffered messages go into the shown
                    // teacherListData, while allListData receives all of them.
                    if (msgType == "99") {
                        for (child in newList) {
                            if(child.fromUserInfo?.userType !=null and (child.fromUserInfo?.userType == 99)){
                                teacherListData.add(child)
                            }
                        }
                        allListData.addAll(newList)
                        newList.clear()
                    }else{
                        allListData.addAll(newList)
                        getMAdapter()?.getMData()!!.addAll(newList)
                        newList.clear()
                    }
                }

                // In teacher mode, a message from any other userType is stored in allListData
                // only, with no refresh and no scroll.
                if (msgType == "99") {
                    if (liveMsgData.fromUserInfo?.userType !=null and (liveMsgData.fromUserInfo?.userType == 99)) {
                        allListData.add(liveMsgData)
                        teacherListData.add(liveMsgData)
                        getMAdapter()?.notifyDataSetChanged()
                        getBaseRv()?.postDelayed({
                            getBaseRv()?.scrollToPosition(getMAdapter()!!.itemCount - 1)
                        }, 100)
                    }else{
                        allListData.add(liveMsgData)
                    }
                }else{
                    allListData.add(liveMsgData)
                    getMAdapter()?.notifyDataSetChanged()
                    getBaseRv()?.postDelayed({
                        getBaseRv()?.scrollToPosition(getMAdapter()!!.itemCount - 1)
                    }, 100)
                }
            }
        }

    }

    /**
     * Prepends a page of older messages. The list is reversed before insertion; given [9,8,7],
     * allListData starts [7,8,9] ahead of the existing 10. In teacher mode the list is reversed
     * back and each qualifying message is inserted at index 0, which again yields 7,8,9. The count
     * reported to the adapter is how much teacherListData grew.
     */
    fun addOldData(list: MutableList<LiveMsgData>) {
        getRefreshLoad()?.finishRefreshLoad()
        synchronized(lock){
            list.reverse()
            allListData.addAll(0,list)
            if (msgType == "99") {
                list.reverse()
                val size: Int = teacherListData.size
                for (child in list) {
                    if(child.fromUserInfo != null){
                        if(child.fromUserInfo?.userType !=null and (child.fromUserInfo?.userType == 99)){
                            teacherListData.add(0,child)
                        }
                    }
                }
                getMAdapter()?.notifyItemRangeInserted(0, teacherListData.size - size)
            }else{
                getMAdapter()?.notifyItemRangeInserted(0, list.size)
            }
        }
    }


    /**
     * Only ends the refresh state; the list is left as it was.
     */
    fun loadError() {
        getRefreshLoad()?.finishRefreshLoad()
    }

    /**
     * Inserts list at position through the adapter. For any position above 0, LiveChatAdapter.sort
     * reorders the data. A null list throws at list!!.
     */
    fun addData(position: Int, list: List<LiveMsgData>?) {
        getRefreshLoad()?.finishRefreshLoad()

        getMAdapter()?.addList(position, list)
        if (position > 0) {
            (getMAdapter() as LiveChatAdapter).sort()
        }
        getMAdapter()?.notifyItemRangeInserted(position, list!!.size)
        showIsEmpty()
        upDataAllList()
    }

    private fun upDataAllList() {
        getMAdapter()!!.getList()!!.toMutableList()
    }

    private fun upDataList(list: List<LiveMsg>) {

    }

    private fun showLastIcon() {
        requireView().findViewById<AppImageView>(R.id.live_chat_last).visibility = View.VISIBLE
    }

    /**
     * Sets maxMsgId to the msgId of the first shown item before asking the host for messages. With
     * an empty adapter, any earlier maxMsgId stays in params. The cast throws if the host is not a
     * LiveChatActivity.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (getMAdapter() != null && getMAdapter()!!.itemCount > 0)
            params["maxMsgId"] = getMAdapter()!!.getItem(0).msgId

        (activity as LiveChatActivity).loadMsg(
            position, msgType,
            params
        )
    }


    /**
     * Builds the adapter for the current tab position and attaches it to the RecyclerView right
     * away.
     */
    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        return LiveChatAdapter(requireContext(), position).apply {
            getBaseRv()?.adapter = this
        }
    }

    override fun firstLoad() {
    }

    /**
     * Hides the keyboard, then asks the host activity to send msg with the current msgType.
     */
    override fun onSendMessageAct(msg: String, retry: Boolean) {
        hideSoftInput()
        (activity as LiveChatActivity).senMesg(
            msg,
            msgType
        )
    }

    override fun getStatRootId() = com.garvetix.appmodule.R.id.base_refreshload

    override fun isNeedRefload() = true


}
