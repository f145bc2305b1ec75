/*
 * Declares a BaseRvAdapter over KingData using item_king_pager. Its rows are left as inflated, and
 * the stored SetOnPageChangeListener is never called.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.KingData
import com.garvetix.tougu.R

class KingPageAdapter(context: Context, onPageChangeListener: KingPageAdapter.SetOnPageChangeListener) : BaseRvAdapter<KingData>(context, R.layout.item_king_pager) {
    private var onPageChangeListener = onPageChangeListener

    interface SetOnPageChangeListener {
        fun onPageChange(position: Int)
    }

    /**
     * Binds nothing, so every row shows only its layout's defaults.
     */
    override fun convert(holder: ItemView?, item: KingData, position: Int, itemCount: Int) {

    }
}
