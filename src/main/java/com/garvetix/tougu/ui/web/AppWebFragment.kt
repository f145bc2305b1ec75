/*
 * Hosts a WebView page inside AppWebActivity and connects it to native screens and services.
 * showWeb reads the "url" and "mType" arguments, sets the host title, registers JsNative under
 * "JS2Native" and loads the page. Page requests then arrive in onJsAction as an integer type plus
 * a JSON payload, which selects sharing, title styling, the comment input, stock charts,
 * statistics or navigation. Text typed in the comment input is sent back into the page through
 * executeJs, and JavaScript alerts are shown in one reused native dialog. onDestroy dismisses that
 * dialog and detaches the JsNative listener.
 */
package com.garvetix.tougu.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.baidu.mobstat.StatService
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.greendao.manager.StockHelper
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.dialog.ShareDialog
import com.garvetix.tougu.dialog.SharesListener
import com.garvetix.tougu.ui.commit.CommitInfoActivity
import com.garvetix.tougu.ui.statistics.StatisticsViewModel
import com.garvetix.tougu.ui.stock.StockLineActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.TextEditTextView

import kotlinx.android.synthetic.main.fragment_appweb.*

import org.json.JSONObject

class AppWebFragment : ModuleWebFragment(), JsNativeListener {

    private val contentId: Int = R.layout.fragment_appweb

    private var alertDialog: AlertDialog? = null

    private var jsNative: JsNative? = null

    /**
     * Read from the "mType" argument in showWeb; when it is 1, onReceivedErrored skips the base
     * error handling.
     */
    private var mType: Int = 0

    private var url: String = ""
    var shareDialog: ShareDialog? = null
    var viewModel: StatisticsViewModel? = null
    /**
     * viewModel is obtained before super.initView, so it is already set when the base setup runs;
     * the WebView is drawn with a hardware layer on KitKat and newer and a software layer below
     * that.
     */
    override fun initView() {
        viewModel =
            AppUntil.obtainViewModel(this, StatisticsViewModel::class.java)
        super.initView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        agentEvent("access_zixun_page")

    }


    override fun pageFinished(view: WebView, url: String) {
        super.pageFinished(view, url)
        notShowTitleBar(view)
    }

    override fun getContentId(): Int {
        return contentId
    }

    override fun setUserAgent(webSettings: WebSettings) {
        webSettings.userAgentString = "zfjsApp/Android"
    }

    override fun dealurl(url: String, url_para: Map<String, String>?) {

    }

    override fun showWeb(wv: WebView) {
        jsNative = JsNative(this, wv, activity!!)
        val bundle = arguments
        // With no arguments bundle the url is ""; with a bundle that lacks the key it is "1".
        this.url = bundle?.getString("url", "1") ?: ""
        this.mType = bundle?.getInt("mType", 0) ?: 0
        // Pages without showNav=0 get a native title: "服务详情" for serviceDetail URLs, otherwise
        // setTitle(). With showNav=0, only that one exact indicator URL gets a title. The casts
        // require the host to be AppWebActivity.
        if (!url.contains("showNav=0")) {
            if (url.contains("serviceDetail")) {
                activity?.run { this as AppWebActivity }?.run { setShowTitle("服务详情") }
            } else {
                activity?.run { this as AppWebActivity }?.run { setTitle() }
            }
        } else {
            if (url.equals("https://app.service.example/prod-api/app/indicators/index.html?showNav=0")) {
                activity?.run { this as AppWebActivity }?.run { setShowTitle("指标说明") }
            }
        }
        // The interface is added before loadUrl, so page scripts can reach JS2Native from the
        // first load.
        wv.addJavascriptInterface(jsNative, "JS2Native")


        Log.e("zlzwebUrl", url)

        wv.loadUrl(this.url)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        wv_detail_input.setOnClickListener {

        }
        wv_detail_input.setListener(object : MsgActionClickListener {
            override fun onSendMessageAct(msg: String, retry: Boolean) {
                requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                // An empty message only shows a toast and leaves the input panel open.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, "评论内容不能为空！", Toast.LENGTH_SHORT).show()
                } else {
                    // The panel is hidden and the text is handed to the page's showAlert;
                    // JSONObject.quote escapes it, so a"b becomes the literal "a\"b" and cannot
                    // end the script string early.
                    wv_detail_input.visibility = View.GONE
                    // pass the message as a quoted JS string literal
                    val commitStr = "javascript:showAlert(" + JSONObject.quote(msg) + ")"
                    jsNative?.executeJs(getWeb(), commitStr)
                }
            }

        })
        // Any touch on the page hides the input panel and keyboard; returning false lets the
        // WebView still handle the touch.
        getWeb()?.setOnTouchListener { v, event ->
            activity?.runOnUiThread {
                wv_detail_input.visibility = View.GONE
                requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
            false
        }
    }

    /**
     * Dispatches on type 1 to 10; any other value is ignored. Missing JSON fields fall back to the
     * optString and optInt defaults.
     */
    override fun onJsAction(type: Int, ja: JSONObject?) {
         if (type == 1) {
             toShowShare(ja)
        }else if (type ==2){
             setTitleStyle(ja)
         } else if (type == 3) {
             activity?.runOnUiThread {
                 wv_detail_input.visibility = View.VISIBLE
                 // The input gets focus before the keyboard is forced open for it.
                 view!!.findViewById<TextEditTextView>(R.id.input_panel_input).requestFocus()
                 view!!.findViewById<TextEditTextView>(R.id.input_panel_input).isFocusable = true
                 wv_detail_input.setGiftGone()
                 (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                     view!!.findViewById<TextEditTextView>(R.id.input_panel_input),
                     InputMethodManager.SHOW_FORCED
                 )
             }
        }else if (type ==4){
            AppHelper.goToStudy(requireContext(), 2, "", "")
        }else if (type ==5){
             // A missing stockId becomes "", and the local stock table is searched with type 0 and
             // a code match; no match shows a toast instead of opening the chart.
             val stockId = ja?.optString("stockId","") ?: ""
             val item = StockHelper.getInstance().getItemByTypeAndLikeCode(0, stockId)
             if (item != null) {
                 val name: String? = item.name
                 val data = StockData(item.code, name)
                 StockLineActivity.toStockLine(context, data)
             } else {
                 Toast.makeText(context, "股票信息不正确!", Toast.LENGTH_SHORT).show()
             }
        }else if (type ==6){
            val eventId = ja?.optString("eventId","")
            // A null or empty eventId sends no statistics event.
            if (!TextUtils.isEmpty(eventId)) {
                StatService.onEvent(requireContext(), eventId, "")
            }
        }else if (type == 7) {
            val webUrl =  ja?.optString("url","") ?: ""
            if (!TextUtils.isEmpty(webUrl)) {
                AppWebActivity.toAppWeb(context, webUrl, 1)
            }
        }else if (type == 8){
            // Only payload type 1, which is also the default, reports time; for example {"type":1}
            // reports exprot 1 to the ai_diagnosis_stock_time endpoint.
            val dataType =  ja?.optInt("type",1) ?:1
             if (dataType ==1){
                val exprot = ja?.optInt("exprot",1) ?:1
                 viewModel?.pageStatistics(exprot,"app/v1/user_behavior/ai_diagnosis_stock_time")
            }
        }else if (type ==9){
            CommitInfoActivity.toBack(context, 2)
        } else if (type == 10){
            AppHelper.goToStudy(requireContext(), 1, "", "")
        }
    }

    /**
     * Returning true takes over the alert, so the page waits until result is confirmed, either by
     * the dialog button or at once for an empty message.
     */
    override fun onJsAlerted(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        showAlertDialog(message, result)
        return true
    }


    /**
     * A JSON message sets the title, text and button. For example {"title":"T","message":"M"}
     * gives title T, text M and confirm "" because of the optString default. Plain text that fails
     * to parse is shown whole, with no title and "确定" as the button.
     */
    private fun showAlertDialog(message: String?, result: JsResult?) {
        if (!TextUtils.isEmpty(message)) {
            var title = ""
            var showMsg = message
            var confirm = "确定"
            try {
                val json = JSONObject(message)
                title = json.optString("title", "")
                try {
                    showMsg = json.optString("message", "")
                    confirm = json.optString("confirm", "")
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }
            showAlertDialog(title, showMsg, confirm, result)
        } else {
            // The alert is confirmed at once so the page is not left blocked.
            result?.confirm()
        }
    }

    private fun showAlertDialog(title: String, showMsg: String?, confirm: String?,
            result: JsResult?) {
        // Only one dialog exists at a time. If one is already open, only its message changes; its
        // title, button text and the JsResult bound to its button stay from the first alert.
        if (this.alertDialog == null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(title)
            builder.setMessage(showMsg)
            builder.setPositiveButton(confirm
            ) { _, _ -> result?.confirm() }
            builder.setCancelable(false)
            this.alertDialog = builder.create()
        } else {
            this.alertDialog!!.setMessage(showMsg)
        }
        // Clearing the field on dismiss makes the next alert build a new dialog.
        this.alertDialog?.setOnDismissListener { alertDialog = null }
        alertDialog?.show()
    }

    private fun toShowShare(ja: JSONObject?) {
        agentEvent("toast_zixun_page_fenxiang")
        activity?.runOnUiThread(Runnable {
            // Only share type 0 opens the dialog; a missing type becomes -1 and does nothing.
            // Missing share fields become "".
            val type: Int = ja?.optInt("type", -1) ?: -1
            if (type == 0) {
                val sd = ShareData()
                val shareUrl: String = ja?.optString("url", "") ?: ""
                sd.setTargetUrl(shareUrl)
                val title: String = ja?.optString("title", "") ?: ""
                sd.setTitle(title)
                val thumb: String = ja?.optString("thumb", "") ?: ""
                sd.setThumb(thumb)
                val desc: String = ja?.optString("desc", "") ?: ""
                sd.setSummary(desc)
                shareDialog = ShareDialog(requireContext(), sd, object : SharesListener {
                    override fun shareBack(stat: Int, type: Int, shareData: ShareData?) {
                        // Only stat 1 records a "share" behavior, with advisoryId as the target.
                        if (stat == 1) {
                            val saveJosn = JSONObject()
                            saveJosn.put("actionId", "share")
                            val id = ja?.optString("advisoryId", "") ?: ""
                            saveJosn.put("target", id)
                            saveJosn.put("targetType", "advisory")
                            viewModel?.saveNewBehavior(saveJosn)
                        }
                    }
                }, false)
                // Dropping the reference on dismiss lets the next share request create a fresh
                // dialog.
                shareDialog?.setOnDismissListener { shareDialog = null }
                shareDialog?.show()
            }
        })
    }

    private fun setTitleStyle(ja: JSONObject?) {
        // Payload is passed unchanged to the host; the cast requires AppWebActivity.
        activity?.run { (this as AppWebActivity).setTitleStyle(ja) }
    }

    override fun onReceivedErrored(view: WebView?) {
        // With mType 1, load errors are ignored here instead of going to the base handler.
        if (mType != 1) {
            super.onReceivedErrored(view)
        }
    }

    override fun onProgressChang(view: WebView?, newProgress: Int) {
    }


    override fun onDestroy() {
        // The dialog is dismissed before the field is cleared, and the JsNative listener is set to
        // null so page calls no longer reach this fragment.
        if (this.alertDialog != null && this.alertDialog!!.isShowing) {
            this.alertDialog?.dismiss()
        }
        this.alertDialog = null
        this.jsNative?.setListener(null)
        super.onDestroy()
    }

    fun backPage() {
        // Runs assessTime('2') and then onClickLeft in the page, in that order.
        jsNative?.executeJs(web, "javascript:assessTime('" + "2" + "')")
        jsNative?.executeJs(web, "javascript:onClickLeft()")
    }

}
