/*
 * Shows a course description and a disclaimer inside a web-capable fragment page. initData reads
 * both strings once to fill the views, so setMyData must be called before it. An empty description
 * shows the empty-state layout instead. Otherwise the description is rendered as HTML. Each
 * embedded image starts as an empty LevelListDrawable placeholder, which ImageLoader fills
 * asynchronously. The image is then scaled to the text view's inner width and made visible by
 * reassigning the text.
 */
package com.garvetix.tougu.ui.livevedio

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.applibs.view.MyWebView
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.tougu.R

import io.rong.imageloader.core.ImageLoader
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener

class LiveVedioDesFragment : ModuleWebFragment() {

    override fun getContentId() = R.layout.fragment_live_vedio_web_child
    override fun getCallBackData() = CallBackData.EMPTY_CALLBACK
    /**
     * Both start empty and are replaced only through setMyData.
     */
    private var courseDesc: String? = ""
    private var disclaimers: String? = ""

    override fun initView() {
        // Set before super.initView() runs, so any use of it during the base setup already sees
        // true.
        isShowResume = true
        super.initView()
    }

    override fun getShowWeb(): WebView {
        return MyWebView(context?.applicationContext)
    }

    public override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // The disclaimer is set whether or not a description exists; a null disclaimer leaves the
        // view blank.
        requireView().findViewById<TextView>(R.id.tv_tip).text = disclaimers
        // Null and empty descriptions both show the empty-state layout and leave tv_des untouched.
        if (courseDesc.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_des).apply {
                text = Html.fromHtml(courseDesc
                        ?: "", object : Html.ImageGetter {
                    // Html.fromHtml calls this once per image with its source and needs a drawable
                    // right away. So it returns an empty placeholder with zero bounds and fills it
                    // in when loading completes.
                    override fun getDrawable(s: String?): Drawable {
                        val levelListDrawable = LevelListDrawable()
                        ImageLoader.getInstance().loadImage(s, object : ImageLoadingListener {
                            override fun onLoadingStarted(s: String?, view: View?) {}

                            override fun onLoadingFailed(
                                s: String?,
                                view: View?,
                                failReason: FailReason?
                            ) {
                            }

                            override fun onLoadingComplete(
                                s: String?,
                                view: View?,
                                bitmap: Bitmap?
                            ) {
                                // Failed, cancelled or null loads leave the placeholder empty and
                                // zero-sized.
                                if (bitmap != null) {
                                    try {
                                        val drawable: Drawable =
                                            BitmapDrawable(this@LiveVedioDesFragment.resources, bitmap)
                                        // Level 1 is the only level added, so setting level 1
                                        // below switches the placeholder to show this bitmap.
                                        levelListDrawable.addLevel(1, 1, drawable)
                                        val density = this@LiveVedioDesFragment.resources.displayMetrics.density
                                        // Pixel size is multiplied by screen density; for example,
                                        // a 300×200 bitmap at density 2 becomes 600×400.
                                        val originalWidth = Math.round(bitmap.width * density)
                                        var width = originalWidth
                                        var height = Math.round(bitmap.height * density)
                                        // Available width is the text view's width minus its left
                                        // and right padding.
                                        val count =
                                            requireView().findViewById<TextView>(R.id.tv_des).width - requireView().findViewById<TextView>(
                                                R.id.tv_des
                                            ).paddingLeft - requireView().findViewById<TextView>(
                                                R.id.tv_des
                                            ).paddingRight
                                        // The width only ever narrows. A zero or negative count,
                                        // as before the view is laid out, keeps the density-scaled
                                        // width.
                                        if (count > 0 && count < width) {
                                            width = count
                                        }
                                        // 按显示宽度等比缩放高度
                                        height = height * width / originalWidth
                                        // Continuing the example, 600×400 with 450 px available
                                        // ends with bounds 0, 0, 450, 300, since 400*450/600 =
                                        // 300.
                                        levelListDrawable.setBounds(0, 0, width, height)
                                        levelListDrawable.level = 1
                                        val t: CharSequence? =
                                            requireView().findViewById<TextView>(R.id.tv_des).text
                                        // Reassigning the same text makes the TextView lay out its
                                        // spans again, so the placeholder's new bounds and level
                                        // take effect.
                                        requireView().findViewById<TextView>(R.id.tv_des).text =
                                            t
                                        requireView().findViewById<TextView>(R.id.tv_des).refreshDrawableState()
                                    } catch (und: Exception){

                                    }
                                }
                            }

                            override fun onLoadingCancelled(s: String?, view: View?) {}
                        })
                        // Returned before loading finishes; the image appears only after
                        // onLoadingComplete updates this same object.
                        return levelListDrawable
                    }
                } ,null)
            }


        }
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
    }

    /**
     * Only takes effect if called before initData; later calls store the values but do not update
     * the views.
     */
    fun setMyData(courseDesc: String?, disclaimers: String?) {
        this.courseDesc = courseDesc
        this.disclaimers = disclaimers
    }

    /**
     * fragment切换显示
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    override fun dealurl(url: String, url_para: MutableMap<String, String>?) {

    }

    override fun showDialog(bean: ToastData?) {
    }

    override fun showWeb(wv: WebView) {
    }
}
