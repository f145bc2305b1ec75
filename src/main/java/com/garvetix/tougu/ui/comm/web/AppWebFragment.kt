/*
 * Hosts an in-app WebView page and bridges it with native screens. showWeb reads "url" and "mType"
 * from the arguments, sets the host title from flags in the URL, registers a JsNative bridge as
 * "JS2Native" and loads the page. The page calls back into onJsAction with an integer type and a
 * JSON payload, which is dispatched to sharing, navigation, dialogs, statistics or the comment
 * input panel. JavaScript alerts become a native dialog that confirms the pending JsResult. File
 * inputs go either to a media picker or to the system content chooser, and the WebView callback is
 * held in filePathCallback until one of them answers.
 */
package com.garvetix.tougu.ui.comm.web

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.valvanor.fjjhclient.data.ShareData
import com.luck.picture.lib.entity.LocalMedia
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PicListener
import com.garvetix.applibs.until.PictureSeleUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.greendao.manager.StockHelper
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.statistics.StatisticsViewModel
import com.garvetix.tougu.ui.commit.CommitInfoActivity
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.qa.QaActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.MsgActionClickListener
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.ShareDialog
import com.garvetix.tougu.weiget.dialog.SharesListener
import com.garvetix.tougu.wxapi.WxShareUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_appweb.*

import org.json.JSONObject

/**
 * 应用内网页页面，处理H5与原生之间的交互。
 */
open class AppWebFragment : ModuleWebFragment(), JsNativeListener, ChildScroll {
    /**
     * The layout provides the views used below through synthetic access: web, wv_detail_input and
     * input_panel_input.
     */
    override fun getContentId(): Int = R.layout.fragment_appweb
    /**
     * Used for behaviour reporting from onJsAction type 8 and from the share success callback.
     */
    internal var viewModel: StatisticsViewModel?=null
    /**
     * Created lazily, only when a type 17 question request first needs it.
     */
    private var mainModel:MainViewModel?=null
    /**
     * Read from the arguments in showWeb; the value 1 makes this page skip the base error and
     * progress handling.
     */
    private var mType=0
    private var jsNative: JsNative? = null
    /**
     * Kept so that updatePage can reload the URL the fragment was opened with.
     */
    private var url = ""
    /**
     * Held while open so that a second alert reuses the same dialog; the dismiss listener clears
     * it.
     */
    private var alertDialog : AlertDialog? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Filled by onJsAction type 15 just before toShare reads it.
     */
    private var shareData: ShareData?=null

    override fun initView() {
        viewModel= AppUntil.obtainViewModel(this,StatisticsViewModel::class.java)
        super.initView()
        // KitKat and newer render the WebView with a hardware layer, and older versions use a
        // software layer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }else{
            web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        web.settings.allowFileAccess = true
        web.settings.allowContentAccess=true
        // With multiple windows enabled, window.open requests go to the WebChromeClient's
        // onCreateWindow instead of replacing the current page.
        web.settings.setSupportMultipleWindows(true)
        web.settings.javaScriptCanOpenWindowsAutomatically = true
        web.settings.saveFormData = true
    }

    override fun pageFinished(view: WebView, url: String) {
        super.pageFinished(view, url)
        notShowTitleBar(view)
    }

    override fun setUserAgent(webSettings: WebSettings) {
        //添加自定义UA，用来标示是否为app内web
        webSettings.userAgentString="zfjsApp/Android"
    }

    override fun showWeb(wv: WebView) {
        // A new bridge is built on every showWeb call, with this fragment as its action listener.
        jsNative = JsNative(this,wv,requireActivity())
        // Bundle.getString falls back to "1" when the key is missing or maps to null; the elvis
        // operator only covers a missing arguments bundle.
        url = arguments?.getString("url", "1")?:""
        mType=arguments?.getInt("mType",0)?:0
        // The URL flags are plain substring checks, so "isBack=0" anywhere in the URL switches
        // backPage to WebView history navigation.
        if(url.contains("isBack=0")){
            isSysBack=true
        }
        // Without "showNav=0" the host shows either the service detail title or its default title.
        // With "showNav=0", only the exact indicators URL gets a title. Titles are set only when
        // the host is an AppWebActivity.
        if(!url.contains("showNav=0")) {
            if(url.contains("serviceDetail")){
                activity.let {
                    if(it is AppWebActivity)
                        it.setShowTitle("服务详情")
                }
            }else
                activity.let { //自定义标题栏
                    if(it is AppWebActivity)
                        it.setTitle()
                }
        }else{
            if(url==WebHttpUrls.getH5Url("app/indicators/index.html?showNav=0") ){//无返回键和标题的指标页
                activity.let {//自定义标题栏
                    if(it is AppWebActivity)
                        it.setShowTitle("指标说明")
                }
            }
        }
        // The bridge is registered before loadUrl so that the first page can already call it.
        wv.addJavascriptInterface(jsNative!!, "JS2Native")
        ZfLog.d(getTAG(),"showWeb(),url=$url")
        // Subclasses can clear isAutoLoadUrl and load the page themselves later.
        if(isAutoLoadUrl)wv.loadUrl(url)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // An empty click listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views beneath it.
        wv_detail_input.setOnClickListener { }
        wv_detail_input.setListener(object : MsgActionClickListener {
            override fun onSendMessageAct(msg: String, msgType: Int, retry: Boolean) {
                requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                if(TextUtils.isEmpty(msg)){
                    Toast.makeText(context, "评论内容不能为空！", Toast.LENGTH_SHORT).show()
                }else {
                    wv_detail_input.visibility = View.GONE
                    //执行评论操作
                    val js = "javascript:showAlert(" + JSONObject.quote(msg) + ")"
                    jsNative?.executeJs(web,js)
                }
            }
        })
        // Any touch on the page hides the comment panel and the keyboard. Returning false leaves
        // the event to the WebView, so scrolling and links still work.
        web?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                activity?.runOnUiThread(Runnable {
                    wv_detail_input.visibility = View.GONE
                    requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                })
                return false
            }
        })
    }

    /**
     * Each type code from the page selects one native action; codes that are not listed here do
     * nothing.
     */
    override fun onJsAction(type: Int, ja: JSONObject?) {
        if(type==1){//分享同时上报点击分享行为
            toShowShare(ja)
        }else if(type==2){//设置标题栏样式
            setTitleStyle(ja)
        }else if(type==3){//评论键盘
            // The panel is shown on the UI thread because view changes must run there; it is
            // focused before the keyboard is forced open.
            activity?.runOnUiThread(Runnable {
                    wv_detail_input.visibility = View.VISIBLE
                    input_panel_input.requestFocus()
                    input_panel_input.isFocusable = true
                    wv_detail_input.setInputShow(true)
                    wv_detail_input.setAutoCloseInput(true)
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.showSoftInput(input_panel_input, InputMethodManager.SHOW_FORCED)
            })
        }else if(type==4){//跳转到学习计划
            AppHelper.goToStudy(requireContext(),2,"","")
        }else if(type==5){//跳转到行情分时界面
            // The stockId is matched through getItemByTypeAndLikeCode with type 0; if nothing
            // matches, only a toast is shown.
            val scode = ja?.optString("stockId","")?:""
            val stock = StockHelper.getInstance().getItemByTypeAndLikeCode(0,scode)
            if(stock!=null){
                val name=stock.name
                val code=stock.code
                val stockData=StockData(code,name)
                StockLineActivity.toStockLine(context,stockData)
            }else{
                Toast.makeText(context, "股票信息不正确!", Toast.LENGTH_SHORT).show()
            }
        }else if(type==6){//切换分区事件
            // The eventId is forwarded to agentEvent only when it is non-empty.
            val eventId = ja?.optString("eventId","")
            if(!TextUtils.isEmpty(eventId)) {
                agentEvent(eventId!!)
            }
        }else if(type==7){
            val goUrl = ja?.optString("url","")
            if(!TextUtils.isEmpty(goUrl)) {
                // The linked page opens in a new AppWebActivity with mType 1, so its load errors
                // and progress skip the base handling.
                AppWebActivity.toAppWeb(context,goUrl!!,1)
            }
        }else if(type==8){//用户行为上报：AI诊股停留行为
            // Only behavior type 1 is reported, and a missing "type" or "exprot" counts as 1.
            val behaviorType = ja?.optInt("type",1)?:1
            if(behaviorType==1) {
                val exprot = ja?.optInt("exprot",1)?:1
                viewModel?.pageStatistics(exprot,"app/v1/user_behavior/ai_diagnosis_stock_time")
            }
        }else if(type==9){
            CommitInfoActivity.toBack(context,CommitInfoActivity.PAGE_REFUND)
        }else if(type==10){//跳转到学习预约
            AppHelper.goToStudy(requireContext(),1,"","")
        }else if(type==11){
            BuyCourseDialog(requireContext(),"如果您需要订阅该内容","",1).show()
        }else if(type==12){
            BuyCourseDialog(requireContext(),"已订阅的数量已达上限","您当前的服务可以订阅的数量已达上限，不能订阅新的特训营。请至微信联系您的专属助理咨询。",1).show()
        }else if(type==14){
            ImitateActivity.toUserAction(requireContext(),1)
        }else if(type==15){
            // These use getJSONObject and getString, which throw JSONException when "parames",
            // "data" or any key is absent. Only a null payload falls back to empty strings.
            val title = ja?.getJSONObject("parames")?.getJSONObject("data")?.getString("title")
            val desc = ja?.getJSONObject("parames")?.getJSONObject("data")?.getString("desc")
            val url = ja?.getJSONObject("parames")?.getJSONObject("data")?.getString("url")
            val thumb = ja?.getJSONObject("parames")?.getJSONObject("data")?.getString("thumb")
            shareData= ShareData(title?:"", desc?:"", url?:"", thumb?:"")
            // A parames type of 0 shares to a WeChat friend through toShare(2); any other value
            // shares to Moments through toShare(1).
            if(ja?.getJSONObject("parames")?.getInt("type")==0){//微信好友
                toShare(2)
            }else{//朋友圈
                toShare(1)
            }
        }else if(type==16){
            // getInt throws if advisoryColumnId is absent; the fallback to 0 applies only when the
            // payload is null.
            val advisoryColumnId = ja?.getJSONObject("parames")?.getInt("advisoryColumnId")?:0//专业id---直播专业id
            val name = ja?.getJSONObject("parames")?.getString("name")?:""//专家名字
            //跳转专业详情
            TopicInfoActivity.toTopicInfo(context,advisoryColumnId,name)
        }else if(type==17){//提问资讯
            // Users who are not logged in are sent to the login page, and the question request is
            // dropped.
            if(!AppHelper.isAppLogin){
                AppHelper.toLoginPage(requireContext())
            }else {
                val params = ja?.getJSONObject("parames")
                var icId = -1
                var icName = ""
                var stockId = ""
                var stockName = ""
                if (params != null) {
                    if (params.has("icId")) icId = params.getInt("icId")
                    if (params.has("icName")) icName = params.getString("icName")
                    if (params.has("stockCode")) stockId = params.getString("stockCode")
                    if (params.has("stockName")) stockName = params.getString("stockName")
                }
                // The request is rejected only when both values are unusable. For example, icId 0
                // with icName "X" passes, and an empty id string is sent.
                if (TextUtils.isEmpty(icName) && icId <= 0) {
                    ToastUtils.toast(requireContext(), "参数错误!")
                    ZfLog.w(getTAG(), "请求参数错误！")
                } else {
                    if (mainModel == null) mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
                    AppHelper.toAskQuestion(
                        requireContext(),
                        mainModel,
                        if (icId > 0) icId.toString() else "",
                        icName,
                        0, stockId, stockName
                    ) { }
                }
            }
        }else if(type==18){//直播间跳转
            // The "tab" key maps to a Chinese tab title; an unknown tab leaves the title empty.
            val params = ja?.getJSONObject("parames")
            var liveId = -1
            var tabTitle = ""
            if(params!=null){
                if(params.has("icId")) liveId = params.getInt("icId")
                if(params.has("tab")){
                    val tab = params.getString("tab")
                    when(tab){
                        "dynamic"->{tabTitle="动态"}
                        "live"->{tabTitle="直播"}
                        "curriculum"->{tabTitle="课程"}
                        "member"->{tabTitle="成员"}
                        "question"->{tabTitle="问答"}
                        "column"->{tabTitle="专栏"}
                    }
                }
            }
            // A positive icId is required; otherwise an error toast is shown and a warning is
            // logged.
            if(liveId>0) {
                AdvisorDetailActivity.toLiveInfo(requireContext(), liveId.toString(), "857",tabTitle)
            }else{
                ToastUtils.toast(requireContext(), "参数错误!")
                ZfLog.w(getTAG(), "请求参数错误！")
            }
        } else if (type==19) {
            QaActivity.toSelf(requireContext(),2)
        }
    }

    /**
     * web 弹框页面处理
     */
    override fun onJsAlerted(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Returning true tells WebView that the app handles the alert, so no default dialog
        // appears and the result must be confirmed later.
        showAlertDialog(message,result)
        return true
    }
    private fun showAlertDialog(message: String?, result: JsResult?) {
        // An empty message confirms at once, so the page's script is not left blocked.
        if(!TextUtils.isEmpty(message)){
            var title=""
            var showMsg=message
            var confirm="确定"
            try {
                // A JSON message supplies title, message and confirm text. For example,
                // {"title":"T","message":"M"} gives title T, text M and the default button.
                // Non-JSON text is shown as-is with an empty title, while JSON without "message"
                // shows empty text.
                val json = JSONObject(message)
                title = json.optString("title","")
                showMsg = json.optString("message","")
                confirm = json.optString("confirm",confirm)
            }catch (e:Exception){
                ZfLog.printStackTrace(getTAG(),e)
            }
            showAlertDialog(title,showMsg?:"",confirm,result)
        }else{
            result?.confirm()
        }
    }
    private fun showAlertDialog(
        title: String,
        showMsg: String,
        confirm: String,
        result: JsResult?
    ) {
        // A new dialog binds the title, the button and this call's result; a dialog that is
        // already open only gets its message replaced.
        if(alertDialog==null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(title)
            builder.setMessage(showMsg)
            builder.setPositiveButton(confirm) { _, _ -> result?.confirm() }  //添加点击监听
            // The dialog cannot be cancelled, so the button, which confirms the result, is the
            // only way out.
            builder.setCancelable(false)//不可取消
            alertDialog = builder.create()
        }else{
            alertDialog?.setMessage(showMsg)
        }
        // Clearing the reference on dismiss means the next alert builds a fresh dialog.
        alertDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(p0: DialogInterface?) {
                alertDialog=null
            }
        })
        alertDialog?.show()//显示弹窗
    }

    //显示分享
    private fun toShowShare(ja: JSONObject?) {
        // The share sheet opens only when the payload type is 0; other values do nothing.
        activity?.runOnUiThread(Runnable {
            val sType = ja?.optInt("type",-1)
            if(sType==0){
                val sD=ShareData()
                sD.targetUrl = ja?.optString("url","")?:""
                sD.title = ja?.optString("title","")?:""
                sD.thumb=ja?.optString("thumb","")?:""
                sD.summary=ja?.optString("desc","")?:""
                // A missing contentType or contentId is stored as -1.
                sD.contentType=ja?.optInt("contentType",-1)?:-1
                sD.contentId=ja?.optInt("contentId",-1)?:-1
                shareDialog= ShareDialog(requireActivity(), sD, object : SharesListener {
                    override fun shareBack(stat: Int, type: Int, shareData: ShareData?) {
                        // On a successful share (stat 1), a "share" action is reported with the
                        // advisoryId as its target.
                        if(stat==1){//分享成功的回调
                            //需要上报用户行为：分享
                            val jsonObject= JSONObject()
                            jsonObject.put("actionId","share")
                            jsonObject.put("target", ja?.optString("advisoryId","")?:"")
                            jsonObject.put("targetType","advisory")
                            viewModel?.saveNewBehavior(jsonObject)
                        }
                    }
                },false)
                // The reference is cleared on dismiss so that a later share builds a new dialog.
                shareDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener{
                    override fun onDismiss(p0: DialogInterface?) {
                        shareDialog=null
                    }
                })
                shareDialog?.show()
            }
        })
    }
    //动态变化标题栏样式
    private fun setTitleStyle(ja: JSONObject?) {
        // The style JSON is forwarded only when the host is an AppWebActivity.
        activity.let {
            if(it is AppWebActivity)
                it.setTitleStyle(ja)
        }
    }

    override fun onReceivedErrored(view: WebView?) {//网页加载出错时执行
        // Pages opened with mType 1 skip the base error handling.
        if(mType!=1)
            super.onReceivedErrored(view)
    }

    override fun onProgressChang(view: WebView?, newProgress: Int) {//进度改变时执行
        // Pages opened with mType 1 skip the base progress handling; for other pages, exceptions
        // from it are caught and ignored.
        if(mType!=1) {
            try {
                super.onProgressChang(view, newProgress)
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        // An open alert is dismissed, and the bridge listener is cleared so that later page calls
        // no longer reach this fragment.
        if(alertDialog!=null&&alertDialog!!.isShowing)alertDialog!!.dismiss()
        alertDialog=null
        jsNative?.listener=null
        super.onDestroy()
    }

    //**************************分享操作*********************************//
    private fun toShare(type:Int) {
        // Without data from onJsAction type 15, nothing is shared.
        if(shareData==null) return
        // The type comes from onJsAction type 15: 2 for a friend, 1 for Moments.
        WxShareUtils.shareWeb(context, "WX_APP_ID_PLACEHOLDER", shareData?.targetUrl, shareData?.title, shareData?.summary,shareData?.thumb, type)
    }

    /**
     * Set in showWeb when the URL contains "isBack=0".
     */
    protected var isSysBack=false

    /**
     * 跳转该activity的返回执行
     */
    fun backPage():Boolean{
        // Returns true when a history step was taken. Returns false when there is no history, so
        // the caller can close the page.
        if(isSysBack) {
            return if (web.canGoBack()) {
                web.goBack()
                true
            } else {
                false
            }
        }else{
            // Otherwise the page is notified through assessTime('2') and then onClickLeft(). False
            // is returned at once, so the caller continues its own back handling whatever the page
            // does.
            val js="javascript:assessTime('2')"
            jsNative?.executeJs(web,js)
            //加载h5 js方法
            jsNative?.executeJs(web,"javascript:onClickLeft()")
            return false
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    override fun scrollToTop() {
        // The scroll position is set directly, without animation.
        web.scrollY=0
    }

    override fun dealurl(url: String, url_para: MutableMap<String, String>?) {

    }

    /**
     * 用于其他类调用，刷新指定web的内容
     */
    override fun updatePage() {
        // Reloads the URL from the arguments, not the page currently shown.
        web.loadUrl(url)
    }

    /**
     * 是否自主控制跳转
     */
    override fun shouldOverrideUrlLoadingImpl(view: WebView, request: WebResourceRequest, url: String): Boolean {
        return super.shouldOverrideUrlLoadingImpl(view, request, url)
    }

    /**
     * 文件数据选择
     */
    protected var pictureSeleUtils: PictureSeleUtils?=null
    protected var isAutoLoadUrl = true
    /**
     * Identifies results from the system chooser; other request codes are passed to
     * pictureSeleUtils in onActivityResult.
     */
    protected val REQ_FILE_CODE = 1099
    /**
     * Holds the WebView callback for the current file input until an answer arrives; it is cleared
     * after each answer.
     */
    protected var filePathCallback: ValueCallback<Array<Uri>>? = null
    override fun onShowFileChooserImpl(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        // On API levels below 21 the base implementation handles the request.
        if(Build.VERSION.SDK_INT < 21) {
            return super.onShowFileChooserImpl(webView, callback, params)
        }
        // A callback still pending is answered with null first, because WebView keeps waiting on
        // it and would open no further choosers.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = callback
        if(params!=null) {
            val isCapture = params.isCaptureEnabled
            val accept = params.acceptTypes
            val mimeTypes = java.util.ArrayList<String>()
            var isHasImg=false
            var isHasVideo=false
            for(acceptType in accept){
                if(!acceptType.isNullOrEmpty()){
                    mimeTypes.add(acceptType)
                }
                if(acceptType.contains("image")) isHasImg=true//是否包含图片格式
                if(acceptType.contains("video")) isHasVideo=true//是否包含视频格式
            }
            if(accept.size==1 && (accept[0]=="" || accept[0]=="*" || accept[0]=="*/*")) {
                //当该集合为空时，表明支持所有类型，即"*/*"
            }
            if(isHasImg||isHasVideo){
                //如果有图片和视频的格式，调用PictureSeleUtils
                pictureSeleUtils= PictureSeleUtils(object: PicListener {
                    override fun onPick(paths: MutableList<String>, localList: MutableList<LocalMedia>) {
                        if(localList.size>0){
                            // Each picked LocalMedia path is parsed into a Uri for the page.
                            val uris = Array(localList.size) { Uri.parse(localList[it].path) }
                            filePathCallback?.onReceiveValue(uris)
                        }else {
                            //若返回的参数为null，则代表文件选择清空；
                            filePathCallback?.onReceiveValue(null)
                        }
                        // The callback is cleared after answering so it is not reused.
                        filePathCallback = null
                    }

                })
                pictureSeleUtils?.toSelectMedia(this, 1,ArrayList<LocalMedia>(),isHasImg,isHasVideo,isCapture)
                return true
            }else{
                //调用正常文件选择
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                if(mimeTypes.size>0){
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                }
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, REQ_FILE_CODE)
                return true
            }
        }
        // Without params, the callback is not kept here and the base implementation takes the
        // request.
        this.filePathCallback = null
        return super.onShowFileChooserImpl(webView, callback, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQ_FILE_CODE) {
            if(resultCode == RESULT_OK && data!=null) {
                // Only the single Uri in data is read and returned to the page.
                data.data.run {
                    if(this==null) {
                        //若返回的参数为null，则代表文件选择清空；
                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                        return
                    }else {
                        this@AppWebFragment.filePathCallback?.onReceiveValue(
                            arrayOf(this)
                        )
                        filePathCallback = null
                        return
                    }
                }
            }
            // A cancelled chooser or a missing intent answers null, which leaves the file input
            // empty.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }else{
            // Results for other request codes go to the media picker, if one was created.
            if(pictureSeleUtils!=null) pictureSeleUtils!!.onActivityResultWeb(requestCode,resultCode,data,requireContext())
        }
    }

}
