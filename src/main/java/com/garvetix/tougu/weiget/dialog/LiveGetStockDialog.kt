/*
 * Shows a bottom-anchored, full-width panel for one activity: its name, an HTML description with
 * inline images, a close icon and a single action button. Only the constructor that takes
 * ActivityData and a listener stores them along with the context. onCreate inflates the layout,
 * sizes the window and then fills the views from that data. While the activity is not yet joined,
 * a tap on the button is passed to OnItemClickListener with the record id, and changeBtn can later
 * switch the button to its joined, disabled state.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.appmodule.data.ActivityData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.glide.HtmlGlideImageGetter

class LiveGetStockDialog : Dialog, View.OnClickListener {
    /**
     * This is internal rather than private because StockImageGetter reads it for resources; only
     * the three-argument constructor assigns it.
     */
    internal var mContext: Context? = null
    private var activityInfo: ActivityData? = null
    private var listener: OnItemClickListener? = null
    private var data: VideoLiveMsg? = null

    constructor(context: Context, activityInfo: ActivityData?, listener: OnItemClickListener?) : super(
            context,
            R.style.dataselectstyle
    ) {
        this.listener = listener
        this.activityInfo = activityInfo
        mContext = context
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
            context,
            cancelable,
            cancelListener
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_get_stock)
        val window = window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.window?.setAttributes(params)
        this.window?.setGravity(Gravity.BOTTOM)
        initView()
    }


    override fun onClick(v: View) {
    }

    /**
     * The button is found through findViewById, so this works only after the dialog has been shown
     * and onCreate has set the content view. It reuses the joined styling from initView and also
     * disables the button.
     */
    fun changeBtn() {
        findViewById<TextView>(R.id.tv_btn).setBackgroundResource(R.mipmap.bg_gray)
        findViewById<TextView>(R.id.tv_btn).text = activityInfo?.joinAfterText
        findViewById<TextView>(R.id.tv_btn).setTextColor(mContext!!.resources.getColor(R.color.black_000000_40))
        findViewById<TextView>(R.id.tv_btn).isEnabled = false
    }

    private fun initView() {

        // A null activityInfo or a null hasJoin falls into the not-joined branch, so the button
        // gets the blue style and the click listener.
        if (activityInfo?.hasJoin == true) {
            findViewById<TextView>(R.id.tv_btn).isEnabled = true
            findViewById<TextView>(R.id.tv_btn).setBackgroundResource(R.mipmap.bg_gray)
            findViewById<TextView>(R.id.tv_btn).text = activityInfo?.joinAfterText
            findViewById<TextView>(R.id.tv_btn).setTextColor(mContext!!.resources.getColor(R.color.black_000000_40))
        } else {
            findViewById<TextView>(R.id.tv_btn).setBackgroundResource(R.mipmap.bg_blue)
            findViewById<TextView>(R.id.tv_btn).text = activityInfo?.joinBeforeText
            findViewById<TextView>(R.id.tv_btn).setOnAntiShakeClickListener {
                // A missing record id is sent as an empty string; the callback still fires.
                listener?.onCLick(
                        activityInfo?.activityRecordId ?: ""
                )
            }
            findViewById<TextView>(R.id.tv_btn).setTextColor(mContext!!.resources.getColor(R.color.white))
        }

        findViewById<ImageView>(R.id.iv_close).setOnAntiShakeClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title)?.text = activityInfo?.activityName
        // The image getter is bound to tv_stock, the same view that receives the parsed
        // description.
        findViewById<TextView>(R.id.tv_stock)?.text = Html.fromHtml(
                activityInfo?.activityInfo ?: "", HtmlGlideImageGetter(
                context, findViewById<TextView>(R.id.tv_stock)!!
        ), null
        )
    }

    interface OnItemClickListener {
        fun onCLick(activityRecordId: String)
    }
}
