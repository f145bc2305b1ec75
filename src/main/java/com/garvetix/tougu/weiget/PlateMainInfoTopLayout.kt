/*
 * Builds a header row with a fixed left label, a horizontally scrolling row of column titles in a
 * RecyclerView, and a custom horizontal scroll view. Scroll changes from that view go to the
 * listener as an x offset, and setScrollTo moves it from outside. setType stores the page type and
 * listener, hands both to the adapter, then builds a column list for that type and refreshes the
 * adapter.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.view.CustomHorizontalScrollView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.PlateInfoTopListener
import com.garvetix.tougu.adapter.PlateMainInfoTopAdapter
import com.garvetix.tougu.data.PlateInfoTopData

class PlateMainInfoTopLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Created in initLayout during init, so it exists before any public method can run.
     */
    private lateinit var topTabAdapter: PlateMainInfoTopAdapter
    /**
     * Chooses the column set in getListByType: 3 and 4..7 give columns, any other value gives
     * none.
     */
    private var mPageType = 0
    /**
     * Receives horizontal scroll offsets; setListener and setType both replace it.
     */
    private var listener: PlateInfoTopListener? = null

    init {
        // Inflation has to come first because initLayout finds its views among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.plate_main_info_top, this)
        initLayout();
    }

    fun setListener(listener: PlateInfoTopListener?) {
        this.listener = listener
    }

    private fun initLayout() {
        val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.plate_main_info_top_right).layoutManager = lm
        findViewById<RecyclerView>(R.id.plate_main_info_top_right).setHasFixedSize(true);
        topTabAdapter = PlateMainInfoTopAdapter(context)
        findViewById<RecyclerView>(R.id.plate_main_info_top_right).adapter = topTabAdapter
        findViewById<CustomHorizontalScrollView>(R.id.plate_main_info_top_scrollview)?.setOnScrollChangeListener(
            object : CustomHorizontalScrollView.OnCustomScrollChangeListener {
                override fun onCustomScrollChange(
                    view: CustomHorizontalScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Only the horizontal offset is passed on; the vertical values are dropped.
                    listener?.onTopScroll(scrollX)
                }
            })
    }

    /**
     * Moves the scroll view horizontally to offPx pixels and keeps y at 0.
     */
    public fun setScrollTo(offPx: Int) {
        findViewById<CustomHorizontalScrollView>(R.id.plate_main_info_top_scrollview).scrollTo(
            offPx,
            0
        )
    }

    public fun setTabStr(tabLeftStr: String) {
        val textView = findViewById<TextView>(R.id.plate_main_info_top_left)
        textView.text = tabLeftStr
    }

    /**
     * The adapter gets the type and listener before the new list, then notifyDataSetChanged
     * rebinds every item; for a type outside 3 and 4..7 the list is empty and no columns show.
     */
    public fun setType(mPageType: Int, listener: PlateInfoTopListener?) {
        this.mPageType = mPageType;
        this.listener = listener
        topTabAdapter.setType(mPageType, listener)
        val realItem = getListByType()
        topTabAdapter.setList(realItem)
        topTabAdapter.notifyDataSetChanged()
    }

    /**
     * Builds a new list on each call. Type 3 builds six entries, the first through a four-argument
     * constructor, the rest as (name, index); types 4..7 build six entries as (index, name). For
     * example, mPageType 5 gives indexes 0 to 5.
     */
    private fun getListByType(): List<PlateInfoTopData> {
        val list = ArrayList<PlateInfoTopData>()
        if (mPageType == 3) {
            list.add(PlateInfoTopData(true, "涨跌幅", 0, 1))
            list.add(PlateInfoTopData("领涨股", 1))
            list.add(PlateInfoTopData("上涨家数", 2))
            list.add(PlateInfoTopData("下跌家数", 3))
            list.add(PlateInfoTopData("总量", 4))
            list.add(PlateInfoTopData("总金额", 5))
        } else if (mPageType in 4..7) {
            list.add(PlateInfoTopData(0, "最新价"))
            list.add(PlateInfoTopData(1, "涨跌幅"))
            list.add(PlateInfoTopData(2, "涨跌"))
            list.add(PlateInfoTopData(3, "涨速"))
            list.add(PlateInfoTopData(4, "总手"))
            list.add(PlateInfoTopData(5, "总金额"))
        }
        return list
    }
}
