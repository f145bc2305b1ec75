/*
 * Binds sortable header cells. A tap cycles the tapped cell's sort state, resets the previous cell
 * and reports the choice to a PlateInfoTopListener. oldPosi is the only record of the selected
 * cell; it starts at 0 and survives rebinds. setType must be called before any tap for the
 * listener and page type to apply.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.PlateInfoTopData

class PlateMainInfoTopAdapter(mContext: Context) : BaseRvAdapter<PlateInfoTopData>(mContext,R.layout.plate_main_info_top_item){
    private var oldPosi = 0
    private var mPageType = 0
    private var listener : PlateInfoTopListener? =null
    fun setType(pageType: Int, listener: PlateInfoTopListener?) {
        mPageType = pageType
        this.listener = listener
    }

    override fun convert(holder: ItemView?, item: PlateInfoTopData, position: Int, itemCount: Int) {
        holder?.setText(R.id.plate_main_info_top_item_name, item.titleStr)
        holder?.setVisible(R.id.plate_main_info_top_item_icon, item.isShowIcon)
        if (item.isShowIcon) {
          // stat 0 shows rank_none, 1 shows rank_down, and any other value shows rank_up.
          if (item.stat == 0) {
              holder?.setImageResource(R.id.plate_main_info_top_item_icon, R.mipmap.rank_none)
          } else if (item.stat == 1) {
              holder?.setImageResource(R.id.plate_main_info_top_item_icon, R.mipmap.rank_down)
          } else {
              holder?.setImageResource(R.id.plate_main_info_top_item_icon, R.mipmap.rank_up)
          }
        }
        holder?.itemView?.setOnClickListener {
            // On page type 3, position 1 ignores taps, and the icon moves from the old cell to the
            // tapped one.
            if (mPageType == 3) {
                if (position == 1) return@setOnClickListener
                getItem(oldPosi).isShowIcon = false
                item.isShowIcon = true
            }
            // Tapping the same cell toggles stat between 1 and 2, and 0 also becomes 1. A
            // different cell starts at 1, and the old cell resets to 0.
            if (position == oldPosi) {
                item.stat =  if (item.stat == 1)  2 else 1
            } else {
                getItem(oldPosi).stat = 0
                item.stat =  1
            }
            // onSelect already sees the new stat; oldPosi changes afterwards, and then every row
            // redraws to show the new icons.
            listener?.onSelect(position, item)
            oldPosi = position
            notifyDataSetChanged()
        }
    }
}
