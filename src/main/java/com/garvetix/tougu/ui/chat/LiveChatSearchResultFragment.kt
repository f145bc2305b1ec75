/*
 * Shows one tab of live-chat search results and scrolls to the message whose id came in the
 * arguments. The position argument picks the tab and its initial message type. initView must run
 * first: it obtains the view model, builds the request params and subscribes to a LiveData keyed
 * by position and type. onRefreshLoad sets one paging boundary and asks the view model to load,
 * and the observer hands each result to addData, which inserts it, sorts it and scrolls. Teacher
 * info is forwarded to the host activity, which is cast to LiveChatSearchResultActivity.
 */
package com.garvetix.tougu.ui.chat

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.SwitchListener
import kotlinx.android.synthetic.main.fragment_live_chat.*

class LiveChatSearchResultFragment:ModuleListFragment<LiveMsgData>(), MsgActionClickListener{

    private var position = 0
    private var viewModel: LiveChatViewModel? = null
    private var rootId = "0"
    private var msgId = 0
    private var keyWord = ""
    private var pageIndex = -1
    private val params = HashMap<String, Any>()
    // Tab 0 starts at "5", tab 1 at "1" and any other tab at "21"; on tab 0 the look switch
    // toggles between "20" and "5".
    private var msgType = "5"
    // Keys already observed; subscribing to the same key twice would insert each delivered list
    // twice.
    private val watchedKeys = HashSet<String>()

    override val layoutId: Int = R.layout.fragment_live_chat

    override val callBackData: Any = CallBackData.EMPTY_CALLBACK

    override fun initView() {
        setResumeoad(true)
        // The view model must exist before initParam, because setDataWatch reaches it through a
        // safe call and would otherwise subscribe to nothing.
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        initParam()
        super.initView()
    }

    private fun initParam(){
        position = arguments?.getInt("position", 0)?:0
        // The "0" fallback only applies when arguments is null; a bundle missing the key yields
        // "".
        rootId = arguments?.getString("rootId", "")?:"0"
        msgId = arguments?.getInt("msgId", 0)?:0
        keyWord = arguments?.getString("keyWord", "")?:""
        pageIndex = arguments?.getInt("pageIndex", -1)?:-1
        params["id"] = rootId
        msgType = when(position){
            0 -> "5"
            1 -> "1"
            else -> "21"
        }
        params["msgtype"] = msgType
        params["utoken"] = AppHelper.getLiveToken()
        setDataWatch(position, msgType)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initAction()
        upDataUi()
        // Only tab 0 requests top info, with mediaType 0.
        if(position == 0){
            getTopInfo()
        }
    }

    private fun getTopInfo(){
        val map = hashMapOf<String, Any>()
        map["roomId"] = rootId
        map["mediaType"] = 0
        viewModel?.getICMsg(map)
    }

    private fun upDataUi(){
        viewModel?.get<LectTeacheInfo>("teachInfo")?.observe(this,
            Observer {
                if(it != null){
                    (activity as LiveChatSearchResultActivity).setTopInfo(it)
                }
            })
    }

    private fun setDataWatch(position: Int, msgType: String){
        // add returns false for a key that is already present, so the method returns without
        // observing it again.
        if(!watchedKeys.add("liveTimeLoadData_${position}_$msgType")) return
        viewModel?.get<List<LiveMsgData>>("liveTimeLoadData_${position}_$msgType")?.observe(this,
            Observer<List<LiveMsgData>> {
            // A refreshLoad value other than 1 appends at the current end, so with 20 items the
            // list goes in at index 20. A value of 1, or a missing refreshLoad, inserts at index
            // 0.
            addData(if((refreshLoad?.refreshLoad ?: 1) != 1){
                mAdapter?.itemCount ?: 0
            } else 0, it)
        })
    }



    private fun initPageView(){
        // Only tab 0 shows the paper button, the look switch and the input bar.
        if(position == 0) {
            live_chat_paper.visibility = View.VISIBLE
            live_chat_look.visibility = View.VISIBLE
            live_chat_input.visibility = View.VISIBLE
        }else{
            live_chat_paper.visibility = View.GONE
            live_chat_look.visibility = View.GONE
            live_chat_input.visibility = View.GONE
        }
        live_chat_input.setShowType(1)
        live_chat_input.setListener(this)
        live_chat_last.visibility = View.VISIBLE
        val params = live_chat_last.layoutParams
        params.width = resources.getDimension(R.dimen.dimen_224px).toInt()
        live_chat_last.layoutParams = params
        SimpleLoader.loadLocalImage(live_chat_last, R.mipmap.chat_last_icon, R.mipmap.img_load_fail)
    }


    private fun initAction(){
        live_chat_paper?.let { setOnAntiShakeClickListener(it){
            LiveChatPaperActivity.toLivePaper(context, 1, rootId)
        } }
        live_chat_look?.setListener(object :SwitchListener{
            override fun onSwitch(isTurn: Boolean) {
                if(isTurn){
                    changeMsgType("20")
                }else{
                    changeMsgType("5")
                }
            }
        })
        live_chat_last?.let { setOnAntiShakeClickListener(it){
            root()?.finish()
        } }

    }

    // Clears the shown list and switches the request type, then subscribes to the key for the new
    // type. The subscription happens at most once per type.
    private fun changeMsgType(type: String){
        msgType = type
        mAdapter?.clear()
        mAdapter?.notifyDataSetChanged()
        params["msgtype"] = msgType
        setDataWatch(position, msgType)
        resetRefreshLoad()
    }


    private fun addData(positions: Int, list: List<LiveMsgData>?){

        refreshLoad?.finishRefreshLoad()
        mAdapter?.addList(positions, list)
        // Tabs other than 0 are re-sorted after insertion, which the cast requires to be a
        // LiveChatAdapter.
        if(position > 0) (mAdapter as LiveChatAdapter).sort()
        mAdapter?.notifyItemRangeInserted(positions, list!!.size)
        setHashData((mAdapter?.itemCount?:0) > 0)
        showIsEmpty()
        scrollIndex()
    }

    // Linear search for the first item whose msgId equals the argument msgId; nothing scrolls if
    // no item matches.
    private fun scrollIndex(){
        val size = mAdapter!!.itemCount
        var index = -1
        var i = 0
        while (i < size){
            if(msgId == mAdapter!!.getItem(i).msgId){
                index = i
                break
            }
            i++
        }
        if(index > -1) {
            baseRv?.scrollToPosition(index)
        }
    }

    override fun onSendMessageAct(msg: String, retry: Boolean) {}

    // Only one of startid and endid stays in params. With items loaded, pageIndex 1 or lower
    // bounds by the first item's id (endid) and later pages bound by the last item's id (startid).
    // With no items or no adapter, endid is the target id plus one, so msgId 500 gives 501.
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        mAdapter?.let {
            if(it.itemCount > 0){
                if(pageIndex <= 1) {
                    params.remove("startid")
                    params["endid"] = it.getItem(0).msgId
                }else {
                    params.remove("endid")
                    params["startid"] = it.getItem(it.itemCount - 1).msgId
                }
            }else{
                params.remove("startid")
                params["endid"] = msgId + 1
            }
        }?:run {
            params.remove("startid")
            params["endid"] = msgId + 1
        }
        viewModel?.loadMsg(position, msgType, params)
    }

    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        // The adapter receives the tab position, target msgId, keyWord and pageIndex from the
        // arguments.
        val adapter = LiveChatAdapter(requireContext(), position, msgId, keyWord, pageIndex)
        baseRv?.adapter = adapter
        return adapter
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }


}
