/*
 * Placeholder page for LoadSir-style callbacks. It looks up its views once in onViewCreate, then
 * onAttach shows either the loading spinner or the image-and-message view, depending on the type.
 * That content comes from onViewListener's CallBackData when it provides one, otherwise from the
 * default failure data. Clicks on the root, the retry area and the button are all forwarded to
 * onReload with different PageStats values.
 */
package com.garvetix.appmodule.callback

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.callback.Callback
import com.garvetix.applibs.view.SpinView
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.R

/**
 * 占位页
 */
class OtherCallBack : Callback(), View.OnClickListener {
    private val layoutId: Int = R.layout.layout_other_callback
    var other_root: NestedScrollView? = null
    var other_retry_view: LinearLayout? = null
    var other_img: AppImageView? = null
    var other_loading: SpinView? = null
    var other_mess: TextView? = null
    var other_bnt: TextView? = null

    override fun getLayout(): Int {
        return layoutId
    }

    /**
     * With a null view every field stays null, and the later ?. calls become no-ops.
     */
    override fun onViewCreate(context: Context, view: View?) {
        other_root = view?.findViewById(R.id.other_callback_root)
        other_retry_view = view?.findViewById(R.id.other_callback_retry_view)
        other_img = view?.findViewById(R.id.other_callback_img)
        other_loading = view?.findViewById(R.id.other_callback_loading)
        other_mess = view?.findViewById(R.id.other_callback_mess)
        other_bnt = view?.findViewById(R.id.other_callback_bnt)
        other_root?.setOnClickListener(this)
        other_retry_view?.setOnClickListener(this)
        other_bnt?.setOnClickListener(this)
    }

    override fun onAttach(context: Context, callBackType: CallBackType) {
        // Stored so that onClick can report the state the page was in when it was tapped.
        type = callBackType
        if (callBackType == CallBackType.LOADING) {
            other_root?.setBackgroundColor(Color.WHITE)
            other_img?.visibility = View.GONE
            other_loading?.visibility = View.VISIBLE
            other_mess?.visibility = View.GONE
            // The text is set even though the message view is hidden in the loading state.
            other_mess?.text = "正在加载～"
            other_bnt?.visibility = View.GONE
        } else {
            showEmptyView()
        }
    }

    private fun showEmptyView() {
        onViewListener?.getPageType()
        other_img?.visibility = View.VISIBLE
        other_loading?.visibility = View.GONE
        other_mess?.visibility = View.VISIBLE
        //如果接口的返回参数不为空,以接口的返回结果为准
        val data = if (onViewListener?.getCallBackData() != null) {
            onViewListener?.getCallBackData() as CallBackData
        } else {
            CallBackData(CallBackType.EMPTY)
        }
        other_mess?.text = data.tvMess
        // img_load_fail is the fallback image if the resource cannot be loaded.
        other_img?.let { SimpleLoader.loadLocalImage(it, data.imgRes, R.mipmap.img_load_fail) }
        // The button shows only when isShowBnt returns true; a missing listener hides it.
        if (onViewListener?.isShowBnt() == true) {
            other_bnt?.visibility = View.VISIBLE
            other_bnt?.text = data.bntStr
        } else {
            other_bnt?.visibility = View.GONE
        }
    }

    /**
     * 点击刷新页面
     */
    override fun onClick(v: View?) {
        // A null view throws NullPointerException here.
        v!!
        if (v.id == R.id.other_callback_root) {
            // The root and the retry area pass false as the last argument, and only the button
            // passes true.
            onViewListener?.onReload(v, type, PageStats.TYPE_PAGE, false)
        } else if (v.id == R.id.other_callback_retry_view) {
            onViewListener?.onReload(v, type, PageStats.TYPE_RETRY, false)
        } else if (v.id == R.id.other_callback_bnt) {
            onViewListener?.onReload(v, type, PageStats.TYPE_LOCAL_BNT, true)
        }
    }

}
