/*
 * Application subclass that prepares per-process WebView storage in onCreate, then in initData
 * sets URLs and log switches, starts the SDKs behind a privacy check, and installs a handler for
 * expired tokens. The shared state is isInit. agreePrivacy sets it, initPrivacy checks it so the
 * SDKs start at most once per process, and the token handler ignores errors until it is true.
 * initPrivacy goes ahead only after the stored "isShowAgreeDialog" flag is true, so it can be
 * called again once consent is recorded. agreePrivacy runs its steps in a fixed order: one-time
 * setup, exception handler, push registration, then socket connection.
 */
package com.garvetix.tougu

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import android.widget.Toast
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.huawei.hms.aaid.HmsInstanceId
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.net.ApiClient
import com.garvetix.applibs.until.EventBusUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.ModuleApps
import com.garvetix.appmodule.net.until.TokenUtils
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.appmodule.netty.stock.StockManager
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.event.GetSocketEvent
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ExceptionHandler
import com.garvetix.tougu.utils.ResolveWebView

class Apps : ModuleApps() {

    companion object {

        /**
         * 是否是测试环境
         */
        private var isHttpTest = false

        fun instance(): AppAppliction {
            // The !! throws NullPointerException if AppAppliction.appliction has not been set when
            // this is called.
            return AppAppliction.appliction!!
        }

        fun isHttpTest(): Boolean {
            return isHttpTest
        }

        /**
         * 如果在测试环境，显示内部版本号
         * @return
         */
        fun getVersionNameShow(): String {
            // For example, the test environment gives "2.9.5_d06" and any other environment gives
            // "2.9.5".
            return if (isHttpTest()) {
                "2.9.5_d06"
            } else {
                "2.9.5"
            }
        }

        /**
         * 接口版本
         * @return
         */
        fun getApiVersion(): String {
            return "2.9.5"
        }

        /**
         * 是否打印日志
         * @return
         */
        fun isDebug(): Boolean {
            // Returning false turns off every log switch that configLog sets from this value.
            return false
        }
    }

    /**
     * Lives in memory for each process and starts false in each new process, unlike the persisted
     * "hasInit" key.
     */
    private var isInit = false

    override fun onCreate() {
        super.onCreate()

        // 多进程时为 WebView 设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ResolveWebView().handleWebviewDir(this)
            val processName: String? = getProcessName(this)
            // The main process is named after the package, so only secondary processes get a
            // suffix; if processName is null, the !! throws and the catch logs it.
            if (packageName != processName) {
                //判断不等于默认进程名称
                try {
                    //设置webView的路径
                    WebView.setDataDirectorySuffix(processName!!)
                } catch (e: Exception) {
                    ZfLog.printStackTrace(e)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        ZfLog.d("Apps", "initData()")

        SpUtils.encode("hasInit", false)

        //初始化基本信息
        configLog()
        //初始化隐私权限
        initPrivacy()


        // The handler returns early until agreePrivacy has run. After that it shows a toast and
        // opens the login screen through the implicit action with pageType 8.
        TokenUtils.getHolder().setTokenErrorDeal {
            if (!isInit) {
                return@setTokenErrorDeal
            }

            Toast.makeText(appliction, "登录失效", Toast.LENGTH_SHORT).show()

            val intent = Intent()
            intent.action = "com.garvetix.tougu.login"
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtra("pageType", 8)
            // This flag is required because startActivity is called on the application context,
            // not on an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            appliction?.startActivity(intent)
        }
    }

    /**
     * 初始化隐私权限
     */
    fun initPrivacy() {
        val isShow =
            SpUtils.decodeBoolean("isShowAgreeDialog", false)
        val isTrue = SpUtils.decodeBoolean("isAgree", false)
        // Both conditions are needed: consent must be stored, and the SDKs must not already be
        // started in this process.
        if (isShow && !isInit) {
            agreePrivacy()
        }
    }

    /**
     * 同意隐私政策
     */
    private fun agreePrivacy() {
        isInit = true

        /**
         * 仅第一次安装，需要初始化的内容
         */
        val hasInit = SpUtils.decodeBoolean("hasInit", false)
        // The stored flag lets initOnceCode run only while "hasInit" reads false, and sets it to
        // true first.
        if (!hasInit) {
            SpUtils.encode("hasInit", true)
            initOnceCode()
        }
        ExceptionHandler.getInstance()

        initJPush()

        initWebSocket()
    }

    /**
     * 初始化极光推送、华为推送
     */
    private fun initJPush() {
        ZfLog.i("Apps", "initJPush()")

        // ANDROID_ID is saved under the "imei" key; when it is empty, the brand, model and product
        // strings are joined in its place.
        var android_id: String =
            Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        //如果为空则为强制获取
        if (android_id.isEmpty()) {
            android_id = Build.BRAND + Build.MODEL + Build.PRODUCT
        }

        val model: String = Build.BRAND + Build.MODEL

        PreferenceUtil.putPreference("imei", android_id);
        PreferenceUtil.putPreference("phoneBrand", model);

        // 极光推送
        JCollectionAuth.setAuth(this, true)
        JPushInterface.init(this)

        //华为初始化
        val instant = HmsInstanceId.getInstance(this)

        // The JPush registration ID is copied into AppKeyCons.UMENG_TOKEN and into the "umeng"
        // preference.
        val token = JPushInterface.getRegistrationID(this)
        //友盟token
        AppKeyCons.UMENG_TOKEN = token
        PreferenceUtil.putPreference("umeng", AppKeyCons.UMENG_TOKEN)
    }

    /**
     * 初始化行情websocket
     */
    private fun initWebSocket() {
        MsgManager.getInstance().timelyConnect()
        //仅登录后通知行情服务重连
        MsgManager.getInstance().setConfig {
            if (!AppHelper.isAppLogin()) {
                return@setConfig false
            } else {
                //通知行情服务重连
                EventBusUtils.post(GetSocketEvent(GetSocketEvent.TYPE_NULL))
            }
            return@setConfig true
        }
    }

    private fun initOnceCode() {}

    /**
     * 获取当前进程号对应的进程名
     *
     * @return 进程名
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running app processes for the one whose pid matches this process, and returns
        // null when none matches.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    fun isInit(): Boolean = isInit

    private fun configLog() {
        // configLog runs before initPrivacy, so the base URL and log settings are already in place
        // when the SDKs start.
        BaseHttpUrls.setBaseUrl(isHttpTest(), getApiVersion())
        ZfLog.setLog(isDebug())
        val outType = 2
        ZfLog.setOutType(outType)

        //打印网络日志
        ApiClient.setLog(isDebug())
        //关闭极光调试
        JPushInterface.setDebugMode(isDebug())
        //控制行情框架打印
        StockManager.getInstance().setLog(false)
        MsgManager.setLog(isDebug());
        StockManager.getInstance().setLog(isDebug())
    }
}
