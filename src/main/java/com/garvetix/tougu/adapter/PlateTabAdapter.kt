/*
 * Shows three fixed rows, one per placeholder string. Each row fills a PlateTabItemLayout with the
 * PlateVO list stored for its index under the key "position_<index>".
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.PlateVO
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.PlateTabItemLayout

class PlateTabAdapter(mContext: Context?) : BaseRvAdapter<String>(mContext, arrayListOf("","",""),R.layout.plate_tab_item){
    private val stockRealTime = HashMap<String, List<PlateVO>>()

    override fun convert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
        val layout = holder?.getView<PlateTabItemLayout>(R.id.plate_tab_item_info)
        val list = stockRealTime["position_$position"]
        // A row with no stored list passes null to setTypeAndData.
        layout?.setTypeAndData(position,list)
    }

    /**
     * Only stores the list, so the row shows it after its next bind and the caller must refresh
     * the adapter.
     */
    fun setItemData(itemIndex: Int, item: List<PlateVO>){
        stockRealTime["position_$itemIndex"] = item
    }
}
