/*
 * Searches one chat's messages by keyword and pages the hits into a list. Setup runs in initView
 * and then initData, which registers the observer on the view model's "firstSearch" results.
 * Nothing loads until the user presses the keyboard's search action. A search resets page to 1, so
 * the observer replaces the list. Each load-more request raises page first, so its result is
 * appended after the last shown message id.
 */
package com.garvetix.tougu.ui.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatAdapter
import com.garvetix.tougu.adapter.OnLiveSearchListener
import com.garvetix.tougu.utils.AppHelper

class LiveChatSearchFragment:ModuleListFragment<LiveMsgData>(),OnLiveSearchListener, TextView.OnEditorActionListener {


    override fun getContentId(): Int {

        return R.layout.fragment_live_chat_search;
    }
    private var viewModel : LiveChatViewModel? = null

    private var msgType: Int = 0

    /**
     * Request map reused by every first-page search. It keeps chatId, utoken and cnt from
     * initParam, and its search entry is overwritten on each query. Load-more requests build their
     * own maps instead.
     */
    private val params = mutableMapOf<String,Any>()

    private var rootId = ""

    private var isFirst = true

    /**
     * A value of 1 tells the observer to replace the list, and any higher value makes it append. A
     * new search sets it to 1, and it is incremented before each follow-up request.
     */
    private var page = 1

   /**
    * The last submitted query. It is pushed to the adapter with each first page and reused by
    * onRefreshLoad, so paging from there ignores later edits to the text box.
    */
   private var keyWord = ""


    override fun isCanShowStutus(): Boolean = false
    /**
     * Obtains the view model and fills the shared params before handing over to the base class's
     * view setup.
     */
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        initParam()
        super.initView()

    }


    /**
     * A missing rootId argument becomes an empty string, so chatId is always present in params.
     * cnt starts as the string "3" and becomes the integer 3 once a search runs.
     */
    private fun initParam(){

        rootId = arguments?.getString("rootId" , "") ?: ""
        params["chatId"] = rootId
        params["utoken"] = AppHelper.getLiveToken()
        params["cnt"] = "3"


    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initStatus()
        initPageView()
        upDataUi()
    }

    /**
     * Makes the top tab bar taller by the status bar height and pads its top by the same amount.
     * Example: a resolved 70px dimension of 140 and a status bar of 60 give a bar 200 high with 60
     * top padding.
     */
    private fun initStatus(){
        val faceIconSize = resources.getDimension(R.dimen.dimen_20px).toInt()
        // The host activity must be LiveChatPaperActivity, because any other host makes this cast
        // throw.
        val statusHeight = (activity as LiveChatPaperActivity).statusBarHeight

        val topLayoutHeight = resources.getDimension(R.dimen.dimen_70px).toInt() + statusHeight
        val params = requireView().findViewById<LinearLayout>(R.id.live_chat_search_tab).getLayoutParams();
        params!!.height = topLayoutHeight
        requireView().findViewById<LinearLayout>(R.id.live_chat_search_tab).layoutParams = params
        requireView().findViewById<LinearLayout>(R.id.live_chat_search_tab)?.setPadding(faceIconSize , statusHeight , faceIconSize ,0   )



    }

    override fun initAdapter(): BaseRvAdapter<LiveMsgData> {

        val adpter = LiveChatAdapter(requireContext() , 0)
        baseRv?.adapter = adpter
        return adpter
    }

    private fun initPageView(){

        // Only load-more paging is offered, with no pull-down refresh of the results.
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(true)
        requireView().findViewById<TextView>(R.id.live_chat_search_cancel)?.run {
            // Cancel finishes the activity returned by root() rather than removing only this
            // fragment.
            setOnAntiShakeClickListener {
                root()?.finish()
            }
        }
        requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).setOnEditorActionListener(this)

        requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).requestFocus()
        requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).isFocusable = true

        // Forces the soft keyboard open on entry so the focused field can be typed into at once.
        // getFirstPage hides it again when a search runs.
        requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    override fun getStatRootId(): Int {

        return R.id.baselist_rv
    }

    override fun isNeedRefload(): Boolean = true


    /**
     * Left empty so the list stays blank until the first search action.
     */
    override fun firstLoad() {
    }


    /**
     * Blank or whitespace-only input is ignored, which leaves the current results and page
     * untouched.
     */
    private fun getFirstPage(){
        var searStr  = requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).getText().toString()
        searStr = searStr.trim()
        if (!TextUtils.isEmpty(searStr)){

            hideSoftInput()
            keyWord = searStr
            params["search"] = searStr
            // cnt becomes the integer 3 here, replacing the string form. msgtype and endid are
            // removed so no such keys carry over into a new search.
            params["cnt"] = 3
            params.remove("msgtype")
            params.remove("endid")

            // The page reset happens before the request so the observer treats the response as a
            // replacement.
            page = 1
            viewModel?.searchMsgData(params)
        }
    }

    /**
     * Pages with the field's current text, not keyWord, in a fresh map holding only search, chatId
     * and maxMsgId, so utoken and cnt are not sent. The msgType and lastMsgId arguments are
     * unused, and the cursor comes from the last adapter item instead.
     */
    override fun onLoadMoreSearch(msgType: Int, lastMsgId: Int) {
        val searStr  = requireView().findViewById<ClearEditText>(R.id.live_chat_search_ed).getText().toString().trim()
        val params  = mutableMapOf<String,Any>()
        page++
        params["search"] = searStr
        params["chatId"] = rootId
        // position of the last loaded message
        val lastIndex = mAdapter?.mData?.size?.minus(1) ?: -1
        // Example: with 20 messages shown, lastIndex is 19, and the 20th message's msgId becomes
        // maxMsgId for the next page.
        params["maxMsgId"] = mAdapter!!.getItem(lastIndex).msgId
        viewModel?.searchMsgData(params)
    }

    /***
     * @desc:根据关键字搜索消息
     */
    private fun upDataUi() {
        // Every search response, first page or follow-up, arrives through this single LiveData
        // key, and the page counter decides how each one is applied.
        viewModel?.get("firstSearch")?.observe(this, object : Observer<List<LiveMsgData>>{

            override fun onChanged(resultList: List<LiveMsgData>?) {

                // A first page always replaces the list; a null or empty later page is ignored.
                if (page == 1){
                    mAdapter?.setList(resultList ?: mutableListOf())
                    (mAdapter as LiveChatAdapter).keyWord = keyWord
                    mAdapter?.notifyDataSetChanged()
                } else if (resultList != null && resultList.size > 0){

                    run {
                        // Appends to the adapter's backing list directly and then redraws the
                        // whole list.
                        mAdapter?.mData?.addAll(resultList)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * An empty list has no last message id to page from, so the gesture is simply closed.
     * Otherwise it requests the page after the last item's msgId, using the stored keyWord.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if ((mAdapter?.itemCount ?: 0) == 0) {
            refreshLoad?.finishRefreshLoad()
            return
        }
        val searStr  = keyWord
        val params  = mutableMapOf<String,Any>()
        page++
        params["search"] = searStr
        params["chatId"] = rootId
        params["maxMsgId"] = mAdapter!!.getItem(mAdapter!!.itemCount - 1).msgId
        viewModel?.searchMsgData(params)
        // The loading indicator is closed right after the request is sent, not when the results
        // arrive.
        refreshLoad?.finishRefreshLoad()
        isFirst = false
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            getFirstPage()
        }
        // Returns true for every editor action, consuming it even when it is not the search
        // action.
        return true
    }

}
