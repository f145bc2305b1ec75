/*
 * Shows a titled card with a clickable title row and a three-column grid of PlateVO items drawn by
 * PlateTabItemAdapter. The same type value sets the adapter's stock type and picks the title from
 * titles. A click on the title opens PagePlateInnerListActivity with 3, a fixed label and the
 * current type. setData swaps only the list, and setTypeAndData sets type, title and list with a
 * single refresh.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.garvetix.applibs.view.MyRecyclerView
import com.garvetix.appmodule.data.PlateVO
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.PlateTabItemAdapter
import com.garvetix.tougu.ui.market.rank.PagePlateInnerListActivity
import io.reactivex.rxjava3.functions.Consumer

class PlateTabItemLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private var mAdapter: PlateTabItemAdapter? = null
    /**
     * Read at click time, so the latest value from setType or setTypeAndData is used.
     */
    private var type: Int = 0
    /**
     * Indexed by type, so type must be 0..2. Any other value throws IndexOutOfBoundsException in
     * setType and setTypeAndData.
     */
    private val titles = arrayListOf("行业板块", "概念板块", "地域板块")

    init {
        LayoutInflater.from(context).inflate(R.layout.plate_tab_item_view, this)
        initLayout()
        initAction()
    }

    private fun initAction() {
        RxView.click(findViewById<LinearLayout>(R.id.plate_tab_item_view_title))?.subscribe(object :
            Consumer<View> {
            override fun accept(t: View) {
                // Uses the type field as it is when the click happens, not as it was when the
                // subscription was made.
                PagePlateInnerListActivity.toPlateInnerList(context, 3, "板块排行", type)
            }
        })
    }

    private fun initLayout() {
        // Three items per grid row.
        findViewById<MyRecyclerView>(R.id.plate_tab_item_view_rv).layoutManager =
            GridLayoutManager(context, 3)
        findViewById<MyRecyclerView>(R.id.plate_tab_item_view_rv).setHasFixedSize(true);
        findViewById<MyRecyclerView>(R.id.plate_tab_item_view_rv).itemAnimator =
            DefaultItemAnimator()
        // Starts with stock type 0 until setType or setTypeAndData changes it.
        mAdapter = PlateTabItemAdapter(context, 0)
        findViewById<MyRecyclerView>(R.id.plate_tab_item_view_rv).adapter = mAdapter
    }


    /**
     * Replaces the adapter's list and rebinds every item; the type and title stay as they are.
     */
    public fun setData(realData: List<PlateVO>?) {
        mAdapter?.setList(realData)
        mAdapter?.notifyDataSetChanged()
    }


    /**
     * No notify is made here, so items already bound keep their old stock type until the next
     * refresh.
     */
    public fun setType(type: Int) {
        this.type = type
        mAdapter?.setStockType(type)
        val textView = findViewById<TextView>(R.id.plate_tab_item_view_title_name)
        textView?.text = titles[type]
    }

    /**
     * Does the same work as setType and then setData, with one rebind at the end.
     */
    public fun setTypeAndData(type: Int, realData: List<PlateVO>?) {
        this.type = type
        mAdapter?.setStockType(type)
        val textView = findViewById<TextView>(R.id.plate_tab_item_view_title_name)
        textView?.text = titles[type]
        mAdapter?.setList(realData)
        mAdapter?.notifyDataSetChanged()
    }
}
