/*
 * Shows one advisory detail inside a parent ScreenCaptureFragment. initData reads the "contentId"
 * argument, gets MainViewModel, sets the WebView font size and requests the detail by that id. On
 * success initPageView fills the text views and loads the advisory HTML into the WebView. On a
 * null result or an error it shows a toast and finishes the activity. The first time the page
 * reports full progress, the parent is asked to take a screenshot after one second.
 */
package com.garvetix.tougu.ui.comm.sc.style

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.AdvisoryDetail
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.sc.ScreenCaptureFragment
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_info_style.*

class InfoStyleFragment : ModuleFragment() {
    private var mainModel: MainViewModel? = null
    private var infoId = 0;

    override fun getContentId(): Int = R.layout.fragment_info_style

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Missing arguments give null and a missing key gives 0, so either way the request is sent
        // with id 0.
        infoId = arguments?.getInt("contentId")?:0
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        val settings: WebSettings = contentWv.settings
        webViewSetting(settings)
        initRecyclerView();
        httpGetFunction()
        contentWv.webChromeClient = object : WebChromeClient() {
            // Progress can reach 100 more than once, and this flag makes sure the screenshot is
            // scheduled only the first time.
            var isRun = false
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100 && !isRun) {
                    isRun = true
                    contentWv.postDelayed({
                            // The check runs one second later, when the fragment may be detached.
                            // isAdded is checked first because requireParentFragment throws when
                            // there is no parent.
                            if (isAdded && requireParentFragment() is ScreenCaptureFragment) {
                                (requireParentFragment() as ScreenCaptureFragment).screenShot()
                            }
                    },1000)
                }
            }
        }

    }

    private fun httpGetFunction() {
        mainModel?.request(
            { apiService ->
                var map:MutableMap<String,Int> = mutableMapOf<String,Int>()
                // The server receives the detail id under the key "id".
                map["id"] = infoId
                apiService.getAdvisoryDetail(map)
            },
            {
                // A null body is handled the same way as the error callback: the user sees a toast
                // and the page closes.
                if (it!=null) {
                    initPageView(it)
                } else {
                    ToastUtils.toast(requireContext(),"获取数据失败!")
                    requireActivity().finish()
                }
            },
            {
                // The error callback shows the server's statusDesc before closing the activity.
                ToastUtils.toast(requireContext(),it.statusDesc)
                requireActivity().finish()
            })

    }


    private fun webViewSetting(webSettings: WebSettings?) {
        webSettings?.run {
            defaultFontSize = 17
        }
    }


    @SuppressLint("SetTextI18n")
    private fun initPageView(detail: AdvisoryDetail) {
        stockPoolNameTxt.text = detail.name
        TextUtils.setTextOutFont(stockPoolNameTxt,"HYQiHei-105JF.ttf")
        // Each space becomes a line break, so a date and time separated by a space show on two
        // lines.
        dateTimeTxt.text = detail.releaseTime.replace(" ","\n")
        titleTxt.text = detail.title
        // The advisory body is inserted unescaped into a fixed page. Its CSS forces every image to
        // full width with auto height and rounded corners.
        val htmlContent = StringBuffer()
            .append("<!DOCTYPE html>\n")
            .append("<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <title>Title</title>\n" +
                "    <style>\n" +
                "        img {\n" +
                "            width: 100%;\n" +
                "            max-width: 100%;\n" +
                "            min-width: 100%;\n" +
                "            height: auto;\n" +
                "            border-radius: 5px;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n")
            .append(detail.advisoryContent + "\n")
            .append("</body>\n" +
                "</html>").toString()
        // With a null base URL, relative links in the content resolve against about:blank.
        contentWv.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
        // The advisor's name and serial number are appended only when ic is non-null. Otherwise
        // only the disclaimer line is shown.
        warnTxt.text = "教学案例仅代表个人观点，仅供参考，不作为买卖依据，据此操作，自享收益，自担风险\n"+
                (if (detail.ic!=null) detail.ic?.name+"，执业编号："+detail.ic?.serialNum else "")


    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    private fun initTitleBlackAndWhite(
        title: String?,
        menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = base_title_bar
    ) {
        base_title_name.text = title
        base_title_right_tv.text = menu
        base_title_right_tv.visibility = if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE
        base_title_back.setOnAntiShakeClickListener { requireActivity().finish() }
        base_title_right_tv.setOnAntiShakeClickListener { menuClick?.onClick(it) }
        base_title_right.setOnAntiShakeClickListener { menuClick?.onClick(it) }
        DisplayUtil.setStatusViewHeight(base_status)
        // Starts with alpha 0, the fully transparent title state, before any scrolling.
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            base_title_bar,
            base_title_name,
            base_title_back,
            null,
            base_title_right_tv,
            null,
            base_title_line
        )

        //监听滚动，实现透明效果变化
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastAlpha = 0f
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Alpha grows with the scroll distance. For example, an offset of -100 with a
                // larger height of 200 gives 0.5.
                var alpha: Float = -verticalOffset * 1f / maxOf(DisplayUtil.getTitleAllHeight(), heightView.height)
                // Once both the current and the last alpha reach 1, further scrolling skips the
                // redraw. The first value above 1 is clamped to 1 and applied.
                if (alpha < 1 || lastAlpha < 1) {
                    if (alpha > 1) alpha = 1f
                    lastAlpha = alpha
                    DisplayUtil.setWhiteTitlePushColor(
                        lastAlpha, base_title_bar, base_title_name,
                        base_title_back, null, base_title_right_tv, null, base_title_line
                    )
                    //沉浸式状态栏文字颜色改变
                    DisplayUtil.changeStatusTxtColor(this@InfoStyleFragment, alpha > 0.5f)
                }
            }

        })
    }

    private fun initRecyclerView() {

    }

}
