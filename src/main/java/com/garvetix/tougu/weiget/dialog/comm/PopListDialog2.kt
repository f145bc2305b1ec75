/*
 * Shows a list of items in a full-width dialog docked at the bottom of the screen. onCreate sizes
 * the window, builds the list, and falls back to a default row adapter when none is passed in. A
 * tap on a row of that default adapter reports the position and item to the listener and then
 * closes the dialog. The cancel text only closes it.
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

class PopListDialog2<T>(context: Context,
                        private val items: List<T>? = null,
                        private var listener: OnListener<T>? = null ,
                        private var recyclerViewAdapter: SimpleBaseAdapter<T>? = null)
    : Dialog(context, R.style.dataselectstyle), View.OnClickListener{
    private val mContext : Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_list_2)
        // The width is set to match the parent and the height to wrap content, then written back
        // to the window, so the dialog spans the screen width and sits at the bottom.
        val p = window!!.attributes
        p.width = WindowManager.LayoutParams.MATCH_PARENT
        p.height = WindowManager.LayoutParams.WRAP_CONTENT
        val window = window
        window?.let {
            it.attributes = p
        }
        window?.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        val rvTime: RecyclerView = findViewById(R.id.rv_time)
        rvTime.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        // Only this default adapter calls listener. A caller-supplied adapter has to handle its
        // own row clicks, because the listener is never handed to it.
        if (recyclerViewAdapter == null){
            recyclerViewAdapter = object : SimpleBaseAdapter<T>(context, R.layout.item_dialog_list2) {
                override fun onConvert(holder: ItemView?, item: T, position: Int, itemCount: Int) {
                    // The divider is hidden on the first row only, so no line is drawn above the
                    // top item.
                    holder?.getView<View>(com.garvetix.appmodule.R.id.lineView)?.visibility =
                        if (position == 0) View.GONE else View.VISIBLE
                    holder?.setText(R.id.tv_time, item.toString())
                    holder?.getView<View>(R.id.tv_time).setOnAntiShakeClickListener{
                        listener?.onSelect(position, item)
                        dismiss()
                    }
                }
            }
        }
        // items is passed to setList unchanged, whichever adapter is in use, including when it is
        // null.
        recyclerViewAdapter!!.setList(items)
        findViewById<RecyclerView>(R.id.rv_time).adapter = recyclerViewAdapter
    }

    /**
     * 某个栏目的点击监听器
     */
    interface OnListener<T> {
        fun onSelect(postion: Int, obj: T?)
    }

    /**
     * Only tv_cancel is registered with this listener, so every click that reaches here just
     * dismisses.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
        }
    }
}
