/*
 * A stock search screen. Each edit of the search box is filtered through the adapter against the
 * full stock list that SearchViewModel loads. A tap on a result comes back through onAct, which
 * asks KingViewModel for either history or message records for that stock, depending on the "from"
 * argument. The observers set up in initHttp then either finish the activity with result 1001
 * carrying the stock code, or show a toast when nothing was found. Follow-list, add-follow and
 * remove-follow results from SearchViewModel update the adapter's follow state.
 */
package com.garvetix.tougu.ui.stockpool.huotuichangpool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.KingHistoryData
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.KingSearchActListener
import com.garvetix.tougu.adapter.KingSearchPageListAdapter
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils
import java.util.HashMap

/**
 * Adapter taps arrive through KingSearchActListener.onAct, and edits to the search box arrive
 * through TextWatcher.
 */
class KingSearchFragment : ModuleFragment(), KingSearchActListener, TextWatcher {

    /**
     * The adapter for search_page_rv2, the only list used; search_page_rv1 is hidden in
     * initRvList.
     */
    private var mAdapter2: KingSearchPageListAdapter? = null

    private var viewModel: SearchViewModel? = null
    private var kingViewModel: KingViewModel? = null

    /**
     * Lets onResume skip refreshLoginState on the first resume, when the adapter has just been
     * built.
     */
    private var isFirst = true

    private val contentId = R.layout.fragment_king_search_page

    /**
     * Set in onAct before a request is sent, so the result observers can return the tapped code;
     * it stays empty until the first tap.
     */
    private var selectedStockCode: String = ""

    override fun initView() {
        // Both view models are used afterwards only through ?. calls, so if either is null the
        // related requests and observers are silently skipped.
        viewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)

        super.initView()
    }

    override fun getContentId(): Int {
        return contentId
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        requireView().findViewById<TextView>(R.id.search_page_name).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_new_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.search_page_title).visibility = View.VISIBLE

        // Pads the title bar by the status bar height so it sits below the status bar.
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        requireView().findViewById<LinearLayout>(R.id.search_page_title)?.setPadding(
            0,
            statusHeight,
            0,
            0
        )
        requireView().findViewById<ClearEditText>(R.id.search_page_ed).addTextChangedListener(this)

        RxView.click(requireView().findViewById<TextView>(R.id.search_page_cancel))
            ?.subscribe {
                activity?.finish()
            }

        // Swaps the hint between the focused and unfocused strings.
        requireView().findViewById<ClearEditText>(R.id.search_page_ed).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        requireView().findViewById<ClearEditText>(R.id.search_page_ed).hint =
                            resources.getString(R.string.home_title_search_str_focus)
                    } else {
                        requireView().findViewById<ClearEditText>(R.id.search_page_ed).hint =
                            resources.getString(R.string.home_title_search_str)
                    }
                }
            }

        // Makes the field focusable and focuses it before toggling the soft keyboard, so the
        // keyboard opens with the screen.
        requireView().findViewById<ClearEditText>(R.id.search_page_ed).isFocusable = true
        requireView().findViewById<ClearEditText>(R.id.search_page_ed).isFocusableInTouchMode = true
        requireView().findViewById<ClearEditText>(R.id.search_page_ed).requestFocus()

        val inputMethodManager: InputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        // Loads the whole stock list; it arrives through the "searchAllData" observer and is then
        // filtered locally.
        viewModel?.getStockListData()

        initRvList()

        initHttp()
    }

    private fun initRvList() {
        requireView().findViewById<RecyclerView>(R.id.search_page_rv1).visibility = View.GONE

        mAdapter2 = KingSearchPageListAdapter(
            requireContext(),
            this
        )
        requireView().findViewById<RecyclerView>(R.id.search_page_rv2).layoutManager =
            LinearLayoutManager(this.context)
        requireView().findViewById<RecyclerView>(R.id.search_page_rv2).adapter = mAdapter2
    }

    private fun initHttp() {
        // When a non-empty history list arrives, the tapped code is returned with result code 1001
        // and the activity closes; an empty list only shows a toast, and the user stays on the
        // search screen.
        kingViewModel?.get<List<KingHistoryData>>("kingHistory")?.observe(this, Observer<List<KingHistoryData>> {

            if (it.size > 0) {
                //查到历史操作
                val addIntent = Intent()
                addIntent.putExtra("stockCode", selectedStockCode)
                activity?.setResult(1001, addIntent)
                activity?.finish()
            } else {
                //没有历史操作
                ToastUtils.toast(requireContext(), "该股票没有历史记录")
            }
        })

        // Mirrors the history observer for message records: a non-empty list returns the tapped
        // code with result 1001 and closes the activity, while an empty list shows a toast.
        kingViewModel?.get<List<KingMessageData>>("kingMessageInfo")?.observe(this, Observer<List<KingMessageData>> {

            if (it.size > 0) {
                //查到解盘消息
                val addIntent = Intent()
                addIntent.putExtra("stockCode", selectedStockCode)
                activity?.setResult(1001, addIntent)
                activity?.finish()
            } else {
                //没有解盘消息
                ToastUtils.toast(requireContext(), "该股票没有解盘消息")
            }
        })

        // Each emission replaces the adapter's full list, and every row is redrawn.
        viewModel?.get<List<SearchItemData>>("searchAllData")?.observe(this, Observer<List<SearchItemData>> {
            mAdapter2?.setList(it.toMutableList())
            mAdapter2?.notifyDataSetChanged()
        })

        viewModel?.get<List<FollowItem>>("followList")?.observe(this, Observer<List<FollowItem>> {
            mAdapter2?.setFollowList(it.toMutableList())
            mAdapter2?.notifyDataSetChanged()
        })

        // An empty string means the removal failed; any other value is shown as success and passed
        // to removeFollow.
        viewModel?.get<String>("removeFollow")?.observe(this, Observer<String> {
            if (TextUtils.isEmpty(it)) {
                showDialog(ToastData(3, 1, "取消自选失败"))
            } else {
                showDialog(ToastData(3, 3, "已取消自选"))
                mAdapter2?.removeFollow(it)
            }
        })

        // A null item means the add failed; otherwise the item is added to the adapter's follow
        // state.
        viewModel?.get<FollowItem?>("addFollow")?.observe(this, Observer<FollowItem?> {
            if (it == null) {
                showDialog(ToastData(3, 1, "添加自选失败"))
            } else {
                showDialog(ToastData(3, 3, "成功添加自选"))
                mAdapter2?.addFollow(it)
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Search starts only after more than two characters: "60" hides the list, while "600" shows it
     * and filters. Shortening the text hides the list but does not reset the adapter filter.
     */
    override fun afterTextChanged(s: Editable?) {
        val searchStr = s.toString()
        if (searchStr.length > 2) {
            requireView().findViewById<RecyclerView>(R.id.search_page_rv2).visibility =
                View.VISIBLE
            toSearch(searchStr)
        } else {
            requireView().findViewById<RecyclerView>(R.id.search_page_rv2).visibility = View.GONE
        }
    }

    /**
     * 非首次显示时刷新登录状态，已登录时重新获取自选列表
     */
    override fun onResume() {

        // Later resumes refresh the adapter's login state, since it may have changed while another
        // screen was showing.
        if (isFirst) {
            isFirst = false
        } else {
            mAdapter2?.refreshLoginState()
        }

        // The follow list is re-fetched on every resume while logged in, so the follow marks stay
        // current.
        if (AppHelper.isAppLogin()) {
            viewModel?.getFollowList()
        }
        super.onResume()
    }

    /**
     * When called from afterTextChanged the input is always longer than two characters, so only
     * the non-empty branch runs there.
     */
    fun toSearch(inputStr: String) {
        if (inputStr.isNotEmpty()) {
            setPageViewVisable(false)
        } else {
            setPageViewVisable(true)
        }
        // The filter string is stored on the adapter before the filter runs.
        mAdapter2?.setFilerStr(inputStr)
        mAdapter2?.filter?.filter(inputStr)
    }

    private fun setPageViewVisable(isShowTop: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.search_page_rv2)?.visibility =
            if (isShowTop) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onAct(type: Int, stockCode: String, stockName: String, position: Int) {

        // The elvis operator binds tighter than ==, so a missing "from" argument becomes "" and
        // matches neither branch, and the tap does nothing.
        if (this.arguments?.getString("from") ?: "" == "stock") {

            val params = HashMap<String, Any>()
            // Maps the "type" argument to a column id: 1 becomes 10, and 11 and 12 stay as they
            // are. Any other type sends no columnId.
            if (this.arguments?.getInt("type", 0) == 1) {
                params.put("columnId", 10)
            } else if (this.arguments?.getInt("type", 0) == 11) {
                params.put("columnId", 11)
            } else if (this.arguments?.getInt("type", 0) == 12) {
                params.put("columnId", 12)
            }

            // locateDay is sent only with the history request.
            params.put("locateDay", false)
            params.put("stock", stockCode)
            selectedStockCode = stockCode

            kingViewModel?.getKingHistory(params)

        } else if (this.arguments?.getString("from") ?: "" == "message") {

            // The message path uses the same column mapping without locateDay, and its result is
            // handled by the "kingMessageInfo" observer.
            val params = HashMap<String, Any>()
            if (this.arguments?.getInt("type", 0) == 1) {
                params.put("columnId", 10)
            } else if (this.arguments?.getInt("type", 0) == 11) {
                params.put("columnId", 11)
            } else if (this.arguments?.getInt("type", 0) == 12) {
                params.put("columnId", 12)
            }

            params.put("stock", stockCode)
            selectedStockCode = stockCode

            kingViewModel?.getKingMessageInfo(params)

        }
    }
}
