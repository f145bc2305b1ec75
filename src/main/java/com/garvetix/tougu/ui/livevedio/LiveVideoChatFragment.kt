package com.garvetix.tougu.ui.livevedio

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

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatAdapter
import com.garvetix.tougu.dialog.ChatMoreDialog
import com.garvetix.tougu.dialog.ChatTipDialog
import com.garvetix.tougu.ui.chat.LiveChatPaperActivity
import com.garvetix.tougu.ui.chat.LiveChatViewModel
import com.garvetix.tougu.ui.chat.TopMsgActivity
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

class LiveVideoChatFragment : ModuleListFragment<LiveMsgData>(), MsgActionClickListener {

    //最新相关
    //设置上一次的滚动距离
    private var scrollDistance = 0

    //设置上一次的视图高度
    private var recyclerViewHeight = 0

    //是显示新消息提示
    private var isShowToast = false

    //是否可以滚动到底部；
    private var canScrollToNew = false

    //是否展示只看老师
    var isShowTeacher = false

    private var viewModel: LiveChatViewModel? = null
    var columnId = "0"
    private var position = 0
    private val params = HashMap<String, Any>()
    private var msgType = "5"
    private var newIndex = -1
    private val layoutId: Int = R.layout.fragment_live_chat
    private var lock = "lock"
    private var topMsg: VideoLiveMsg? = null
    /**
     * Messages received while scrolled away from the bottom. They are appended to the adapter when
     * the user returns to the bottom or taps the jump icon.
     */
    var newList = mutableListOf<LiveMsgData>()

    //全员发言
    private var allListData = mutableListOf<LiveMsgData>()

    //老师发言
    private var teacherListData = mutableListOf<LiveMsgData>()
    override fun getLayoutId(): Int {
        return layoutId
    }

    override val callBackData: Any = CallBackData.EMPTY_CALLBACK

    /**
     * initParam runs first so position, msgType and params are set before the base setup runs.
     */
    override fun initView() {
        initParam()
        super.initView()
    }

    override fun setData(data: Any?) {
        allListData.clear()
        teacherListData.clear()
        // allListData becomes the caller's list itself, so the flag == 0 filter below also removes
        // those entries from the list that was passed in.
        allListData = data as MutableList<LiveMsgData>
        allListData.removeIf {
            it.flag == 0
        }

        super.setData(allListData)
        mAdapter?.mData = allListData
        mAdapter?.notifyDataSetChanged()
        // data is the same list as allListData, so the teacher list is built only from entries
        // that passed the flag filter.
        for (info in data) {
            // A message with no fromUserInfo counts as userType 5, which keeps it out of the
            // teacher list; only 99 marks a teacher.
            if ((info.fromUserInfo?.userType ?: 5) == 99) {
                teacherListData.add(info)
            }
        }
        // The one second delay lets the adapter lay out the whole history before jumping to the
        // last item.
        baseRv?.postDelayed({
            baseRv?.scrollToPosition(mAdapter!!.itemCount-1)
        },1000)
    }

    fun deleteMsg(jsonObject: JSONObject) {
        try {
            allListData.removeIf {
                it.msgId == jsonObject.getInt("msgId")
            }
            teacherListData.removeIf {
                it.msgId == jsonObject.getInt("msgId")
            }
            newList.removeIf {
                it.msgId == jsonObject.getInt("msgId")
            }
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    fun addData(liveMsgData: LiveMsgData, isSelf: Boolean = false) {
        // addData and addOldData both change the message lists, and they take this lock so their
        // updates do not interleave.
        synchronized(lock) {
            // The user's own messages are never held back, so sending always shows the message and
            // scrolls down.
            if (isShowToast && !isSelf) {
                newList.add(liveMsgData)
                showLastIcon()
            } else {
                val size = newList.size
                if (size > 0) {
                    if (msgType == "99") {
                        for (it in newList) {
                            if (it.fromUserInfo.userType == 99) {
                                teacherListData.add(it)
                            }
                        }
                        allListData.addAll(newList)
                        newList.clear()
                    } else {
                        allListData.addAll(newList)
                        newList.clear()
                    }
                }

                if (msgType == "99") {
                    if (liveMsgData.fromUserInfo.userType != 99) {
                        allListData.add(liveMsgData)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        allListData.add(liveMsgData)
                        teacherListData.add(liveMsgData)
                        mAdapter?.notifyDataSetChanged()
                        baseRv?.postDelayed({
                            baseRv?.scrollToPosition(mAdapter!!.itemCount-1)
                        },100)
                    }
                } else {
                    allListData.add(liveMsgData)
                    mAdapter?.notifyDataSetChanged()
                    baseRv?.postDelayed({
                        baseRv?.scrollToPosition(mAdapter!!.itemCount-1)

                    },100)
                }

            }
        }

    }

    fun addOldData(list: MutableList<LiveMsgData>) {
        // The refresh indicator is stopped before taking the lock, whatever the page holds.
        refreshLoad?.finishRefreshLoad()
        synchronized(lock) {
            // After the reverse, the page is prepended as a block. For a page [5,4,3], allListData
            // starts with [3,4,5].
            list.reverse()
            allListData.addAll(0, list)
            if (msgType == "99") {
                // Teacher entries are inserted one at a time at index 0, which reverses them
                // again. Reversing back to [5,4,3] first makes the teacher list start with
                // [3,4,5], matching allListData.
                list.reverse()
                // This is the teacher list size before inserting, so the difference below is the
                // number of teacher messages just added.
                var index = teacherListData.size
                for (it in list) {
                    if (it.fromUserInfo.userType == 99) {
                        teacherListData.add(0, it)
                    }
                }
                mAdapter?.notifyItemRangeInserted(0, teacherListData.size - index)
            } else {
                for (it in list.asReversed()) {
                    if (it.fromUserInfo.userType == 99) {
                        teacherListData.add(0, it)
                    }
                }
                mAdapter?.notifyItemRangeInserted(0, list.size)
            }
        }


    }

    fun loadError() {
        refreshLoad?.finishRefreshLoad()
    }

    private fun initParam() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        position = arguments?.getInt("position", 0) ?: 0
        // The "0" fallback applies only when arguments is null. A missing key yields the ""
        // default.
        columnId = arguments?.getString("columnId", "") ?: "0"
        params["id"] = columnId
        // Tab position selects the message type: 0 gives "5", 1 gives "21", and any other tab
        // gives "1".
        when (position) {
            0 -> {
                msgType = "5"
            }
            1 -> {
                msgType = "21"
            }
            else -> {
                msgType = "1"
            }
        }
        params["msgtype"] = msgType
        params["utoken"] = AppHelper.liveToken
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initAction()
        findViewById<InputLayout>(R.id.live_chat_input).showSend()
        //点赞
        findViewById<LinearLayout>(R.id.ll_zan).setOnClickListener {
            viewModel?.dianZan(columnId, "1")
        }
        //登录
        findViewById<TextView>(R.id.tv_login).setOnAntiShakeClickListener {
            AppHelper.toLoginPage(requireContext())
        }
        //跳转到消息
        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            if (AppHelper.isImLogin) {
                RongMsgActivity.toMsg(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }
        //跳转到微信
        findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {
            //判断手机里是否安装微信
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                // The target app runs in its own task. If it is not installed, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }

        }
        setView()

    }

    fun setView() {
        // Exactly one of ll_empty, cl_all and ll_study is visible: not logged in, logged in with
        // authority, or logged in without it. A missing "authority" value counts as no authority.
        if (!AppHelper.isAppLogin) {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_all)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
        } else {
            if (PreferenceUtil.getPreferenceByKeyBoolean("authority") == true) {
                //有播放权限
                findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_all)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_all)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_study)?.visibility = View.VISIBLE
            }
        }
    }

    fun showBroadMsg(topMsg: VideoLiveMsg) {
        this.topMsg = topMsg
        if (!topMsg.columnTopMsg.isNullOrEmpty()) {
            findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text = TextUtils.fillStr(requireContext(),topMsg.columnTopMsg ?: "")
            // The preference key is the top message id. The close button stores true under it, so
            // a dismissed message stays hidden. The banner shows only when the stored value is
            // exactly false.
            if (PreferenceUtil.getPreferenceByKeyBoolean(topMsg.columnTopMsgId.toString()) == false) {
                findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
            }
        }
    }

    @Throws(JSONException::class)
    fun showBroadMsg(jsonObject: JSONObject) {
        // Does nothing until showBroadMsg(VideoLiveMsg) has set topMsg: the banner's text, its tap
        // and its close button all read the id and content from it.
        if (topMsg == null) return
        topMsg?.columnTopMsgId = jsonObject.getInt("msgId")
        topMsg?.columnTopMsg = jsonObject.getString("msgContent")
        findViewById<AlwaysMarqueeTextView>(R.id.broadcast_msg).text = TextUtils.fillStr(requireContext(),topMsg?.columnTopMsg.toString())
        if (PreferenceUtil.getPreferenceByKeyBoolean(topMsg?.columnTopMsgId.toString()) == false) {
            findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
        }


    }

    @Throws(JSONException::class)
    fun setUnReadMessage(jsonObject: JSONObject) {
        findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_title_mess_tv).text = jsonObject.getString("undoCnt")
        // This chat id is what the ll_message click passes to LiveChatPaperActivity.
        topMsg?.serviceChatId = jsonObject.getLong("chatId")
    }

    private fun initPageView() {
        refreshLoad?.setEnableLoadMore(false)
        if (position == 0){
            // 隐藏精华
            findViewById<AppImageView>(R.id.live_chat_paper).visibility = View.GONE
            //显示更多和全员发言
            findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.VISIBLE
            findViewById<InputLayout>(R.id.live_chat_input).visibility = View.VISIBLE

        } else {
            findViewById<AppImageView>(R.id.live_chat_paper).visibility = View.GONE
            //隐藏更多/全员发言
            findViewById<SwitchLayout>(R.id.live_chat_look).visibility = View.GONE
            findViewById<InputLayout>(R.id.live_chat_input).visibility = View.GONE
        }


        SimpleLoader.loadLocalImage(findViewById<AppImageView>(R.id.live_chat_last), R.mipmap.chat_last_new_icon, R.mipmap.img_load_fail)
        findViewById<InputLayout>(R.id.live_chat_input).setListener(this)
    }


    private fun initAction() {
        //跳转到置顶消息
        findViewById<ConstraintLayout>(R.id.cl_broadcast).setOnAntiShakeClickListener {
            // This requires a top message with an id and at least one loaded message. The chat id
            // is taken from the oldest loaded message.
            TopMsgActivity.toTopMsg(context, topMsg?.columnTopMsgId!!, allListData[0].chatId)
        }
       //精华
        findViewById<AppImageView>(R.id.live_chat_paper)?.setOnAntiShakeClickListener {
        }

        findViewById<LinearLayout>(R.id.ll_message)?.setOnAntiShakeClickListener {
            findViewById<TextView>(R.id.home_title_mess_tv).visibility = View.GONE
            LiveChatPaperActivity.toLivePaper(context, 1, topMsg?.serviceChatId.toString(), columnId)
        }
        //全员发言
        findViewById<SwitchLayout>(R.id.live_chat_look).setListener(object : SwitchListener {
            override fun onSwitch(isTurn: Boolean) {
                if (isTurn) {
                    changeMsgType("99")
                } else {
                    changeMsgType("5")
                }
            }
        })
        //滚到底部
        findViewById<AppImageView>(R.id.live_chat_last)?.setOnAntiShakeClickListener {
            findViewById<AppImageView>(R.id.live_chat_last).visibility = View.GONE
            // Held messages are moved into the adapter before scrolling, so the scroll lands on
            // the newest one.
            if (mAdapter != null && mAdapter!!.itemCount > 0 ) {
                if (newList.size > 0){
                    mAdapter!!.mData.addAll(newList)
                    newList.clear()
                    mAdapter!!.notifyDataSetChanged()
                }

                baseRv?.postDelayed({
                    baseRv?.scrollToPosition(mAdapter!!.itemCount - 1)
                }, 0)

            }
        }

        baseRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                recyclerViewHeight = recyclerView.height
                // scrollDistance is how far the list sits above the bottom. Scrolling up (negative
                // dy) adds to it, and it is clamped at 0 below.
                scrollDistance -= dy
                if (scrollDistance <= 0) {
                    scrollDistance = 0
                    if (findViewById<AppImageView>(R.id.live_chat_last).visibility == View.VISIBLE) {
                        findViewById<AppImageView>(R.id.live_chat_last).visibility = View.GONE
                    }
                }
                //如果滑动到接近底部了，就认为滚回了底部距离
                canScrollToNew = scrollDistance < recyclerViewHeight
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The tip is hidden on every state change and shown again only when the list
                // settles at the bottom.
                findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
                val layoutManager = recyclerView.layoutManager
                val manager = layoutManager as LinearLayoutManager
                // When the list settles at the last item, held messages are shown and addData
                // stops buffering. Settling anywhere else turns buffering on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //如果到达了底部，就直接加进来
                    if (manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1) {
                        if (findViewById<AppImageView>(R.id.live_chat_last).visibility == View.VISIBLE) {
                            findViewById<AppImageView>(R.id.live_chat_last).visibility = View.GONE
                        }
                        isShowToast = false
                        if (newList.size > 0){
                            mAdapter!!.mData.addAll(newList)
                            newList.clear()
                        }
                        mAdapter?.notifyDataSetChanged()
                        findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE

                        isShowToast = true
                    }

                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_tip).setOnAntiShakeClickListener {
            val dialog = ChatTipDialog(requireContext(), R.style.dataselectstyle)
            dialog.show()
            dialog.setContent(topMsg?.disclaimers?:"")
        }
        //关闭置顶广播
        findViewById<ImageView>(R.id.iv_close_broadcast).setOnAntiShakeClickListener {
            findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
            // This writes true under the message id, which is the value showBroadMsg checks to
            // keep the banner hidden.
            PreferenceUtil.putPreference(topMsg!!.columnTopMsgId.toString(),true)
        }
        //更多
        findViewById<LinearLayout>(R.id.ll_more).setOnClickListener {
            ChatMoreDialog(requireContext(),isShowTeacher,true,object : ChatMoreDialog.OnItemClickListener{
                override fun onCLick(type: Int) {
                    // Type 1 toggles between the teacher-only list ("99") and all messages ("5").
                    // Types 2 and 3 open LiveChatPaperActivity with that type.
                    if (type == 1){
                        if (!isShowTeacher){
                            changeMsgType("99")
                            isShowTeacher = true
                        }else{
                            changeMsgType("5")
                            isShowTeacher = false
                        }
                    }else if (type == 2){
                        LiveChatPaperActivity.toLivePaper(context, 2, columnId)
                    }else{
                        LiveChatPaperActivity.toLivePaper(context, 3, columnId)
                    }
                }
            }).show()
        }
        findViewById<MyConstrainLayout>(R.id.live_chat_root).setSoftListener(object : MyConstrainLayout.OnSoftListener {
            override fun open() {
                findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
            }

            override fun close() {

            }
        })


    }

    override fun onResume() {
        super.onResume()
        setView()
        // Coming back to the screen resets the teacher filter to all messages ("5") and the switch
        // to off.
        if (msgType == "99") {
            changeMsgType("5")
            isShowTeacher = false
        }
        findViewById<OnOffView>(R.id.switch_bnt).setDefOff(false)
    }

    private fun upDataList(list: List<LiveMsg>) {

    }
    /**
     * "99" points the adapter at teacherListData, and any other type at allListData. params keeps
     * the type so later loads request the same one.
     */
    fun changeMsgType(type:String){
        msgType = type
        params["msgtype"] = msgType
        if (type == "99") {
            if (mAdapter != null){
                mAdapter!!.mData = teacherListData
                mAdapter?.notifyDataSetChanged()
            }

        } else {
            if (mAdapter != null){
                mAdapter!!.mData = allListData
                mAdapter?.notifyDataSetChanged()
            }

        }
        //滚动到底部
        baseRv?.postDelayed({
            baseRv?.scrollToPosition(mAdapter!!.itemCount-1)
        },100)
    }

    /**
     * Entries inserted after the start are re-sorted by the adapter. list must be non-null for the
     * range notification.
     */
    fun addData(position: Int, list: MutableList<LiveMsgData>?) {
        refreshLoad?.finishRefreshLoad()
        mAdapter?.addList(position, list)
        if (position > 0) {
            (mAdapter as LiveChatAdapter).sort()
        }
        mAdapter?.notifyItemRangeInserted(position, list!!.size)
        showIsEmpty()
        upDataAllList()
    }

    private fun upDataAllList() {
        val list = mAdapter!!.list
        list!!.toMutableList()
    }

    private fun showLastIcon() {
        findViewById<AppImageView>(R.id.live_chat_last).visibility = View.VISIBLE
    }


    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (mAdapter != null && mAdapter!!.itemCount > 0) {
            // Older pages are requested below the msgId of the oldest loaded message, which is at
            // index 0.
            params["maxMsgId"] = allListData[0].msgId
            (activity as LiveVideoActivity).loadMsg(position, msgType, params)
            return
        }
        // When nothing is loaded, any maxMsgId already in params is sent unchanged.
        if (allListData.isNotEmpty()) {
            params["maxMsgId"] = allListData[0].msgId
        }
        (activity as LiveVideoActivity).loadMsg(position, msgType, params)
    }


    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        val adapter = LiveChatAdapter(requireContext(), position)
        baseRv?.adapter = adapter
        return adapter
    }

    override fun onSendMessageAct(msg: String, retry: Boolean) {
        // The keyboard is hidden before sending. Sending goes through the activity with the
        // current msgType.
        hideSoftInput()
        (activity as LiveVideoActivity).senMesg(msg, msgType)
    }

    override fun firstLoad() {
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    override fun isNeedRefload(): Boolean {
        return true
    }
}
