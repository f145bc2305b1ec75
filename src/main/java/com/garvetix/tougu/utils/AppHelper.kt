/*
 * Holds shared helpers for login state, navigation from home items, follow, watchlist and question
 * requests, and a local statistics queue. Login and profile values are read from PreferenceUtil on
 * every access, so they always reflect the latest stored values. A tap on a HomeBannerData goes
 * through authAndToTwings, then either authGoods (a getAuth1 request through MainViewModel) or
 * toTwings. From there it goes to toTwingsHasAuth and finally to toTwingsAppPage or
 * toTwingsAppList, and the item's hasAuth value picks the purchase dialog, a jump URL or the real
 * screen. Statistics become StatisticData rows through DaoManager, timed events keep their start
 * and end times in SpUtils.foreverMv() under an eventId_id_groupId key, and updateAgentEvent
 * uploads up to 50 unsent rows while logged in.
 */
package com.garvetix.tougu.utils

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.greendao.StatisticDataDao
import com.garvetix.appmodule.greendao.bean.StatisticData
import com.garvetix.appmodule.greendao.manager.DaoManager
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.account.login.LoginWeiXinActivity
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.info.second.SecondActivity
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.course.CourseActivity
import com.garvetix.tougu.ui.media.course.DetailCourseActivity
import com.garvetix.tougu.ui.media.live.LiveListActivity
import com.garvetix.tougu.ui.media.qa.QaActivity
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitActivity
import com.garvetix.tougu.ui.skill.flowcapitalindex.FlowCapitalActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.ui.stockpool.small.SmallStockPoolActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.greenrobot.greendao.query.QueryBuilder

object AppHelper {
    /**
     * Simple class name, used as the log tag for the "not implemented" jump messages below.
     */
    val TAG = this.javaClass.simpleName

    ///live本地TOKEN
    val liveToken: String
        @JvmName("liveToken")
        get() {
            // A missing "videoToken" becomes "", so callers can test emptiness instead of null.
            val token = PreferenceUtil.getPreferenceByKey("videoToken")
            return token ?: ""
        }

    ///app本地TOKEN
    val appToken: String
        @JvmName("appToken")
        get() {
            val token = PreferenceUtil.getPreferenceByKey("token");
            return token ?: ""
        }


    /**
     * Reads the "rongToken" key; when the key is absent the elvis returns "" early.
     */
    val rogToken: String
        get() {
            val token =
                PreferenceUtil.getPreferenceByKey("rongToken") ?: return ""
            return token
        }

    /**
     * Returns 0 when "csId" is absent; the JVM getter is named getCSId.
     */
    val csId: Long
        @JvmName("getCSId")
        get() {
            val id =
                PreferenceUtil.getPreferenceByKeyLong("csId") ?: return 0
            return id
        }

    val csName: String
        @JvmName("getCSName")
        get() {
            val name =
                PreferenceUtil.getPreferenceByKey("csName") ?: return ""
            return name
        }

    val csAvatar: String
        @JvmName("getCSAvatar")
        get() {
            val avatar =
                PreferenceUtil.getPreferenceByKey("csAvatar") ?: return ""
            return avatar
        }

    /**
     * Returns 0 when no "user_id" is stored.
     */
    val userId: Int
        get() {
            val uId =
                PreferenceUtil.getPreferenceByKeyInt("user_id") ?: return 0
            return uId
        }


    /**
     * 是live是否登录
     */
    val isLiveLogin: Boolean
        get() {
            // Live login depends only on the stored video token being non-empty.
            return !android.text.TextUtils.isEmpty(liveToken)
        }

    /**
     * app是否登录
     */
    val isAppLogin: Boolean
        /**
         * Being logged in means only that a non-empty "token" preference exists; nothing here
         * checks expiry or validity.
         */
        @JvmName("appLogin")
        get() {
            //判断是否登录
            return !android.text.TextUtils.isEmpty(appToken)
        }

    /**
     * im 是否登录
     * @return
     */
    val isImLogin: Boolean
        @JvmName("imLogin")
        get() {
            // IM login needs both the rong token and the app token to be non-empty.
            val rongToken = rogToken
            val token = appToken
            val cssIds = csId.toString()
            return if (android.text.TextUtils.isEmpty(rongToken) || android.text.TextUtils.isEmpty(token)
                || android.text.TextUtils.isEmpty(cssIds)
            ) {
                false
            } else true
        }

    /**
     * Returns 0 when "acId" is absent.
     */
    val acId: Long
        @JvmName("acId")
        get() {
            val id =
                PreferenceUtil.getPreferenceByKeyLong("acId") ?: return 0
            return id
        }


    // Callers also use the getter form; the property getters above are renamed to make room.
    fun getLiveToken() = liveToken
    fun isAppLogin() = isAppLogin
    fun isImLogin() = isImLogin
    fun getAppToken() = appToken
    fun getAcId() = acId

    /**
     * Stored under the key "nike_name"; returns "" when absent.
     */
    val nikeName: String
        get() {
            val name =
                PreferenceUtil.getPreferenceByKey("nike_name") ?: return ""
            return name
        }

    val avatar: String
        get() {
            val avatar =
                PreferenceUtil.getPreferenceByKey("avatar") ?: return ""
            return avatar
        }


    /**
     * Opens the login screen only after the stored "isAgree" flag is true; before that the call
     * does nothing, so login-gated actions silently do nothing too.
     */
    fun toLoginPage(context: Context) {
        val isAgree = SpUtils.decodeBoolean("isAgree", false)
        if (isAgree) {
            LoginWeiXinActivity.toSelf(context = context)
        }
    }


    /**
     * The action runs at once and only when logged in; it is not kept and replayed after a later
     * login.
     */
    fun checkLoginAction(context: Context, action: (() -> Unit)) {
        if (isAppLogin) {
            action.invoke()
        } else {
            this.toLoginPage(context)
        }
    }

    /**
     * When logged in, the url opens only if the stored "AI" flag is true; otherwise nothing opens.
     */
    fun checkAi(context: Context, url: String) {
        if (isAppLogin) {
            val ai = PreferenceUtil.getPreferenceByKeyBoolean("AI")
            if (ai!!) {
                AppWebActivity.toAppWeb(context, url)
            }
        } else {
            this.toLoginPage(context)
        }

    }

    fun clearAllPre() {
        PreferenceUtil.clearAllPreferen()
    }


    /**
     * With a null viewModel no request is made, and neither result nor error is called.
     */
    fun authGoods(
        viewModel: MainViewModel?,
        param: Map<String, Any>,
        result: () -> Unit,
        error: (ApiException?) -> Unit
    ) {
        viewModel?.getAuth1(param, AuthGoodsListener(result, error))
    }

    ///第一次查询是否有权限 如果有权限就跳转对应页面 没有权限就弹购买弹窗
    fun authGoods(
        context: Context?, viewModel: MainViewModel?,
        item: HomeBannerData,
        result: (() -> Unit)? = null,
        error: ((ApiException?) -> Unit)? = null
    ) {
        // The request body depends on the item's contentType; see getAuthParam.
        val param = getAuthParam(item)
        // The item, context and built param travel with the callbacks, so the outcome can be
        // applied to this item.
        this.authGoods(
            viewModel, param,
            AuthGoodsResult(item, result, context),
            AuthGoodsError(error, context, item, param)
        )
    }

    ///根据提供的业务数据 组装对应的参数 发到服务器检测
    private fun getAuthParam(item: HomeBannerData?): MutableMap<String, Any> {
        // A null item yields an empty map with no "type" key.
        val map = mutableMapOf<String, Any>()
        item ?: return map
        // "type" is always contentType, and "id" comes from a type-specific field. For example,
        // contentType 9 with stockPoolId 7 gives {type=9, id=7}. Types without a branch, such as
        // 16, send only "type".
        map["type"] = item.contentType
        when (item.contentType) {
            1 -> {
                map["id"] = item.advisoryColumnId
            }
            2, 3, 4 -> {
                val courseId = item.contentId
                // A null contentId is sent as 0 rather than omitting "id".
                map["id"] = courseId ?: 0
            }
            8 -> {
                map["id"] = item.technicalIndexId
            }
            9 -> {
                map["id"] = item.stockPoolId
            }
            13 -> {
                val typeId = item.contentId
                map["id"] = typeId ?: 0
            }
            17 -> {
                map["id"] = item.stockPoolId
            }
        }
        return map
    }
    /**
     * 点击事件经过权限判断之后跳转到对应的页面
     */
    fun authAndToTwings(
        context: Context?, viewModel: MainViewModel?,
        item: HomeBannerData?, reAuth: Boolean = true
    ): Boolean {
        // Returns false without doing anything when item or viewModel is null; true means a jump
        // or a permission check was started.
        item ?: return false
        viewModel ?: return false

        // List entries (actionType 5) skip the permission check entirely.
        if (item.actionType == 5) {///5原生列表
            this.toTwingsAppList(context, item, item.contentId)
        } else {
            ///已经检测过的内容 非特殊情况 不再重复请求
            if (item.hasAuth == 1 && !reAuth) {
                this.toTwings(context, item)
            } else {///检测已经检测过权限的项目 或者会再次拉去权限请求
                this.authGoods(context, viewModel, item)
            }
        }
        return true
    }


    fun toTwings(context: Context?, item: HomeBannerData?) {
        // A null item or hasAuth 0 opens the purchase prompt with service type "6"; a null context
        // throws here.
        if (item == null || item.hasAuth == 0) {///检测到未购买权限 弹窗弹出购买
            goToStudy(context!!, 0, item?.contentId ?: "", "6")
        } else if (item.hasAuth == 2) {///检测返回的状态码是一个跳转URl
            AppWebActivity.toAppWeb(context, item.jumpUrl ?: "")
        } else {///实际要跳转的页面或者URL
            // Every other hasAuth value, including 1, goes to the real destination selected by
            // actionType.
            toTwingsHasAuth(context, item, item.actionType)
        }
    }

    /**
     * 跳转真实到目的地的地方
     * 确保有权限
     */
     fun toTwingsHasAuth(context: Context?, item: HomeBannerData, actionType: Int) {
        // actionType 0, 3, 4 and any unknown value all go to toTwingsAppPage by contentType, with
        // 3, 4 and unknown values also logged. Value 99 does nothing.
        when (actionType) {
            1 -> {//内置浏览器
                AppWebActivity.toAppWeb(context, item.jumpUrl ?: "")
            }
            2 -> {//外部浏览器
                // Failures to parse or start the view intent are caught and only logged; with a
                // null context nothing starts.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(item.jumpUrl)
                    context?.apply {
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    ZfLog.printStackTrace(e)
                }
            }
            3 -> {

                this.toTwingsAppPage(context, item, item.contentType)
                ZfLog.e(TAG, "未实现-类型-跳转:{actionType=$actionType}")
            }
            4 -> {
                this.toTwingsAppPage(context, item, item.contentType)
                ZfLog.e(TAG, "未实现-类型-跳转:{actionType=$actionType}")
            }
            5 -> {///原生列表
                this.toTwingsAppList(context, item, item.contentId)
            }
            0 -> {///项目
                this.toTwingsAppPage(context, item, item.contentType)
            }
            99 -> {///不跳转
            }
            else -> {
                this.toTwingsAppPage(context, item, item.contentType)
                ZfLog.e(TAG, "未实现-类型-跳转:{actionType=$actionType}")
            }
        }
    }

    /**
     * The contentId string selects a native list screen. Most branches record a UMHelper event
     * first and dereference context with !!, so a null context throws there. Branch "5" records no
     * event.
     */
    private fun toTwingsAppList(context: Context?, item: HomeBannerData, contentId: String) {
        when (contentId) {
            "2" -> {
                UMHelper.onEvent(context!!, "click_index_yanxueyuan")
                VipStockActivity.toUserAction(context, 5)
            }
            "4" -> {
                UMHelper.onEvent(context!!, "click_index_xuetang")
                CourseActivity.toCourse(context)
            }
            "3" -> {
                UMHelper.onEvent(context!!, "click_index_wangpaizhiboshi")
                LiveListActivity.toUserAction(context, 1)

            }
            "6" -> {
                UMHelper.onEvent(context!!, "click_index_zhongfutouyan")
                SecondActivity.toSelf(context, 1)
            }
            "7" -> {
                UMHelper.onEvent(context!!, "click_index_zhongfuguchi")
                // GuChiLoginAction runs only when logged in; otherwise the login page opens.
                AppHelper.checkLoginAction(context, GuChiLoginAction(context))
            }
            "8" -> {
                UMHelper.onEvent(context!!, "click_index_zhongfutouyan")
                // Sets the global flag before asking MainActivity for page 2. If the context is
                // not a MainActivity, only the flag changes.
                AppKeyCons.IS_GOTO_STOCK_MAIN = true
                (context as? MainActivity)?.showPager(2)
            }
            "9" -> {///模拟炒股
                UMHelper.onEvent(context!!, "click_index_niuguwang")
                ImitateActivity.toUserAction(context, pageType = 1, tab = 1)
            }
            "10" -> {
                UMHelper.onEvent(context!!, "click_index_zhongfuguchi")
                AppHelper.checkLoginAction(context, GuChiLoginAction2(context))
            }
            "1" -> {
                UMHelper.onEvent(context!!, "click_index_gushiredian")
                SecondActivity.toSelf(context, 2)
            }
            "5" -> {
                ImitateActivity.toUserAction(context, pageType = 1, tab = 0)
            }
            else -> {
                ZfLog.e(TAG, "未实现-原生列表-跳转:{contentId=$contentId}")
            }
        }
    }

    /**
     * Native destination chosen by contentType; several branches run their action only after the
     * login check.
     */
    private fun toTwingsAppPage(context: Context?, item: HomeBannerData, contentType: Int) {
        when (contentType) {
            1 -> {///1跳转日刊列表
                // Column items open the topic list only when they carry no jumpUrl; otherwise the
                // URL opens in the in-app browser.
                if (item.jumpUrl.isNullOrEmpty()) {
                    UMHelper.onEvent(context!!, "click_zhongfurikan", item.name)
                    TopicInfoActivity.toTopicInfo(context, item.advisoryColumnId, item.name)
                } else {
                    AppWebActivity.toAppWeb(context, item.jumpUrl ?: "")
                }
            }
            2 -> {
                this.checkLoginAction(context!!, Page2Action(context, item))
            }
            3 -> {
                this.checkLoginAction(context!!, Page3Action(context, item))
            }
            4 -> {
                DetailCourseActivity.toCourseInfo(
                    context, item.curriculumId,
                    item.contentId.toInt()
                )
            }
            8 -> {///指标数据详情
                // Only technicalIndexId 10 to 13 navigate; any other id does nothing and logs
                // nothing.
                when (item.technicalIndexId) {
                    10 -> {
                        this.checkLoginAction(context!!, Page8Action(context))
                    }
                    11 -> {
                        this.checkLoginAction(context!!, Page11Action(context, item))
                    }
                    12 -> {
                        FlowCapitalActivity.toSuggestDetail(context, pageType = 1)
                    }
                    13 -> {
                        DailyLimitActivity.toActivity(
                            context,
                            pageType = 1
                        )
                    }
                }
            }
            // contentType 9 and 13 share the same login-gated action.
            9, 13 -> {
                this.checkLoginAction(context!!, Page9Action(item, context))
            }
            11 -> {
                // An empty contentId triggers the login-gated action; otherwise jumpUrl opens.
                if (android.text.TextUtils.isEmpty(item.contentId)) {
                    this.checkLoginAction(context!!, Page11LoginAction(context))
                } else {
                    AppWebActivity.toAppWeb(context, item.jumpUrl ?: "")
                }
            }
            16 -> {
                QaActivity.toSelf(context, 0)
            }
            17 -> {
                // contentId is parsed as the stock pool id and must be numeric.
                SmallStockPoolActivity.toSelfPage(context, stockPoolId = item.contentId.toInt())
            }
            else -> {
                ZfLog.e(TAG, "未实现-原生页面-跳转:{contentType=$contentType}")
            }
        }
    }


    /**
     * When logged out this opens the login page instead of the dialog. type 1 selects the renewal
     * text; any other type uses the generic prompt.
     */
    fun goToStudy(context: Context, type: Int = 0,serviceId:String?="",serviceType:String?="") {
        if (AppHelper.isAppLogin) {
            val remind = if (type == 1) "续费指南" else "如果您需要查看该内容"
            var dialog: BuyCourseDialog? = BuyCourseDialog(
                context,
                remind,
                serviceId?:"",
                serviceType ?: "")
            // The dismiss listener drops the local reference to the dialog once it closes.
            dialog?.setOnDismissListener(object :DialogInterface.OnDismissListener{
                override fun onDismiss(dialogInterface: DialogInterface?) {
                    dialog = null
                }

            })
            dialog?.show()
        } else {
            this.toLoginPage(context)
        }
    }

    // Callers that name the content and its service type: the same prompt as goToStudy(context, 0, contentId, type).
    fun goToStudy(context: Context, contentId: String, type: String) = goToStudy(context, 0, contentId, type)

    /**
     * Starts the launcher activity of the com.tencent.mm package by explicit component in a new
     * task. Only ActivityNotFoundException is caught and turned into a toast.
     */
    fun toToWeiXin(context: Context) {
        try {
            //开启微信
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI"
            )
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setComponent(cmp)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) { //android.content.ActivityNotFoundException
            ToastUtils.toast(context, "检查到您手机没有安装微信，请安装后使用该功能")
        }
    }

    /**
     * The follow request runs only after the login check; result is handed to the action.
     */
    fun toFollowAdd(
        context: Context,
        viewModel: MainViewModel?,
        icId: String?,
        result: (() -> Unit)
    ) {
        this.checkLoginAction(context, FollowAddAction(icId,viewModel,context,result))
    }

    /**
     * Same login gate as toFollowAdd, but for removing a follow.
     */
    fun toFollowDel(
        context: Context,
        viewModel: MainViewModel?,
        icId: String?,
        result: (() -> Unit)
    ) {
        this.checkLoginAction(context, FollowDelAction(icId, context, viewModel, result))
    }

    /**
     * A null viewModel sends nothing. Otherwise the stock rides along in every callback so success
     * and error can report which stock they belong to.
     */
    fun toStockMyAdd(
        viewModel: MainViewModel?,
        stock: Stock2P5,
        result: ((Stock2P5) -> Unit)?,
        error: ((Stock2P5, ApiException) -> Unit)? = null
    ) {
        viewModel?.request<Any>(
            AddStockBody(stock),
            AddStockSuccess(viewModel, result, stock),
            AddStockError(viewModel, error, stock),
            start = AddStockStart(viewModel),
            finish = AddStockEnd(viewModel)
        )
    }

    /**
     * Mirror of toStockMyAdd for removal, with its own body, callbacks and start/finish hooks.
     */
    fun toStockMyDel(
        viewModel: MainViewModel?,
        stock: Stock2P5,
        result: ((Stock2P5) -> Unit)?,
        error: ((Stock2P5, ApiException) -> Unit)? = null
    ) {
        viewModel?.request<Any>(
            DelStockBody(stock),
            DelStockSuccess(viewModel, result, stock),
            DelStockError(viewModel, error, stock),
            start = DelStockStart(viewModel),
            finish = DelStockEnd(viewModel)
        )
    }


    /**
     * Unlike the follow helpers, this does not go through checkLoginAction, and a null mainModel
     * sends nothing.
     */
    fun toAskQuestion(
        context: Context, mainModel: MainViewModel?,
        icId: String, icName: String, channel: Int = 1, stockCode: String = "", stockName: String = "", result: (() -> Unit)
    ) {
        mainModel?.request<Boolean>(
            AskQuestionBody(icId),
            AskQuestionSuccess(context, icId, icName, stockCode, stockName, mainModel, channel,result),
            AskQuestionError(context)
        )
    }


    //--------------------------------------------------------------------------
    //                            统计接口

    fun agentEvent(eventId: String, eventName: String?, id: String?, groupId: String?) {

        // Each call inserts one row straight away with count 1 and the current time; update 0
        // marks it as not yet uploaded.
        val statisticData = StatisticData()

        statisticData.type = 0///0普通事件,1有开始时间和结束时间的事件

        statisticData.update = 0

        statisticData.targetId = eventId

        statisticData.targetName = eventName

        statisticData.target = id

        statisticData.ownershipId = groupId

        statisticData.ts = System.currentTimeMillis()

        statisticData.total = 1L

        val daoInstant = DaoManager.getInstance().statisticDataDao
        daoInstant.insert(statisticData)

    }

    /**
     * Records a timed event whose total is the elapsed milliseconds. For example, start 1000 and
     * end 4500 give total 3500.
     */
    private fun agentEventDuration(
        eventId: String,
        eventName: String?, id: String?, groupId: String?,
        startTime: Long, endTime: Long
    ) {
        val statisticData = StatisticData()

        statisticData.type = 1///0普通事件,1有开始时间和结束时间的事件

        statisticData.update = 0

        statisticData.targetId = eventId

        statisticData.targetName = eventName

        statisticData.target = id

        statisticData.ownershipId = groupId

        statisticData.ts = startTime

        statisticData.ts2 = endTime

        statisticData.total = (endTime - startTime)

        val daoInstant = DaoManager.getInstance().statisticDataDao
        daoInstant.insert(statisticData)
    }

    /**
     * 检测 数据库记录的自定义事件 如果有的话 会上传到服务器
     */
    fun updateAgentEvent(viewModel: MainViewModel?) {
        // While logged out, rows stay in the database for a later call.
        if (!isAppLogin) {///未登录不做上传数据
            return
        }
        val dataDao = DaoManager.getInstance().statisticDataDao

        val qb: QueryBuilder<StatisticData> = dataDao.queryBuilder()

        // The cut-off is taken once, so rows inserted during this call are not picked up.
        val now = System.currentTimeMillis()///当前时间
        /**
         * 查询条件:
         * 未更新的
         * 开始时间不晚于当前时间
         * 最多50条
         */
        qb.where(
            StatisticDataDao.Properties.Ts.le(now), StatisticDataDao.Properties.Update.eq(0)
        ).limit(50)

        ///查询出数据
        val dataList = qb.list()

        // An empty result sends no request.
        if (dataList.size > 0) {
            val actions: MutableList<MutableMap<String, Any?>>? = mutableListOf()

            for (data in dataList) {


                // The sent mark is set only on the in-memory entities. The list is passed to
                // UpdateAgentEventSuccess, and nothing in this method writes it back to the
                // database.
                data.update = 1

                val param = mutableMapOf<String, Any?>()
                // The map is added before it is filled; later puts still appear because the list
                // holds the same reference.
                actions?.add(param)

                param["targetId"] = data.targetId
                //必填项

                //选填项
                if (!TextUtils.isEmpty(data.target)) {
                    param["target"] = data.target
                }
                if (!TextUtils.isEmpty(data.ownershipId)) {
                    param["ownershipId"] = data.ownershipId
                }
                if (!TextUtils.isEmpty(data.targetInfo)) {
                    param["targetInfo"] = data.targetInfo
                }
                param["ts"] = data.ts

                ///duration
                if (data.type == 1) {
                    // ts2 is sent only for duration rows (type 1).
                    param["ts2"] = data.ts2
                }
            }
            ///执行网络请求


            viewModel?.request<Any>(
                UpdateAgentEventBody(actions),
                UpdateAgentEventSuccess(dataList, viewModel),
                error = UpdateAgentEventError
            )
        }

    }

    /**
     * The key joins the parts with "_", and a null part becomes the text "null". For example,
     * "play", null, "g" gives "play_null_g".
     */
    fun agentEventStart(
        eventId: String,
        eventName: String?,
        id: String?,
        groupId: String?
    ) {
        //eventId_id_groupId

        val key = eventId + "_" + id + "_" + groupId

        // If an earlier start and its "_end" time both exist, and start is not after end, that
        // earlier session is recorded first. For example, start 1000 and end 5000 record 4000.
        val startTime = SpUtils.foreverMv().decodeLong(key, -1L)
        if (startTime != -1L) {
            val endTime = SpUtils.foreverMv().decodeLong("${key}_end", -1L)
            if (endTime != -1L) {
                if (startTime <= endTime) {
                    agentEventDuration(
                        eventId,
                        eventName, id, groupId,
                        startTime, endTime
                    )
                }
            }
        }
        // The start time is always overwritten with now, whether or not a previous session was
        // recorded.
        SpUtils.foreverMv().encode(key, System.currentTimeMillis())
    }


    //finalTime
    fun agentEventUpdate(
        eventId: String,
        eventName: String?,
        id: String?,
        groupId: String?
    ) {
        // Each call overwrites the end time, so only the latest call counts as the session end for
        // agentEventStart.
        val key = eventId + "_" + id + "_" + groupId + "_end"

        val finalTime = System.currentTimeMillis()

        SpUtils.foreverMv().encode(key, finalTime)

    }

    /**
     * Reads and removes the start time, then records the span up to now. A second call finds no
     * start and records nothing.
     */
    fun agentEventEnd(
        eventId: String,
        eventName: String?,
        id: String?,
        groupId: String?
    ) {
        val key = eventId + "_" + id + "_" + groupId

        val startTime = SpUtils.foreverMv().decodeLong(key, -1L)

        SpUtils.foreverMv().remove(key)

        val now = System.currentTimeMillis()
        // Nothing is recorded when no start was stored, or when the stored start lies after the
        // current time.
        if (startTime != -1L) {
            if (startTime <= now) {
                agentEventDuration(
                    eventId,
                    eventName, id, groupId,
                    startTime, now
                )
            }
        }


    }


//--------------------------------------------------------------------------
//                            统计接口---

    fun toWxCustomService(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        // When the app is installed, sends an open-customer-service-chat request carrying a corp
        // id and a service URL; otherwise only a toast is shown.
        if (api.isWXAppInstalled) {
            // open customer service
            val req = WXOpenCustomerServiceChat.Req()

// 企业ID
            req.corpId = "YOUR_CORP_ID"
            // 客服链接地址
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"

// 调用api接口发送数据到微信
            api.sendReq(req)
        } else {///未安装微信
            ToastUtils.toast(context,"未安装微信")
        }
    }
}
