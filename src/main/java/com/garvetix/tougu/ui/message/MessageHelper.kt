/*
 * Routes a tapped message to the screen it points at, using an auth mode, a numeric follow-up
 * action code and a JSON parameter string. jumpActivity picks the path by auth: null or 0 opens
 * the study page, 1 hands off to hasAuthToPage, and 2 opens actionParameter as a web page.
 * hasAuthToPage parses the parameter, falling back to the copy stored under the "action_parameter"
 * preference, then maps each action code to one screen launch. After every path, including a
 * failed one, jumpActivity removes the stored follow-up action, parameter and push auth
 * preferences.
 */
package com.garvetix.tougu.ui.message

import android.content.Context
import android.text.TextUtils

import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.ui.skill.change.NineTurnMainActivity
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitActivity
import com.garvetix.tougu.ui.skill.flowcapitalindex.FlowCapitalActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingInKingActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.ui.stockpool.personal.PersonalActivity
import com.garvetix.tougu.ui.stockpool.shortvip.ShortVipActivity
import com.garvetix.tougu.ui.stockpool.small.SmallStockPoolActivity
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper

import org.json.JSONObject

object MessageHelper {
    /**
     * Resolves to the object's simple class name and tags every log line written here.
     */
    private val TAG = this::class.java.simpleName

    /**
     * Any exception thrown while dispatching is logged, not rethrown. This includes malformed JSON
     * and a required key missing from the parameter. The preference cleanup below still runs
     * afterwards.
     */
    fun jumpActivity(
        context: Context,
        messageRecord: MessageRecord?,
        followUpAction: Int,
        actionParameter: String?,
        auth: Int?
    ) {
        try {
            // The null and 0 cases do the same thing. Both pass the action code as a string with
            // the fixed arguments 0 and "6".
            if (auth == null) {
                //默认带来的数据跳转
                AppHelper.goToStudy(context, 0, "6", followUpAction.toString())
            } else if (auth == 0) {
                // Reached only for auth 0.
                AppHelper.goToStudy(context, 0, "6", followUpAction.toString())
            } else if (auth == 1) {
                //有权限去哪里
                hasAuthToPage(context, messageRecord, followUpAction, actionParameter, auth)
            } else if (auth == 2) {
                //网页类型
                AppWebActivity.toAppWeb(context, actionParameter ?: "")
            } else {
                // Any other auth value, such as 3 or -1, only logs a warning and opens nothing.
                ZfLog.w(TAG, "jumpActivity(),未处理跳转,auth=" + auth)
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(TAG, e)
        }
        // This cleanup runs after dispatch because hasAuthToPage may still read "action_parameter"
        // as its fallback. Once the key is removed, a later call with no parameter finds nothing
        // stored.
        PreferenceUtil.removePreferenceByKey("follow_up_action")
        PreferenceUtil.removePreferenceByKey("action_parameter")
        PreferenceUtil.removePreferenceByKey("pushAuth")
    }

    //根据不同类型跳转模块
    private fun hasAuthToPage(
        context: Context,
        messageRecord: MessageRecord?,
        followUpAction: Int,
        actionParameter: String?,
        auth: Int?
    ) {
        ZfLog.d(
            TAG,
            "hasAuthToPage(),followUpAction=" + followUpAction + ",actionParameter=" + actionParameter
        )
        // This holds the parameter saved earlier under this key. It is used when the caller's
        // actionParameter is absent or unusable.
        val beforeParameter = PreferenceUtil.getPreferenceByKey("action_parameter")
        // A missing value, an empty value or the literal text "null" all become "". For any other
        // value, the non-null assertion is valid.
        val parameterFinal = if (TextUtils.isEmpty(beforeParameter) || (beforeParameter == "null")) "" else beforeParameter!!
        // The length is compared as text, but every length of 1 or more gives text above "0", so
        // this means "not empty". For example, length 12 gives "12" > "0", which is true, and
        // length 0 gives false. The auth == 1 check always holds when jumpActivity calls this
        // method.
        val parameter = if ("${actionParameter?.length ?: 0}" > "0" && (actionParameter != "null") && auth != null && (auth == 1)) {
            if (actionParameter != null) actionParameter else ""
        } else {
            parameterFinal
        }
        var parameterJson: JSONObject? = null
        // An empty parameter leaves parameterJson null, so actions that need it do nothing.
        if (!TextUtils.isEmpty(parameter)) {
            // Text that is not a JSON object makes this constructor throw. jumpActivity catches
            // the exception, and no screen opens.
            parameterJson = JSONObject(parameter)
        }
        // Each action code opens one screen. Codes not listed here only log.
        when (followUpAction) {
            // Action 0 is accepted but deliberately opens nothing.
            0 -> {
            }
            1 -> {
                if (parameterJson != null) {
                    var actionUrl = ""
                    // getString throws if "actionUrl" is missing. A plain JSON null becomes the
                    // text "null", which is then passed on as the URL.
                    actionUrl = parameterJson.getString("actionUrl")
                    AppWebActivity.toAppWeb(context, actionUrl)
                }
            }
            // The live-room routing runs only after the login check accepts the user.
            2 -> {
                if (parameterJson != null) {
                    AppHelper.checkLoginAction(context) {
                        // Type 20 opens the text chat room. However, a type-20 payload that also
                        // carries a videoId only logs a warning.
                        if (parameterJson.has("type") && parameterJson.getInt("type") == 20) {
                            if (!parameterJson.has("videoId")) {
                                var roomId = parameterJson.getString("roomId")
                                LiveChatActivity.toLiveChat(context, roomId)
                            } else {
                                ZfLog.w(TAG, "未查询到房间ID!")
                            }
                        } else if (!parameterJson.has("videoId")) {
                            var roomId = parameterJson.getString("roomId")
                            LiveVideoActivity.toLiveVideo(context, roomId)
                        } else {
                            var roomId = parameterJson.getString("roomId")
                            LiveVideoActivity.toRecordVideo(context, roomId, parameterJson.getLong("videoId"))
                        }
                    }
                }
            }
            3 -> {
                //通过竞价播报点击数据跳转
                if (parameterJson != null) {
                    var actionUrl = ""
                    // Same handling as action 1: a required actionUrl is opened as a web page.
                    actionUrl = parameterJson.getString("actionUrl")
                    AppWebActivity.toAppWeb(context, actionUrl)
                }
            }
            4 -> {
                //通过热点预测点击数据跳转
                NineTurnMainActivity.toTurnPage(context)
            }
            5 -> {
                //通过点击公告首页跳转
                MainActivity.toMain(context, 2, false)
            }
            6 -> {
                //通过活着方向进入
                KingInKingActivity.toUserAction(context, 1)
            }
            7 -> {
                //通过活着方向进入的
                if (parameterJson != null) {
                    var labelName = ""
                    labelName = parameterJson.getString("labelName")
                    // Opens the same screen as action 6, narrowed to the required labelName.
                    KingInKingActivity.toUserActionItem(context, 1, labelName)
                }
            }
            8 -> {
                //通过活着方向进入的
                if (parameterJson != null) {
                    var stockId = ""
                    stockId = parameterJson.getString("stockId")
                    // Opens the same screen with mode 2, keyed by the required stockId.
                    KingInKingActivity.toUserAction(context, 2, stockId)
                }
            }
            9 -> {
                //热点概念池
                KingInKingActivity.toUserAction(context, 4)
            }
            10 -> {
                // Actions 10 to 13 open the same screen with fixed pairs of arguments: (1,11),
                // (1,12), (2,11) and (2,12).
                VipStockActivity.toUserAction(context, 1, 11)
            }
            11 -> {
                //追高
                VipStockActivity.toUserAction(context, 1, 12)
            }
            12 -> {
                //狙击
                VipStockActivity.toUserAction(context, 2, 11)
            }
            13 -> {
                //打板
                VipStockActivity.toUserAction(context, 2, 12)
            }
            14 -> {
                //周复盘
                if (parameterJson != null) {
                    // The weekly id is stored in StatisticsCons before the screen opens. A missing
                    // or non-integer "stockPoolWeeklyId" throws, so nothing opens.
                    StatisticsCons.setMessageId(parameterJson.getInt("stockPoolWeeklyId"))
                    VipStockActivity.toUserAction(context, 3, 20)
                }
            }
            15 -> {
                //图文直播
                if (parameterJson != null) {
                    var chatId = ""
                    chatId = parameterJson.getString("chatId")
                    LiveChatPaperActivity.toLivePaper(context, 1, chatId)
                }
            }
            16 -> {
                //图文直播间
                if (parameterJson != null) {
                    var roomId = ""
                    roomId = parameterJson.getString("roomId")
                    LiveChatActivity.toLiveChat(context, roomId)
                }
            }
            17 -> {
                //视频直播
                if (parameterJson != null) {
                    // Unlike action 2, this path always opens the live stream and never looks at
                    // type or videoId.
                    AppHelper.checkLoginAction(context) {
                        var roomId = ""
                        roomId = parameterJson.getString("roomId")
                        LiveVideoActivity.toLiveVideo(context, roomId)
                    }
                }
            }
            18 -> {
                //资金池跳转
                FlowCapitalActivity.toSuggestDetail(context, 1)
            }
            19 -> {
                //大盘跳转
                DailyLimitActivity.toActivity(context, 1)
            }
            20 -> {
                //模拟盈利验证
                if (parameterJson != null && !TextUtils.isEmpty(parameterJson.optString("actionUrl"))) {
                    var actionUrl = ""
                    actionUrl = parameterJson.getString("actionUrl")
                    AppWebActivity.toAppWeb(context, actionUrl)
                } else {
                    ImitateActivity.toUserAction(context, 1)
                }
            }
            21 -> {
                //主题跳转
                if (parameterJson != null) {
                    // "contentId" is required here. Its value picks the branch: 99, 100, 1200 and
                    // above, or anything else.
                    var contentId = parameterJson.getInt("contentId")
                    when (contentId) {
                        99 -> {
                            // A missing labelId is sent as 0.
                            var labelId = 0
                            if (parameterJson.has("labelId")) {
                                labelId = parameterJson.getInt("labelId")
                            }
                            //短线主题债券页面
                            ShortVipActivity.toSelfPage(context, labelId)
                        }

                        100 -> {
                            PersonalActivity.toSelfPage(context)
                        }
                        in 1200..Int.MAX_VALUE -> {
                            var actionUrl = ""
                            if (parameterJson.has("actionUrl") ) {
                                actionUrl = parameterJson.getString("actionUrl")
                                actionUrl = actionUrl.trim()
                            }
                            if(TextUtils.isEmpty(actionUrl)){
                                StockPoolActivity.toUserAction(context, 0, contentId)
                            }else{
                                AppWebActivity.toAppWeb(context, actionUrl)
                            }
                        }

                        else -> {
                            // Every other id, including 0 to 98, 101 to 1199 and negative values,
                            // goes to this screen with mode 4.
                            VipStockActivity.toUserAction(context, 4, contentId)
                        }
                    }
                }
            }
            22 -> {
                //概念主题跳转
                if (parameterJson != null) {
                    var actionUrl = ""
                    // The URL is trimmed, so a whitespace-only URL counts as empty. contentId is
                    // read, and required, only when no URL remains.
                    if (parameterJson.has("actionUrl")) {
                        actionUrl = parameterJson.getString("actionUrl")
                        actionUrl = actionUrl.trim()
                    }
                    if(TextUtils.isEmpty(actionUrl)){
                        var contentId = parameterJson.getInt("contentId")
                        VipStockActivity.toUserAction(context, 2, contentId)
                    }else{
                        AppWebActivity.toAppWeb(context, actionUrl)
                    }


                }
            }
            23 -> {
                //短线主题债券跳转
                if (parameterJson != null) {
                    // Only the key's presence is checked here, with no trim. So an empty or blank
                    // actionUrl still goes to the web page, not the fallback page.
                    if (parameterJson.has("actionUrl")) {
                        var actionUrl = parameterJson.getString("actionUrl")
                        AppWebActivity.toAppWeb(context, actionUrl)
                    } else {
                        var labelId = 0
                        if (parameterJson.has("labelId")) {
                            labelId = parameterJson.getInt("labelId")
                        }
                        //短线主题债券页面
                        ShortVipActivity.toSelfPage(context, labelId)
                    }
                }
            }
            24 -> {
                //小型主题债券跳转
                if (parameterJson != null) {
                    var contentId = 0
                    // A missing contentId is sent as 0.
                    if (parameterJson.has("contentId")) {
                        contentId = parameterJson.getInt("contentId")
                    }
                    SmallStockPoolActivity.toSelfPage(context, 0, contentId)
                }
            }
            else -> {
                // Codes outside 0 to 24 end here and open nothing.
                ZfLog.d(TAG, "hasAuthToPage(),未实现,followUpAction=" + followUpAction)
            }
        }
    }
}
