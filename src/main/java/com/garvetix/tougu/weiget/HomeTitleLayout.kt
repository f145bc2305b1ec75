package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AutoHomeAdapter
import com.garvetix.tougu.data.StockRecordTop

import kotlinx.android.synthetic.main.view_home_title.view.*

/**
 * 首页标题栏
 */
class HomeTitleLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var listener: HomeTitleListener? = null
    private var autoAdapter: AutoHomeAdapter? = null

    init {
        // Inflation must come first because the synthetic view references resolve against these
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_home_title, this)
        initLayout()
        initAction()
    }

    // Action codes: 1 avatar, 2 search, 3 message (icon or badge), 4 kf. Clicks before setListener
    // are dropped.
    private fun initAction() {
        home_title_head.setOnClickListener { listener?.onTitleAction(1) }
        home_title_search.setOnClickListener { listener?.onTitleAction(2) }
        home_title_mess.setOnClickListener { listener?.onTitleAction(3) }
        home_title_mess_tv.setOnClickListener { listener?.onTitleAction(3) }
        home_title_kf.setOnClickListener { listener?.onTitleAction(4) }
    }

    fun setListener(listener: HomeTitleListener?) {
        this.listener = listener
    }

    private fun initLayout() {
        // A failed icon load is swallowed so construction still finishes; that icon may stay
        // blank.
        try {
            SimpleLoader.loadLocalImage(home_title_kf, R.mipmap.kefu, R.mipmap.img_load_fail)
            SimpleLoader.loadLocalImage(
                home_title_mess,
                R.mipmap.home_message_white,
                R.mipmap.img_load_fail
            )
            SimpleLoader.loadLocalImage(
                home_tile_search_ic,
                R.mipmap.home_search,
                R.mipmap.img_load_fail
            )
        } catch (e: Exception) {

        }
    }

    fun setRecordTopData(data: MutableList<StockRecordTop>) {
        // stop1 runs before the adapter is replaced, and start1 runs only after the new adapter
        // and layout manager are attached to rv_stocks.
        rv_stocks.stop1()
        autoAdapter=null

        rv_stocks.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        autoAdapter = AutoHomeAdapter(context, data, object : AutoHomeAdapter.OnItemCLickListener {
            override fun onCLick(fromType: Int, columnId: Int, jumpUrl: String) {
                listener?.onCLick(fromType, columnId, jumpUrl)
            }
        })
        rv_stocks.adapter = autoAdapter
        rv_stocks.start1()
    }


    fun setTitleHead() {
        val url = PreferenceUtil.getPreferenceByKey("avatar").toString()
        SimpleLoader.loadImage(home_title_head, url, R.mipmap.touxiang)
    }

    // Zero or negative hides the badge. Counts above 99 are capped, so 150 shows "99+" and 42
    // shows "42".
    fun setMesgCount(count: Int) {
        if (count > 0) {
            home_title_mess_tv.visibility = View.VISIBLE
            if (count > 99) {
                home_title_mess_tv.text = "99+"
            } else
                home_title_mess_tv.text = count.toString()
        } else {
            home_title_mess_tv.visibility = View.GONE
        }
    }
    fun setMessageBg(resId:Int){
        SimpleLoader.loadLocalImage(home_title_mess,resId, R.mipmap.img_load_fail)
    }

}
