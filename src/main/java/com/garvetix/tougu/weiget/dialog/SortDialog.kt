/*
 * Bottom sheet dialog for picking one of three sort orders, reported as codes 0, 1 and 2 through
 * OnSortChangeListener. The three-argument constructor stores the current order as type, together
 * with the context that changeColor needs; onCreate only inflates the layout and positions the
 * window. Click handlers are attached in setListener rather than in onCreate, so setListener must
 * run after the layout exists, that is, after the dialog has been created or shown. Each choice
 * notifies the listener, recolors the rows and dismisses the dialog.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class SortDialog : Dialog {

    private var mContext: Context? = null

    private var shareData: ShareData? = null

    private var listener: SharesListener? = null

    private var isShare = true

    /**
     * The sort code that changeColor highlights; it stays 0 unless the three-argument constructor
     * sets it, and no click changes it.
     */
    private var type = 0

    private var onSortChangeListener: OnSortChangeListener? = null

    constructor(context: Context) : super(context, R.style.dataselectstyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, type: Int, position: Int) : super(
        context,
        R.style.dataselectstyle
    ) {
        // mContext is assigned only by this constructor, and changeColor dereferences it.
        this.type = type
        this.mContext = context
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_srot)
        // Full width and content height, anchored to the bottom; views are wired later, in
        // setListener.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (window != null) {
            window!!.attributes = lp
        }
        if (window != null) {
            window!!.setGravity(Gravity.BOTTOM)
        }
    }

    fun setListener(onSortChangeListener: OnSortChangeListener) {
        this.onSortChangeListener = onSortChangeListener
        // Highlights the row for the stored type before any click.
        changeColor(type)
        findViewById<TextView>(R.id.tv_all_win).setOnAntiShakeClickListener {
            // Row codes are tv_all_win 0, tv_all_success 1 and tv_30_win 2. The recolor that
            // follows uses the stored type, not the code just sent.
            onSortChangeListener.changeSort(0)
            changeColor(type)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_all_success).setOnAntiShakeClickListener {
            onSortChangeListener.changeSort(1)
            changeColor(type)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_30_win).setOnAntiShakeClickListener {
            onSortChangeListener.changeSort(2)
            changeColor(type)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnAntiShakeClickListener {
            dismiss()
        }
    }

    /**
     * Resets all three rows to the neutral color, then highlights one: 0 picks tv_all_win, 1 picks
     * tv_all_success, and any other value, for example 5 or -1, picks tv_30_win.
     */
    fun changeColor(type: Int) {
        findViewById<TextView>(R.id.tv_all_win).setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
        findViewById<TextView>(R.id.tv_all_success).setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
        findViewById<TextView>(R.id.tv_30_win).setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
        if (type == 0) {
            findViewById<TextView>(R.id.tv_all_win).setTextColor(mContext!!.resources.getColor(R.color.blue))
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_all_success).setTextColor(mContext!!.resources.getColor(R.color.blue))
        } else {
            findViewById<TextView>(R.id.tv_30_win).setTextColor(mContext!!.resources.getColor(R.color.blue))
        }
    }

    interface OnSortChangeListener {
        fun changeSort(type: Int)
    }

}
