/*
 * Offers a list of time options in a bottom dialog and reports the chosen one. The four-argument
 * constructor supplies three things: the strings, the chooseNum value passed through to
 * ImitateTimeChooseAdapter, and the OnTimeSelectListener. onCreate builds a vertical RecyclerView
 * around the adapter. When a row is picked, the adapter's callback forwards the time and position
 * to the listener and closes the dialog; the cancel text just closes it.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ImitateTimeChooseAdapter

class ImitateTimeDialog : Dialog, View.OnClickListener {
    private var mContext: Context? = null
    private var listener: OnTimeSelectListener? = null
    private var items: List<String>? = null

    /**
     * Stays 1 unless the four-argument constructor sets it; the value is only handed to the
     * adapter.
     */
    private var chooseNum: Int = 1

    constructor(context: Context) : super(context, R.style.dataselectstyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, chooseNum: Int, items: List<String>?, listener: OnTimeSelectListener) : super(
        context,
        R.style.dataselectstyle
    ) {
        mContext = context
        this.chooseNum = chooseNum
        this.listener = listener
        this.items = items

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_imitate_time)

        val p = this.window!!.attributes
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.window?.attributes = p

        this.window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_time).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // Only the four-argument constructor sets mContext; otherwise the dialog's own context is
        // used.
        var adapter=ImitateTimeChooseAdapter(mContext ?: context,chooseNum,object :ImitateTimeChooseAdapter.OnItemClickListener{
            // With the constructors that take no listener, picking a row only closes the dialog.
            override fun onItemSelect(time: Int, position: Int) {
                listener?.selectTime(time, position)
                dismiss()
            }


        })
        findViewById<RecyclerView>(R.id.rv_time).adapter=adapter
        // items may be null; it reaches the adapter unchanged.
        adapter.setList(items)
        // Tells the RecyclerView to bind its rows from the list just passed in.
        adapter.notifyDataSetChanged()

    }


    override fun onClick(v: View) {
        if (v.id == R.id.tv_cancel) {
            dismiss()
        }
    }


    interface OnTimeSelectListener {
        fun selectTime(time: Int, position: Int)
    }
}
