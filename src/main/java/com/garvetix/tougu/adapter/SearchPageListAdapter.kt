/*
 * Shows stock search results with follow state, substring highlighting and a five-row cap. setList
 * keeps a full copy in allTopList, and the Filter matches against that copy and publishes through
 * setNewList, which replaces only the shown list and collapses it to five rows again. Follow state
 * comes from followList, which refreshLoginState clears on logout and setFollowList, addFollow and
 * removeFollow edit. Each row's buttons report actions to SearchActListener.onAct. The text given
 * to setFilerStr is colored in names and codes on bind.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.AppHelper

/**
 * 搜索页 查询结果 的 adapter
 */
class SearchPageListAdapter(context: Context, listener: SearchActListener?) :
    BaseRvAdapter<SearchItemData>(context, R.layout.search_list_item), Filterable {

    // 关注列表
    private var followList: MutableList<FollowItem>? = null

    // App 是否登录标示
    private var isAppLogin: Boolean? = null

    /**
     * Set by the look-more button and reset by setNewList; while false, getItemCount reports at
     * most five rows.
     */
    private var isShowAll = false
    /**
     * Full unfiltered list that every filter query searches; only setList refreshes it, never
     * filter results.
     */
    private var allTopList: ArrayList<SearchItemData> = ArrayList()
    var listener: SearchActListener? = null

    /**
     * Text to color in names and codes; empty means no highlighting.
     */
    private var highlightStr: String = ""
    /**
     * Highlight color, loaded from R.color.blue in init.
     */
    private var redCor: Int
    override fun setList(mList: List<SearchItemData>?) {
        super.setList(mList)
        if (mList != null) {
            // A null list leaves the previous copy in place; otherwise the copy lets filtering
            // always start from every item.
            allTopList = ArrayList(mList)
        }
    }

    fun setFilerStr(str: String) {
        highlightStr = str
    }

    /**
     * isAppLogin starts null, so the refreshLoginState call here always differs from it and
     * triggers a redraw.
     */
    init {
        redCor = ContextCompat.getColor(context, R.color.blue)
        this.listener = listener
        allTopList = ArrayList<SearchItemData>()
        followList = ArrayList<FollowItem>()
        refreshLoginState()
    }

    fun refreshLoginState() {
        val loginState: Boolean = AppHelper.isAppLogin
        if (isAppLogin != loginState) {
            isAppLogin = loginState
            // 登出之后， 清理关注列表
            if (!loginState) {
                followList?.clear()
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Calls super.setList directly, so allTopList keeps the unfiltered data while the shown list
     * changes.
     */
    fun setNewList(topList: ArrayList<SearchItemData>) {
        super.setList(topList)
        isShowAll = false
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // With 8 items and isShowAll false this returns 5; with 3 items it returns 3.
        if (itemCount > 5 && !isShowAll) {
            return 5
        }
        return itemCount
    }

    private fun isFollow(stockCode: String): Boolean {
        // Logged out always reads as not followed; otherwise followList is non-null because init
        // and setFollowList both fill it.
        if (isAppLogin == false) return false
        followList!!.forEach {
            if (it.stock == stockCode) {
                return true
            }
        }
        return false
    }

    fun setFollowList(fList: MutableList<FollowItem>?) {
        // A null list is replaced with an empty one so isFollow can iterate it.
        followList = fList
        if (followList == null) {
            followList = ArrayList()
        }
    }

    override fun convert(holder: ItemView?, item: SearchItemData, position: Int, itemCount: Int) {
        // The look-more row shows only on the fifth row, while the list is capped and more than
        // five items exist; with 8 items, position 4 gets it.
        if (itemCount == 5) {
            if (!isShowAll && position == itemCount - 1 && super.getItemCount() > 5) {
                holder?.setVisible(R.id.search_list_item_content_look, true)
            } else {
                holder?.setVisible(R.id.search_list_item_content_look, false)
            }
        } else {
            holder?.setVisible(R.id.search_list_item_content_look, false)
        }
        val itemFollow: Boolean = isFollow(item.code)
        // Both branches hide the text button and show the icon; only the icon image differs.
        if (itemFollow) { // 已关注
            holder?.getView<AppImageView>(R.id.search_list_item_content_icon)?.setBackgroundResource(R.mipmap.stock_remove)
            holder?.setVisible(R.id.search_list_item_content_tv, false)
            holder?.setVisible(R.id.search_list_item_content_icon, true)
        } else { // 未关注
            holder?.getView<AppImageView>(R.id.search_list_item_content_icon)?.setBackgroundResource(R.mipmap.stock_add)
            holder?.setVisible(R.id.search_list_item_content_tv, false)
            holder?.setVisible(R.id.search_list_item_content_icon, true)
        }
        val nameStr: CharSequence = item.showStockName
        val codeStr: CharSequence = item.showStockCode
        val highlightedName = fillStr(nameStr)
        val highlightedCode = fillStr(codeStr)
        holder?.setText(R.id.search_list_item_content_name, highlightedName)
        holder?.setText(R.id.search_list_item_content_code, highlightedCode)
        // Action 2 is reported for a followed row and action 1 otherwise, using the follow state
        // read at bind time.
        holder?.setOnClickListener(R.id.search_list_item_content_icon) {
            if (itemFollow) {
                listener?.onAct(2, item.code, item.name, position)
            } else {
                listener?.onAct(1, item.code, item.name, position)
            }
        }
        holder?.setOnClickListener(R.id.zhen) {
            // Runs only through AppHelper.checkLoginAction; when the "AI" preference is true it
            // reports action 3 and opens the web page with the shown code and name, else it calls
            // goToStudy.
            AppHelper.checkLoginAction(mContext!!) {
                val preferenceByKeyBoolean = PreferenceUtil.getPreferenceByKeyBoolean("AI")
                if (preferenceByKeyBoolean!!) {
                    listener?.onAct(3, item.code, item.name, position)
                    AppWebActivity.toAppWeb(mContext,
                        "${BaseHttpUrls.urlInfo}app/AiDiangnose/result/index.html?key=${codeStr}&showNav=0&name=$nameStr")
                } else {
                    AppHelper.goToStudy(mContext!!, "11", "8")
                }
            }
        }
        holder?.setOnClickListener(R.id.search_list_item_content_tv) {
            listener?.onAct(2, item.code, item.name, position)
        }
        holder?.setOnClickListener(R.id.search_list_item_content) {
            // The search is recorded through addSearch before the stock page opens.
            val stockData = item.stockData
            if (listener != null) {
                listener!!.addSearch(item.stockData.stockCode,
                    item.stockData.stockName)
            }
            StockLineActivity.toStockLine(mContext, stockData)
        }
        holder?.setOnClickListener(R.id.search_list_item_content_look) {
            // Lifts the five-row cap; it stays lifted until the next setNewList.
            isShowAll = true
            notifyDataSetChanged()
        }
    }

    private fun fillStr(wholeStr: CharSequence): CharSequence {
        // Returns the text unchanged when either side is empty or no match exists.
        if (TextUtils.isEmpty(wholeStr) || TextUtils.isEmpty(highlightStr) ||
            !wholeStr.contains(highlightStr)
        ) {
            return wholeStr
        }
        // Only the first match is colored: "ABCAB" with "AB" colors indices 0 to 2.
        val startIndex: Int = wholeStr.indexOf(highlightStr)
        val endIndex = startIndex + highlightStr.length
        val span = SpannableStringBuilder(wholeStr)
        val colorSpan = ForegroundColorSpan(redCor)
        span.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                // An empty query yields a copy of every item; otherwise an item is kept when its
                // shown name or code contains the query, case-sensitively.
                var filterString = ArrayList(allTopList)
                val str: String = charSequence.toString()
                if (str.isNotEmpty()) {
                    filterString = ArrayList()
                    allTopList.forEach { it ->
                        val nameStr = it.showStockName
                        val codeStr = it.showStockCode
                        if (nameStr.contains(str) || codeStr.contains(str)) {
                            filterString.add(it)
                        }
                    }
                }
                val results = FilterResults()
                results.values = filterString
                return results
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                if (filterResults.values != null) {
                    val list = filterResults.values as ArrayList<SearchItemData>
                    // setNewList resets isShowAll, so each new result starts collapsed to five
                    // rows.
                    setNewList(list)
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun removeFollow(code: String?) {
        // Removes every entry with that stock code, not just the first.
        val iRemove = followList?.iterator()
        while (iRemove?.hasNext() == true) {
            if (iRemove.next().stock == code) {
                iRemove.remove()
            }
        }
        notifyDataSetChanged()
    }

    fun addFollow(followItem: FollowItem?) {
        if (null != followItem) {
            // No duplicate check: adding a stock that is already followed appends a second entry.
            followList?.add(followItem)
        }
        notifyDataSetChanged()
    }
}
