/*
 * Shows a list of LiveMsgData items in a bottom sheet that spans the screen width. A caller hands
 * the items to setList. onCreate runs on the first show, builds a vertical RecyclerView and gives
 * it those items through a FeaturedMsgAdapter. The list therefore has to be set before the dialog
 * is first shown.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FeaturedMsgAdapter

class FeaturedStockMsgDialog : Dialog {
    private var mContext: Context? = null
    private var listener: SharesListener? = null
    private var shareData: ShareData? = null
    private var isShare: Boolean = true    //默认

    /**
     * Starts empty, so showing the dialog without calling setList gives the adapter an empty list
     * rather than a null one.
     */
    private var list: List<LiveMsgData> = ArrayList()

    private var adapter: FeaturedMsgAdapter?=null


    constructor(context: Context) : super(context, R.style.dataselectstyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, shareData: ShareData?, listener: SharesListener?, isShare: Boolean = true) : super(
        context,
        R.style.dataselectstyle
    ) {
        mContext = context
        this.listener = listener
        this.shareData = shareData
        this.isShare = isShare

    }

    /**
     * FeaturedStockMsgDialog
     * @param context Context
     * @param cancelable Boolean
     * @param cancelListener OnCancelListener?
     * @constructor
     * context
     * cancelable
     * cancelListener
     */
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feature_stock_msg)
        val p = this.window!!.attributes
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Writing the attributes back is what applies the full width and content height to the
        // window.
        this.window?.attributes = p

        this.window?.setGravity(Gravity.BOTTOM)
        this.window?.setWindowAnimations(R.style.bottom_dialog_animStyle)

        findViewById<RecyclerView>(R.id.rv_msg).layoutManager= LinearLayoutManager(context)
        adapter=FeaturedMsgAdapter(context,true)
        findViewById<RecyclerView>(R.id.rv_msg).adapter=adapter
        // The adapter receives the list only here, once per creation of the dialog.
        adapter?.setList(list)
    }
    /**
     * Replaces the stored list. After onCreate has run, the adapter keeps the list it was given,
     * and this call does not reach it.
     */
    fun setList(list: List<LiveMsgData>){
        this.list=list
    }


}
