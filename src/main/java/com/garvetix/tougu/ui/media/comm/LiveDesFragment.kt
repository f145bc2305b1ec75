/*
 * Shows a course description rendered from HTML, with inline images, together with a disclaimer
 * tip, and shows an empty-state layout when there is no description. Callers pass the two strings
 * through setMyData, which stores them, applies the colour scheme with changeBlack and then
 * refreshes the views with updatePageView. initData refreshes once with the initial empty strings,
 * and onSupportVisible re-applies the scheme every time the page becomes visible. The isVideoLive
 * flag survives recreation through the saved-state bundle.
 */
package com.garvetix.tougu.ui.media.comm

import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.view.MyWebView
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.glide.HtmlGlideImageGetter

/**
 * The dark scheme is used only when AppKeyCons.IS_BLACK is set and isVideoLive is true. The flag
 * defaults to true when the fragment is created without arguments.
 */
class LiveDesFragment(var isVideoLive: Boolean = true) : ModuleWebFragment() {
    override fun getContentId(): Int = R.layout.fragment_live_vedio_web_child
    override fun getCallBackData(): Any = CallBackData.EMPTY_CALLBACK

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // The flag is restored before super.onCreate, so it is already set when the base
            // class's creation steps run. If the key is missing, the current value is kept.
            isVideoLive = savedInstanceState.getBoolean("isVideoLive", isVideoLive)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isVideoLive", isVideoLive)
    }

    /**
     * Both strings start empty, so the first updatePageView hides the tip and shows the empty
     * layout.
     */
    private var courseDesc:String? = ""
    private var disclaimers:String? = ""
    override fun initView() {
        setShowResume(true)
        super.initView()
    }

    override fun showWeb(wv: WebView) {

    }

    override fun getShowWeb(): WebView {
        // The application context is used, so this WebView holds no reference to the activity.
        return MyWebView(requireContext().applicationContext)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        updatePageView()
    }

    /**
     * requireView throws IllegalStateException when there is no view, and this method does not
     * catch it. It must therefore run only between onCreateView and onDestroyView. When the
     * description is empty, tv_des is left untouched and keeps any earlier text.
     */
    private fun updatePageView(){
        val tipText = requireView().findViewById<TextView>(R.id.tv_tip)
        if (tipText != null) {
            tipText.text = this.disclaimers
        }
        val tvTip = requireView().findViewById<TextView>(R.id.tv_tip)
        if (tvTip != null) {
            tvTip.visibility = if (this.disclaimers.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val llEmpty = requireView().findViewById<LinearLayout>(R.id.ll_empty)
        if (llEmpty != null) {
            llEmpty.visibility = if (this.courseDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        if (!this.courseDesc.isNullOrEmpty()) {
            val tvDes = requireView().findViewById<TextView>(R.id.tv_des)
            if (tvDes != null) {
                // Each img source in the HTML is loaded through HtmlGlideImageGetter into tv_des.
                // The trim drops whitespace at both ends, such as the newlines that a closing
                // paragraph tag leaves after the last line.
                tvDes.text = Html.fromHtml(
                    this.courseDesc
                        ?: "", HtmlGlideImageGetter(requireContext(), requireView().findViewById(R.id.tv_des)), null
                ).trim()
            }
        }
    }
    /**
     * The scheme is applied before the content is refreshed. Unlike changeBlack, the following
     * updatePageView throws if the view does not exist yet.
     */
    fun setMyData(courseDesc:String?,disclaimers:String?){
        this.courseDesc = courseDesc
        this.disclaimers = disclaimers
        changeBlack()
        updatePageView()
    }
    /**
     * The whole body sits in a try block, so a missing view is logged through ZfLog instead of
     * crashing. Each branch sets the same set of views, so switching schemes in either direction
     * overwrites every colour the other branch set.
     */
    fun changeBlack(){
        try {
            val tvTip = requireView().findViewById<TextView>(R.id.tv_tip)
            if (tvTip != null) {
                tvTip.visibility = if (this.disclaimers.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            if(AppKeyCons.IS_BLACK && this.isVideoLive){
                val tvDes = requireView().findViewById<TextView>(R.id.tv_des)
                if (tvDes != null) {
                    tvDes.setBackgroundColor(resources.getColor(R.color.bg_chat_live))
                }
                val llBg = requireView().findViewById<LinearLayout>(R.id.ll_bg)
                if (llBg != null) {
                    llBg.setBackgroundColor(resources.getColor(R.color.bg_chat_live))
                }
                val tvTip = requireView().findViewById<TextView>(R.id.tv_tip)
                if (tvTip != null) {
                    tvTip.setBackgroundResource(R.drawable.bg_302f45_all5radius)
                }
                val ivEmpty = requireView().findViewById<ImageView>(R.id.iv_empty)
                if (ivEmpty != null) {
                    ivEmpty.setBackgroundResource(R.mipmap.empty_black)
                }
                val desText = requireView().findViewById<TextView>(R.id.tv_des)
                if (desText != null) {
                    desText.setTextColor(resources.getColor(R.color.white))
                }
                val tipText = requireView().findViewById<TextView>(R.id.tv_tip)
                if (tipText != null) {
                    tipText.setTextColor(resources.getColor(R.color.white))
                }
                val textText = requireView().findViewById<TextView>(R.id.tv_text)
                if (textText != null) {
                    textText.setTextColor(resources.getColor(R.color.white_50))
                }
            }else{
                val tvDes = requireView().findViewById<TextView>(R.id.tv_des)
                if (tvDes != null) {
                    tvDes.setBackgroundColor(resources.getColor(R.color.white))
                }
                val llBg = requireView().findViewById<LinearLayout>(R.id.ll_bg)
                if (llBg != null) {
                    llBg.setBackgroundColor(resources.getColor(R.color.white))
                }
                val tvTip = requireView().findViewById<TextView>(R.id.tv_tip)
                if (tvTip != null) {
                    tvTip.setBackgroundResource(R.drawable.bg_f5f5f5_5radius)
                }
                val ivEmpty = requireView().findViewById<ImageView>(R.id.iv_empty)
                if (ivEmpty != null) {
                    ivEmpty.setBackgroundResource(R.mipmap.optional_empty)
                }
                val desText = requireView().findViewById<TextView>(R.id.tv_des)
                if (desText != null) {
                    desText.setTextColor(resources.getColor(R.color.black_000000_85))
                }
                val tipText = requireView().findViewById<TextView>(R.id.tv_tip)
                if (tipText != null) {
                    tipText.setTextColor(resources.getColor(R.color.black_000000_85))
                }
                val textText = requireView().findViewById<TextView>(R.id.tv_text)
                if (textText != null) {
                    textText.setTextColor(resources.getColor(R.color.black_000000_85))
                }
            }
        }catch (e:Exception){
            ZfLog.printStackTrace(e)
        }

    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-applying the scheme here makes a change to AppKeyCons.IS_BLACK show up when the page
        // comes back into view.
        changeBlack()
    }

    /**
     * These overrides do nothing, so this page handles no URLs, paging or dialogs.
     */
    override fun dealurl(url: String, url_para: Map<String, String>?) {

    }
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
    }
    override fun showDialog(bean: ToastData?) {
    }
}
