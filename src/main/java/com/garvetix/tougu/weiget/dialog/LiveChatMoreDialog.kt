/*
 * Builds a full-width, bottom-anchored options sheet for a live video stream that edits viewing
 * settings and shares the stream's page. The seven-argument constructor stores initial flags, the
 * stream record and an OnItemClickListener; onCreate inflates the layout and initView seeds each
 * control from those flags before wiring its handlers. Setting changes are not applied here: each
 * handler only reports an integer code through OnItemClickListener, and the caller acts on it.
 * Share and copy actions build their payload from the stored VideoLiveMsg and then close the
 * dialog, while changeColor restyles every control for a dark or light theme.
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
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.wxapi.WxShareUtils

class LiveChatMoreDialog : Dialog, View.OnClickListener {
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        themeResId: Int
    ) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * Set only by the seven-argument constructor and read with !! in the copy handler and
     * changeColor.
     */
    private var mContext: Context? = null
    private var listener: OnItemClickListener? = null

    /**
     * Starting states used by initView to preselect the radio group and check boxes; isShowTeacher
     * is also updated by the radio group handler, while the rest are read only once.
     */
    private var isShowTeacher: Boolean = false
    private var isSmallPlay: Boolean = false
    private var isBackPlay: Boolean = false
    private var isShowAd: Boolean = false

    private var data: VideoLiveMsg? = null
    /**
     * Rebuilt on every share tap just before toShare reads it, so it always reflects the current
     * data.
     */
    private var shareData: ShareData? = null

    /**
     * Applies the R.style.dataselectstyle theme and keeps every value that initView and the share
     * and copy handlers depend on.
     */
    constructor(
        context: Context,
        isShowTeacher: Boolean,
        isSmallPlay: Boolean,
        isBackPlay: Boolean,
        isShowAd: Boolean,
        data: VideoLiveMsg?,
        listener: OnItemClickListener?
    ) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.listener = listener
        this.isShowTeacher = isShowTeacher
        this.isSmallPlay = isSmallPlay
        this.isBackPlay = isBackPlay
        this.isShowAd = isShowAd
        this.data = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_chat_more)

        // Window attributes are changed after setContentView so the dialog spans the screen width,
        // wraps its content height and sits at the bottom.
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)

        initView()
    }

    /**
     * Initial checked states are set before their listeners are attached, so seeding the controls
     * sends no codes to the listener.
     */
    private fun initView() {
        // The if/else picks the first (yes) or second (no) child of the group, and whichever it
        // returns is checked.
        if (isShowTeacher) {
            findViewById<RadioGroup>(R.id.watchTeacherRg).getChildAt(0)
                .let { it as RadioButton }
        } else {
            findViewById<RadioGroup>(R.id.watchTeacherRg).getChildAt(1)
                .let { it as RadioButton }
        }.isChecked = true

        findViewById<RadioGroup>(R.id.watchTeacherRg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.watchTeacherYesRb -> {
                    isShowTeacher = true
                }
                R.id.watchTeacherNoRb -> {
                    isShowTeacher = false
                }
            }

            // Sent for either choice; the listener gets only the code, so it must read the new
            // choice from the checked radio button.
            listener?.onCLick(1)
        }

        // Dark theme reports code 6 and light theme reports code 5, each after the dialog restyles
        // itself.
        findViewById<RadioButton>(R.id.ll_black).setOnAntiShakeClickListener {
            changeColor(true)

            listener?.onCLick(6)
        }

        findViewById<RadioButton>(R.id.ll_white).setOnAntiShakeClickListener {
            changeColor(false)

            listener?.onCLick(5)
        }

        findViewById<CheckBox>(R.id.smallPlayCb).isChecked = isSmallPlay
        // Both check boxes report only a code (7 for small play, 8 for back play), not the new
        // checked value.
        findViewById<CheckBox>(R.id.smallPlayCb).setOnCheckedChangeListener { buttonView, isChecked ->
            listener?.onCLick(7)
        }
        findViewById<CheckBox>(R.id.backPlayCb).isChecked = isBackPlay
        findViewById<CheckBox>(R.id.backPlayCb).setOnCheckedChangeListener { buttonView, isChecked ->
            listener?.onCLick(8)
        }

        findViewById<ImageView>(R.id.share_cancel).setOnAntiShakeClickListener {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.ll_wx).setOnAntiShakeClickListener {
            // The link and cover image fall back to empty strings when data or its fields are
            // null.
            shareData = ShareData(
                "【${data?.columnName}】${data?.columnIntro}",
                "名师大咖在线互动，解答学员操作疑惑；盘前时长消息解析，盘后市场表现复盘",
                data?.webUrl ?: "",
                data?.coverImg ?: ""
            )
            // The two share buttons differ only in the scene passed on: 2 here and 1 for ll_pyq.
            toShare(2)
        }

        findViewById<LinearLayout>(R.id.ll_pyq).setOnAntiShakeClickListener {
            shareData = ShareData(
                "【${data?.columnName}】${data?.columnIntro}",
                "名师大咖在线互动，解答学员操作疑惑；盘前时长消息解析，盘后市场表现复盘",
                data?.webUrl ?: "",
                data?.coverImg ?: ""
            )
            toShare(1)
        }

        // Copies the stream's webUrl to the system clipboard, shows a toast and closes the dialog.
        findViewById<LinearLayout>(R.id.ll_copy).setOnAntiShakeClickListener {
            val clipboard: ClipboardManager? =
                mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            //创建一个新的文本clip对象
            val clip = ClipData.newPlainText("Label", data?.webUrl)
            //把clip对象放在剪贴板中
            clipboard?.setPrimaryClip(clip)

            ToastUtils.toast(mContext!!, "已复制")
            dismiss()
        }
    }

    private fun toShare(scene: Int) {
        // Returns without sharing or closing if no payload has been built.
        shareData ?: return

        WxShareUtils.shareWeb(
            context,
            "WX_APP_ID_PLACEHOLDER",
            shareData!!.targetUrl,
            shareData!!.title,
            shareData!!.summary,
            shareData!!.thumb,
            scene
        )

        // Closes only after WxShareUtils.shareWeb has been called.
        dismiss()
    }

    /**
     * Checks the matching child of themeRg (0 for dark, 1 for light) and then recolors the
     * background, title, close icon, every option button and the three share labels.
     */
    fun changeColor(isBlack: Boolean) {
        if (isBlack) {
            findViewById<RadioGroup>(R.id.themeRg).getChildAt(0).let { it as RadioButton }
        } else {
            findViewById<RadioGroup>(R.id.themeRg).getChildAt(1).let { it as RadioButton }
        }.isChecked = true

        // For example, isBlack = true gives the blue rounded background, white title and share
        // label text, and the white close icon.
        findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(if (isBlack) R.drawable.bg_so_blue_a100_rt12 else R.drawable.bg_so_white_a100_rt12)

        findViewById<TextView>(R.id.titleTxt).setTextColor(mContext!!.resources.getColor(if (isBlack) R.color.white else R.color.color_FF3A3A3A))
        findViewById<ImageView>(R.id.share_cancel).setImageResource(if (isBlack) R.mipmap.dialog_live_close_white else R.mipmap.dialog_live_close_black)
        findViewById<RadioButton>(R.id.watchTeacherYesRb).changeColorCompoundButton(isBlack)
        findViewById<RadioButton>(R.id.watchTeacherNoRb).changeColorCompoundButton(isBlack)
        findViewById<RadioButton>(R.id.ll_black).changeColorCompoundButton(isBlack)
        findViewById<RadioButton>(R.id.ll_white).changeColorCompoundButton(isBlack)
        findViewById<CheckBox>(R.id.smallPlayCb).changeColorCompoundButton(isBlack)
        findViewById<CheckBox>(R.id.backPlayCb).changeColorCompoundButton(isBlack)
        findViewById<TextView>(R.id.tv_wx).setTextColor(mContext!!.resources.getColor(if (isBlack) R.color.white else R.color.black_000000_85))
        findViewById<TextView>(R.id.tv_pyq).setTextColor(mContext!!.resources.getColor(if (isBlack) R.color.white else R.color.black_000000_85))
        findViewById<TextView>(R.id.tv_copy).setTextColor(mContext!!.resources.getColor(if (isBlack) R.color.white else R.color.black_000000_85))
    }

    /**
     * Gives each radio button and check box the background drawable that matches the chosen theme.
     */
    private fun CompoundButton.changeColorCompoundButton(isBlack: Boolean) {
        setBackgroundResource(if (isBlack) R.drawable.crb_so_blue_black_a100_r4 else R.drawable.crb_so_blue_gray_a100_r4)
    }

    override fun onClick(v: View) {
    }

    /**
     * Callers receive one of the codes 1, 5, 6, 7 or 8 and decide what each does.
     */
    interface OnItemClickListener {
        fun onCLick(type: Int)
    }

    /**
     * Unchecking the box fires its listener, so code 7 is sent only if it was checked.
     */
    fun reSetSmallWindow() {
        findViewById<CheckBox>(R.id.smallPlayCb).isChecked = false
    }
}
