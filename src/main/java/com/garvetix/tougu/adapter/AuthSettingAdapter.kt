/*
 * Shows a list of settings, each with a title, a description and two on/off switches. A tap on a
 * switch works out the toggled value and passes it to the listener given at construction. The
 * adapter never changes the items itself, so new switch state reaches the rows only through
 * setList.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.SettingData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.R

class AuthSettingAdapter(context: Context, listener: OnSettingChangeListener, type: Int = 0) :
    BaseRvAdapter<SettingData>(context, R.layout.item_auth_setting) {

    private var grayTvColor: Int = 0
    private var showData: MutableList<SettingData> = mutableListOf()
    private var type: Int = type
    private var listener: OnSettingChangeListener? = listener
    var stats: MutableMap<String, Boolean>? = HashMap()

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun setList(mList: MutableList<SettingData>?) {
        super.setList(mList)
        // showData keeps the same list reference that was passed in. A null list throws here
        // because of the non-null assertion.
        showData = mList!!
        notifyDataSetChanged()
    }

    override fun convert(holder: ItemView?, item: SettingData, position: Int, itemCount: Int) {
        holder?.setText(R.id.tv_name, item.title)
        holder?.setText(R.id.tv_desc, item.desc)
        (holder?.getView(R.id.switch_center) as OnOffView?)?.setDefOff(item.center.value == 1)
        (holder?.getView(R.id.switch_push) as OnOffView?)?.setDefOff(item.push.value == 1)
        (holder?.getView(R.id.switch_center) as OnOffView?)?.setOnAntiShakeClickListener {
            // Toggle rule: a stored 0 sends 1, and any other value sends 0. For example, value 1
            // sends 0 and value 2 also sends 0. The tab argument is 0 for the center switch and 1
            // for the push switch.
            val flag = if (item.center.value == 0) 1 else 0
            // position is the one captured when the row was bound, not read again at tap time.
            listener?.onStateChange(position, item.center.key, 0, flag)
        }
        (holder?.getView(R.id.switch_push) as OnOffView?)?.setOnAntiShakeClickListener {
            val flag = if (item.push.value == 0) 1 else 0
            listener?.onStateChange(position, item.push.key, 1, flag)
        }
    }

    /**
     * Row ids are simply the adapter positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnSettingChangeListener {
        /**
         * Receives the row position, the switch's setting key, the tab (0 center, 1 push) and the
         * requested new value.
         */
        fun onStateChange(position: Int, type: String, tab: Int, flag: Int)
    }
}
