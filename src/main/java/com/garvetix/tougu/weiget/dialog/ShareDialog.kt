/*
 * Bottom sheet dialog that offers share actions for one ShareData: two share rows, copying the
 * target URL to the clipboard, and opening a screen-capture page. Only the four-argument
 * constructor stores the data, listener and isShare flag that onClick and toShare read; the other
 * constructors leave them null or at their defaults. onCreate inflates the layout and then calls
 * initView to wire the clicks, and every action ends by dismissing the dialog. For the two share
 * rows, isShare decides whether the dialog sends the web share itself or only reports back through
 * SharesListener.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.sc.ScreenCaptureActivity
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.wxapi.WxShareUtils

class ShareDialog : Dialog, View.OnClickListener {

    private var listener: SharesListener? = null

    private var shareData: ShareData? = null

    private var mContext: Context? = null

    /**
     * Defaults to true, so a dialog built without the flag leaves the actual share call to the
     * listener.
     */
    private var isShare = true

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    )

    /**
     * Uses the dataselectstyle theme; isShare may be omitted, and then it is true.
     */
    constructor(
        context: Context, shareData: ShareData?,
        listener: SharesListener?,
        isShare: Boolean = true
    ) : super(
        context, R.style.dataselectstyle
    ) {
        // mContext is assigned only by this constructor, and the copy branch dereferences it for
        // the toast.
        mContext = context
        this.listener = listener
        this.shareData = shareData
        this.isShare = isShare
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_dailog)
        // Width matches the parent and height wraps the content; the edited attributes are written
        // back to the window so the size applies, and gravity then pins the dialog to the bottom.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (window != null) {
            window!!.attributes = lp
        }
        if (window != null) {
            window!!.setGravity(Gravity.BOTTOM)
        }
        // Runs after setContentView, because initView looks up views in the inflated layout.
        initView()
    }

    /**
     * 获取控件
     */
    private fun initView() {
        findViewById<LinearLayout>(R.id.share_one).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_two).setOnClickListener(this)
        findViewById<ImageView>(R.id.share_cancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.copy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.file).setOnClickListener(this)

        SimpleLoader.loadLocalImage(
            findViewById<AppImageView>(R.id.share_one_icon),
            R.mipmap.weixin_white_bg,
            R.mipmap.img_load_fail
        )

        SimpleLoader.loadLocalImage(
            findViewById<AppImageView>(R.id.share_two_icon),
            R.mipmap.pengyouquan,
            R.mipmap.img_load_fail
        )

        SimpleLoader.loadLocalImage(
            findViewById<AppImageView>(R.id.share_copy_icon),
            R.mipmap.copy,
            R.mipmap.img_load_fail
        )

        SimpleLoader.loadLocalImage(
            findViewById<AppImageView>(R.id.share_file_icon),
            R.mipmap.share_file_icon,
            R.mipmap.img_load_fail
        )

        // In release builds the file row is hidden when contentId is -1; debug builds leave it as
        // the layout defines it.
        if (!Apps.isDebug()) {
            if (shareData != null && shareData!!.contentId == -1) {
                findViewById<LinearLayout>(R.id.file).visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        // share_two maps to type 1 and share_one to type 2; toShare passes the type unchanged to
        // WxShareUtils and to the listener.
        if (v.id == R.id.share_two) {
            toShare(1)
        } else if (v.id == R.id.share_one) {
            toShare(2)
        } else if (v.id == R.id.share_cancel) {
            dismiss()
        } else if (v.id == R.id.copy) {
            // Copies targetUrl as plain text; with no shareData the clip text is null.
            val cmb = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip: ClipData =
                ClipData.newPlainText("Label", shareData?.targetUrl)
            cmb?.setPrimaryClip(clip)
            ToastUtils.toast(mContext!!, "已复制")
            dismiss()
        } else if (v.id == R.id.file) {
            // A missing contentType or contentId falls back to -1, and the second argument is
            // passed as 0.
            ScreenCaptureActivity.toSelfPage(
                context, 0,
                shareData?.targetUrl, shareData?.contentType ?: -1, shareData?.contentId ?: -1
            )
            dismiss()
        }
    }

    private fun toShare(type: Int) {
        // Without shareData nothing is shared, the listener is not called and the dialog stays
        // open.
        if (shareData == null) return
        // With isShare false the dialog sends the web share itself and reports stat 1. With true
        // it reports only stat 2, leaving the WeChat call to the listener, as the codes in
        // SharesListener describe.
        if (!isShare) {
            WxShareUtils.shareWeb(
                context,
                "YOUR_WX_APP_ID",
                shareData?.targetUrl,
                shareData?.title,
                shareData?.summary,
                shareData?.thumb,
                type
            )
            listener?.shareBack(1, type, shareData)
        } else {
            listener?.shareBack(2, type, shareData)
        }
        dismiss()
    }

}
