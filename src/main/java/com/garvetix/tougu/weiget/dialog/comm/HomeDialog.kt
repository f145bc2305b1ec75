/*
 * Shows a centered popup that the user cannot close with back or an outside touch, in one of two
 * modes: an ad mode that loads one image from a URL, or an info mode with a title, an HTML
 * description and an optional action button. A secondary constructor picks the mode. onCreate then
 * sizes the window, and initView shows the matching group and wires its clicks. Finally the views
 * go to an overridable hook. Every click goes through dismiss, which reports to closeClick, and
 * content or button clicks then also report to leftClick.
 */
package com.garvetix.tougu.weiget.dialog.comm

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

/**
 * The primary constructor is private, so callers pick a mode through a secondary constructor; data
 * is handed back unchanged in every Click callback.
 */
open class HomeDialog<T> private constructor(context: Context, title:String, desc:String, imgUrl:String="", left:String="", data:T?, protected var leftClick:Click<T>? = null, protected var closeClick: Click<T>? = null):Dialog(context, R.style.dataselectstyle) {


    protected val TAG = javaClass.simpleName

    private var TYPE_AD:Int = 0
    private val TYPE_INFO = 1

    /**
     * Info mode. This body runs after the property initializers, so it overrides the TYPE_AD
     * default on dialogType.
     */
    constructor(context: Context, title:String, desc:String, left:String, data:T?, leftClick:Click<T>? = null, closeClick: Click<T>? = null):
            this(context, title, desc, "", left, data, leftClick, closeClick){
        dialogType = TYPE_INFO
    }

    /**
     * Ad mode. The empty left label makes initView hide the action button.
     */
    constructor(context: Context, imgUrl:String, data:T?, leftClick:Click<T>? = null, closeClick: Click<T>? = null):
            this(context, "", "", imgUrl, "", data, leftClick, closeClick){
        dialogType = TYPE_AD
    }

    private var dialogType = TYPE_AD

    protected var titleStr:String = ""

    protected var descStr:String = ""

    protected var imgUrl:String = ""

    protected var leftStr:String = ""

    protected var data:T? = null

    init {
        this.titleStr = title
        this.descStr = desc
        this.imgUrl = imgUrl
        this.leftStr = left
        this.data = data

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home)
        val params = window?.attributes
        params?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        params?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.setAttributes(params)
        window?.setGravity(Gravity.CENTER)
        setCancelable(false)
        initView()

        // Subclass hook called after initView, so an override sees the views already filled and
        // can change them.
        onCreate(findViewById(R.id.closeBtn),
            findViewById(R.id.titleTxt),
            findViewById(R.id.descTxt),
            findViewById(R.id.leftBtn),
            findViewById(R.id.adImg))
    }

    private fun initView() {
        if(dialogType == TYPE_AD){
            findViewById<ConstraintLayout>(R.id.adGp)
                .visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.infoGp)
                .visibility = View.GONE

            initAdView(findViewById<ImageView>(R.id.adImg), imgUrl)
        }else{
            findViewById<ConstraintLayout>(R.id.adGp)
                .visibility = View.GONE

            findViewById<LinearLayout>(R.id.infoGp)
                .visibility = View.VISIBLE

            initInfoView(findViewById<TextView>(R.id.titleTxt),
                findViewById<TextView>(R.id.descTxt), findViewById<Button>(R.id.leftBtn), titleStr, descStr, leftStr)
        }

        findViewById<ImageView>(R.id.closeBtn).setOnAntiShakeClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.leftBtn).text = leftStr

        // In ad mode leftStr is always empty, so the button is hidden there.
        findViewById<Button>(R.id.leftBtn).visibility = if(TextUtils.isEmpty(leftStr)) View.GONE else View.VISIBLE

        // dismiss runs first and fires closeClick with id 0, and only then does leftClick get this
        // button's id.
        findViewById<Button>(R.id.leftBtn).setOnAntiShakeClickListener {
            dismiss()
            leftClick?.onClick(this, data, it.id)
        }

        // Whichever group is visible is clickable as a whole and follows the same
        // dismiss-then-leftClick order.
        findViewById<ConstraintLayout>(R.id.adGp).setOnAntiShakeClickListener {
            dismiss()
            leftClick?.onClick(this, data, it.id)
        }

        findViewById<LinearLayout>(R.id.infoGp).setOnAntiShakeClickListener {
            dismiss()
            leftClick?.onClick(this, data, it.id)
        }

    }

    private fun initAdView(adImg: ImageView, imgUrl: String) {
        Glide.with(context).load(imgUrl)
            .error(R.mipmap.img_load_fail)
            .into(adImg)
    }

    private fun initInfoView(titleTxt: TextView, descTxt: TextView, moreBtn: TextView, title:String, desc:String, more:String) {
        titleTxt.text = title

        // Every img tag gets an empty drawable, so embedded images are never fetched or shown.
        val html = Html.fromHtml(desc, object : Html.ImageGetter {
            override fun getDrawable(source: String?): Drawable {
                return LevelListDrawable()
            }
        }, null)

        // trimEnd drops trailing line breaks that Html.fromHtml leaves after block tags such as
        // paragraphs.
        descTxt.text = html.trimEnd()

        moreBtn.text = more
    }

    override fun dismiss() {
        super.dismiss()

        // This runs on every dismissal, always with viewId 0. A closeClick handler therefore
        // cannot tell which action closed the dialog.
        closeClick?.onClick(this, data, 0)

    }

    interface Click<T>{
        fun onClick(dialog: Dialog, data:T?, viewId:Int)
    }

    open fun onCreate(closeImg:ImageView, titleTxt:TextView, descText:TextView, leftTxt:TextView, adImg:ImageView){

    }

}
