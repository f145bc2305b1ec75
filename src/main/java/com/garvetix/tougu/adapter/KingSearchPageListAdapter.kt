/*
 * Shows search results as SearchItemData rows, with the first occurrence of the filter string
 * colored red in each name and code. The list shows at most five rows until the "look" button on
 * the fifth row expands it. setList keeps a full copy in allTopList. The Filter matches against
 * that copy and hands the result to setNewList, which collapses the list to five rows again. A row
 * tap calls KingSearchActListener.onAct with type 2. A follow list is kept alongside: it is
 * cleared when refreshLoginState sees a logout and edited by addFollow and removeFollow, and each
 * of these calls redraws the list.
 */
package com.garvetix.tougu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper

/**
 * 搜索结果列表的适配器
 *
 *
 */
class KingSearchPageListAdapter(context: Context, private var listener: KingSearchActListener?) :
    BaseRvAdapter<SearchItemData>(context, R.layout.item_king_search), Filterable {

    /**
     * Nullable, so the first refreshLoginState call always sees a change and redraws; after that
     * it acts only when the login state really changes.
     */
    private var isAppLogin: Boolean? = null
    /**
     * While false, getItemCount caps the visible rows at five.
     */
    private var isShowAll: Boolean = false

    //全量列表，过滤时使用
    private var allTopList: ArrayList<SearchItemData> = ArrayList()

    /**
     * Empty means fillStr applies no highlighting.
     */
    private var highlightStr = ""

    //高亮颜色
    private var redCor = 0
    private var followList: MutableList<FollowItem>? = null

    init {
        allTopList = ArrayList()
        redCor = ContextCompat.getColor(context, R.color.red_EF4032_100)
        followList = ArrayList()
        refreshLoginState()
    }

    /**
     * 刷新登录状态变化
     */
    fun refreshLoginState() {
        //判断当前app是否处于登录状态
        val appLogin = AppHelper.isAppLogin()
        // Acts only on a change; a logout empties the follow list before all rows are redrawn.
        if (isAppLogin != appLogin) {
            isAppLogin = appLogin
            if (!appLogin) {
                //不是登录状态移除原来关注列表中所有数据
                followList?.clear()
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 设置需要高亮显示的过滤字符串
     * @param str String
     */
    fun setFilerStr(str: String) {
        // Only stored here; it takes effect on the next bind, so it must be set before filtering
        // or redrawing.
        highlightStr = str
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setList(mList: MutableList<SearchItemData>?) {
        // allTopList is replaced only for a non-null list; a null list keeps the previous full
        // list as the filter source.
        super.setList(mList)
        mList?.also {
            allTopList = ArrayList(mList)
        }
    }

    /**
     * 设置新数据列表
     */
    fun setNewList(topList: ArrayList<SearchItemData>) {
        // Unlike setList, this leaves allTopList alone, so filtered results never become the
        // source for later filters; it also collapses the list back to five rows.
        super.setList(topList)
        isShowAll = false
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // Example: 12 results show 5 rows until isShowAll is set; 3 results show all 3.
        return if (itemCount > 5 && !isShowAll) 5 else itemCount
    }

    /**
     * 根据股票代码 判断是否为关注标的
     * @param stockCode String
     * @return Boolean
     */
    private fun isFollow(stockCode: String?): Boolean {
        // Only a known logout returns early; otherwise each follow entry is compared by exact
        // stock code.
        if (isAppLogin == false) {
            return false
        }
        followList!!.forEach {
            if (it.stock == stockCode) {
                return true
            }
        }
        return false
    }

    /**
     * 设置关注标的列表
     * @param fList MutableList<FollowItem>?
     */
    fun setFollowList(fList: MutableList<FollowItem>?) {
        // A null list is replaced by an empty one, so later add and remove calls have a list to
        // edit.
        followList = fList ?: ArrayList()
    }

    override fun convert(
        holder: ItemView?,
        item: SearchItemData,
        position: Int,
        itemCount: Int
    ) {
        // The expand button shows only on the last visible row of a capped list. With 12 results,
        // itemCount is 5 and position 4 gets the button; with exactly 5 results,
        // super.getItemCount() is 5 and no button shows.
        if (itemCount == 5 && !isShowAll && position == itemCount - 1 && super.getItemCount() > 5) {
            holder?.setVisible(R.id.search_list_item_content_look, true)
        } else {
            holder?.setVisible(R.id.search_list_item_content_look, false)
        }
        val name = fillStr(item.showStockName)
        val code = fillStr(item.showStockCode)
        holder?.setText(R.id.search_list_item_content_name, name)
        holder?.setText(R.id.search_list_item_content_code, code)
        holder?.setOnClickListener(R.id.search_list_item_content) {
            listener?.run {
                // Passes item.code and item.name, not the show* fields drawn in the row.
                this.onAct(2, item.code, item.name, position)
            }
        }
        holder?.setOnClickListener(R.id.search_list_item_content_look) {
            // The list stays expanded until setNewList resets the flag.
            isShowAll = true
            notifyDataSetChanged()
        }
    }

    private fun fillStr(wholeStr: CharSequence?): CharSequence? {
        if (!TextUtils.isEmpty(wholeStr) && !TextUtils.isEmpty(highlightStr)) {
            // Only the first occurrence is colored, and matching is case-sensitive; e.g. "60" in
            // "600600" colors the range from 0 to 2, end exclusive.
            return if (wholeStr!!.contains(highlightStr)) {
                val startPos = wholeStr.indexOf(highlightStr)
                val endPos = startPos + highlightStr.length
                val spannable = SpannableStringBuilder(wholeStr)
                spannable.setSpan(
                    ForegroundColorSpan(redCor), startPos, endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            } else {
                wholeStr
            }
        }
        // Empty or null text, or an empty highlight string, returns the input unchanged.
        return wholeStr
    }


    /**
     * 客户端搜索过滤数据
     * @return Filter
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                var filterStr = charSequence.toString()
                // An empty query yields a copy of the full list. Otherwise, items whose shown name
                // or code contains the query (case-sensitive) are kept in their original order.
                val listCache: ArrayList<SearchItemData> = if (filterStr.isNotEmpty()) {
                    val filterList: ArrayList<SearchItemData> = ArrayList()
                    allTopList.run {
                        forEach { item ->
                            val nameStr = item.showStockName
                            val codeStr = item.showStockCode
                            if (nameStr.contains(filterStr) || codeStr.contains(filterStr)) {
                                filterList.add(item)
                            }
                        }
                    }
                    filterList
                } else {
                    ArrayList(allTopList)
                }
                val filterResults = FilterResults()
                filterResults.values = listCache
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                filterResults.values?.also {
                    // The result replaces the visible list through setNewList, leaving allTopList
                    // as it was.
                    val list: ArrayList<SearchItemData> = it as ArrayList<SearchItemData>
                    setNewList(list)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 删除关注
     * @param code String?
     */
    fun removeFollow(code: String?) {
        // Removes every entry with that code, not just the first; the list is redrawn even when
        // nothing matched.
        val iterator = followList?.iterator()
        while (iterator != null && iterator.hasNext()) {
            if (iterator.next().stock == code) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 添加新关注
     * @param followItem FollowItem?
     */
    fun addFollow(followItem: FollowItem?) {
        // A null item is ignored, but the list is still redrawn; duplicates are not checked.
        followItem?.let {
            followList?.add(it)
        }
        notifyDataSetChanged()
    }

}
