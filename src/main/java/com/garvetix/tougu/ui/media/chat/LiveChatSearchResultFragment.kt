/*
 * Shows one tab of live chat messages for a search hit and scrolls to the message the search
 * pointed at. The "position" argument picks the message type and decides whether the paper button,
 * the look switch and the input bar are shown. initView gets the LiveChatViewModel, then runs
 * initParam, which fills params and registers a LiveData observer keyed by position and msgType.
 * onRefreshLoad turns the adapter's first or last message id into an endid or startid cursor and
 * calls loadMsgMore. Results come back through that observer into addData, which inserts them and
 * scrolls to the anchor message.
 */
package com.garvetix.tougu.ui.media.chat

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.comm.LiveChatAdapter
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.InputLayout
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.SwitchLayout
import com.garvetix.tougu.weiget.SwitchListener

class LiveChatSearchResultFragment : ModuleListFragment<LiveMsgData>(), MsgActionClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_live_chat
    }

    /**
     * Tab index from the arguments. 0 maps to msgtype "5", 1 to "1", and anything else to "21".
     * Only tab 0 shows the extra controls and loads teacher info.
     */
    private var position = 0
    private val callBackData: Any = CallBackData.EMPTY_CALLBACK
    override fun getCallBackData(): Any {
        return callBackData
    }

    override fun initView() {
        isResumeoad = true
        // Must be set before initParam, because setDataWatch inside it registers the observer on
        // this view model.
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        initParam()
        super.initView()
    }

    private var viewModel: LiveChatViewModel? = null
    private var msgId: Int = 0
    /**
     * Room id, sent as "id" in the load params and as "roomId" for the top info. With no arguments
     * bundle it falls back to "0".
     */
    private var rootId: String = "0"
    private var keyWord = ""
    /**
     * Passed only to the adapter; it is separate from refreshLoad's own page counter.
     */
    private var pageIndex = -1
    private fun initParam() {
        position = arguments?.getInt("position", 0) ?: 0
        rootId = arguments?.getString("rootId", "") ?: "0"
        msgId = arguments?.getInt("msgId", 0) ?: 0
        keyWord = arguments?.getString("keyWord", "") ?: ""
        pageIndex = arguments?.getInt("pageIndex", -1) ?: -1
        params.put("id", rootId)
        // For example, position 1 gives msgtype "1", while position 3 falls to the else branch and
        // gives "21".
        val msgType: String = if (position == 0) {
            "5"
        } else if (position == 1) {
            "1"
        } else {
            "21"
        }
        this.msgType = msgType
        params.put("msgtype", msgType)
        params.put("utoken", AppHelper.getLiveToken())
        setDataWatch(position, msgType)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPageView()
        initAction()
        // Observes "teachInfo" here; getTopInfo below only starts the request for tab 0.
        initHttp()
        if (position == 0) {
            getTopInfo()
        }
    }

    private fun getTopInfo() {
        viewModel?.apply {
            getICMsg(hashMapOf("roomId" to rootId, "mediaType" to 0))
        }
    }

    private fun initHttp() {
        viewModel?.apply {
            get<LectTeacheInfo>("teachInfo")?.observe(this@LiveChatSearchResultFragment,
                    androidx.lifecycle.Observer {
                        // Casts the host to LiveChatSearchResultActivity, so this fragment has to
                        // be hosted by that activity.
                        if (it != null) {
                            (activity as LiveChatSearchResultActivity).setTopInfo(it)
                        }
                    })
        }
    }

    private fun initPageView() {
        if (position == 0) {
            requireView().findViewById<ImageView>(R.id.live_chat_paper).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<SwitchLayout>(R.id.live_chat_look).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<InputLayout>(R.id.live_chat_input).apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.live_chat_paper).apply {
                visibility = View.GONE
            }
            requireView().findViewById<SwitchLayout>(R.id.live_chat_look).apply {
                visibility = View.GONE
            }
            requireView().findViewById<InputLayout>(R.id.live_chat_input).apply {
                visibility = View.GONE
            }
        }
        requireView().findViewById<InputLayout>(R.id.live_chat_input).apply {
            setShowType(1)
            setListener(this@LiveChatSearchResultFragment)
        }

        // On every tab the new-message image is shown, set to dimen_224px wide, and drawn with
        // chat_last_icon.
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg).apply { visibility = View.VISIBLE }
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg).apply {
            layoutParams.apply {
                val dms = this@LiveChatSearchResultFragment.resources.getDimension(R.dimen.dimen_224px)
                width = dms.toInt()
            }.also { layoutParams = it }
        }
        SimpleLoader.loadLocalImage(requireView().findViewById<ImageView>(R.id.hasNewMsgImg), R.mipmap.chat_last_icon, R.mipmap.img_load_fail)
    }

    private fun initAction() {
        requireView().findViewById<ImageView>(R.id.live_chat_paper)?.apply {
            setOnAntiShakeClickListener {
                LiveChatPaperActivity.toLivePaper(this@LiveChatSearchResultFragment.context, LiveChatPaperActivity.PAGE_PAGER, rootId)
            }
        }
        requireView().findViewById<SwitchLayout>(R.id.live_chat_look)?.apply {
            setListener(object : SwitchListener {
                override fun onSwitch(isTurn: Boolean) {
                    if (isTurn) {
                        // Switch on loads msgtype "20" and switch off goes back to "5". Both go
                        // through changeMsgType, which reloads from scratch.
                        changeMsgType("20")
                    } else {
                        changeMsgType("5")
                    }
                }
            })
        }
        requireView().findViewById<ImageView>(R.id.hasNewMsgImg)?.apply {
            setOnAntiShakeClickListener {
                root()?.finish()
            }
        }
    }

    private var msgType = "5"
    private var params: HashMap<String, Any> = hashMapOf()
    /**
     * Observer keys already registered, so each position and msgType LiveData is observed once.
     * Without this, toggling the switch back and forth would add duplicate observers and insert
     * every result more than once.
     */
    private val watchedKeys = HashSet<String>()
    private fun changeMsgType(type: String) {
        msgType = type
        // The list is emptied before resetRefreshLoad, so the next onRefreshLoad takes its
        // empty-list branch and anchors on msgId again.
        getMAdapter()?.clear()
        getMAdapter()?.notifyDataSetChanged()
        params.put("msgtype", msgType)
        setDataWatch(position, msgType)
        resetRefreshLoad()
    }

    private fun setDataWatch(position: Int, msgType: String) {
        val watchName = "liveTimeLoadData_${position}_${msgType}"
        // The key is recorded even if viewModel is null, so later calls for that key return here
        // and never register.
        if (!watchedKeys.add(watchName)) return
        viewModel?.apply {
            get<MutableList<LiveMsgData>>(watchName)?.observe(this@LiveChatSearchResultFragment, Observer {
                // Page 1, or no refreshLoad, inserts at index 0. Any other page appends: with 30
                // items loaded, page 2 inserts at 30.
                addData(if ((refreshLoad?.pageIndex ?: 1) != 1) {
                    getMAdapter()?.itemCount ?: 0
                } else 0, it)
            })
        }
    }

    private fun addData(positions: Int, list: MutableList<LiveMsgData>) {
        refreshLoad?.finishRefreshLoad()
        getMAdapter()?.addList(positions, list)
        // Tabs other than 0 are re-sorted after insertion, while the range notified below still
        // uses the pre-sort index.
        if (position > 0) {
            (getMAdapter() as LiveChatAdapter).sort()
        }
        getMAdapter()?.notifyItemRangeInserted(positions, list.size)
        setHashData(if (getMAdapter() != null && getMAdapter()!!.itemCount > 0) true else false)
        showIsEmpty()
        scrollIndex()
    }

    /**
     * Linear search for the first item whose msgId matches the anchor; it runs after every batch.
     * If no item matches, the list is not scrolled.
     */
    private fun scrollIndex() {
        var index = -1
        for (i in 0 until getMAdapter()!!.itemCount) {
            if (msgId == getMAdapter()!!.getItem(i).msgId) {
                index = i
                break
            }
        }
        if (index > -1) {
            getBaseRv()?.scrollToPosition(index)
        }
    }

    /**
     * Only one cursor is sent at a time, and the opposite key is removed first. A refresh sends
     * endid set to the first item's msgId, and a later page sends startid set to the last item's
     * msgId. With an empty list and msgId 100, it sends endid 101.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (getMAdapter() != null && getMAdapter()!!.itemCount > 0) {
            if (pageIndex <= 1) {
                params.remove("startid")
                params.put("endid", getMAdapter()!!.getItem(0).msgId)
            } else {
                params.remove("endid")
                params.put("startid", getMAdapter()!!.getItem(getMAdapter()!!.itemCount - 1).msgId)
            }
        } else {
            params.remove("startid")
            params.put("endid", msgId + 1)
        }
        viewModel?.apply {
            loadMsgMore(position, msgType, params)
        }
    }

    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {
        // The adapter receives the tab, the anchor id, the keyword and the page index, and
        // attaches itself to the list view here.
        return LiveChatAdapter(requireContext(), position, msgId, keyWord, pageIndex).apply {
            getBaseRv()?.adapter = this
        }
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    /**
     * Send events from the input bar, which is registered as a listener in initPageView, have no
     * effect on this screen.
     */
    override fun onSendMessageAct(msg: String, msgType: Int, retry: Boolean) {

    }

}
