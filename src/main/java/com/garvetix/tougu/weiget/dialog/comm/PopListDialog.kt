/*
 * Shows a full-width list anchored to the bottom of the screen, with one row per item labeled with
 * its string form, plus a cancel button. The row at position chooseNum is drawn in blue and the
 * others in the dark text color. Tapping a row reports its position and item to the listener, then
 * dismisses.
 */
package com.garvetix.tougu.weiget.dialog.comm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter

class PopListDialog<T> : Dialog, View.OnClickListener {
    private var mContext: Context? = null
    private var listener:OnListener<T>? = null
    private var items:List<T>? = null
    /**
     * The default of -1 matches no row, so the shorter list constructor highlights nothing.
     */
    private var chooseNum = -1

    /**
     * These two constructors set no items, no listener and no mContext.
     */
    constructor(context: Context) : super(context, R.style.dataselectstyle) {}
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    constructor(context: Context, chooseNum:Int,  items:List<T>?,  listener: OnListener<T>) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.chooseNum = chooseNum
        this.listener = listener
        this.items = items
    }

    constructor(context: Context, items:List<T>?,  listener: OnListener<T>) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.listener = listener
        this.items = items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_imitate_time)
        val window = window
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        getWindow()?.setAttributes(params)
        // Full width, content height and bottom gravity place the list as a sheet along the
        // screen's bottom edge.
        getWindow()?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_time).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter is typed Any, so each item is cast back to T before it is passed to
        // onSelect.
        val adapter = object : SimpleBaseAdapter<Any>(getContext(), R.layout.item_imitate_time_choose) {
            override fun onConvert(holder: ItemView?, item: Any, position: Int, itemCount: Int) {
                // Both branches set a color because rows are recycled; a reused row would
                // otherwise keep an earlier row's blue.
                if (this@PopListDialog.chooseNum == position) {
                    holder?.let {
                        it.getView<TextView>(R.id.tv_num)?.setTextColor(mContext!!.resources.getColor(R.color.blue));
                    }
                } else {
                    holder?.let {
                        it.getView<TextView>(R.id.tv_num)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85));
                    }
                }

                // The string template uses the item's toString, so an Int item 30 shows as "30".
                holder?.setText(R.id.tv_num, "${item}")

                holder?.getView<View>(R.id.tv_num).setOnAntiShakeClickListener {
                    this@PopListDialog.listener?.onSelect(position, item as T)
                    this@PopListDialog.dismiss()
                }
            }
        }
        adapter.setList(items)
        findViewById<RecyclerView>(R.id.rv_time).adapter = adapter
    }

    /**
     * Only the cancel button uses this listener, and it closes the dialog without calling
     * onSelect.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> dismiss()
        }
    }

    /**
     * 点击选择返回监听
     */
    interface OnListener<T> {
        fun onSelect(postion: Int, obj: T)
    }
}
