/*
 * Lists stock search results as name/code rows and formats the same text for an edit box when a
 * result is picked.
 */
package com.garvetix.tougu.ui.media.qa.adapter

import android.content.Context
import android.view.View
import android.widget.EditText

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter

/**
 * des:股票搜索
 */
class SearchStockPopAdapter @JvmOverloads constructor(
    context: Context,
    itemSelectListener: (position: Int, t: SearchItemData, type: Int) -> Unit
) : SimpleBaseAdapter<SearchItemData>(context, R.layout.item_reward_stock_edit, { p, t, type -> itemSelectListener(p!!, t!!, type!!) }) {

    override fun onConvert(holder: ItemView?, item: SearchItemData, position: Int, itemCount: Int) {

        // The first row hides its divider line, so no line appears above the first entry.
        holder?.getView<View>(com.garvetix.appmodule.R.id.lineView)?.visibility = if(position == 0) View.GONE else View.VISIBLE
        holder?.setText(com.garvetix.appmodule.R.id.nameTxt,getShowStock(item))

    }

    fun setEditTextStock(edit: EditText, item: SearchItemData) {
        edit.setText(getShowStock(item))
    }

    // Joins name and code with a slash; for example, name "Abc" and code "123" give "Abc/123".
    fun getShowStock(item: SearchItemData) :String{
        return item.name+"/"+item.code
    }
}
