/*
 * Sends the user to a screen chosen by a numeric follow-up action code, using an optional JSON
 * parameter string. The auth value picks the path: null or 0 leads to the study page, 1 dispatches
 * on the code, and 2 opens the parameter as a web address. For auth 1, a non-empty parameter
 * argument replaces the one stored in preferences, and the codes that are handled differ depending
 * on whether a parameter exists. Every call then clears the three stored keys for the pending
 * action, so a saved action is used only once.
 */
package com.garvetix.tougu.ui.message

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.change.NineTurnMainActivity
import com.garvetix.tougu.ui.chat.LiveChatActivity
import com.garvetix.tougu.ui.chat.LiveChatPaperActivity
import com.garvetix.tougu.ui.dailylimitindex.DailyLimitActivity
import com.garvetix.tougu.ui.flowcapitalindex.FlowCapitalActivity
import com.garvetix.tougu.ui.huotuichangpool.KingInKingActivity
import com.garvetix.tougu.ui.imitate.ImitateActivity
import com.garvetix.tougu.ui.livevedio.LiveVideoActivity
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.vipstockpoor.VipStockActivity
import com.garvetix.tougu.ui.web.AppWebActivity
import com.garvetix.tougu.utils.AppHelper
import org.json.JSONObject

/**
 * Holds no fields, so each call to jumpActivity depends only on its arguments and the shared
 * preferences.
 */
class MessageAction {

    private fun isExist() {
        TODO("Not yet implemented")
    }

    fun jumpActivity(context: Context, followUpAction: Int, actionParameter: String?,auth:Int?) {
        // Null and 0 both call goToStudy with source "6" and the action code as a string, so code
        // 7 is passed as "7".
        if (auth==null){
            AppHelper.goToStudy(context, source = "6", actionType = followUpAction.toString())
        }else if (auth==0){
            AppHelper.goToStudy(context, source = "6", actionType = followUpAction.toString())
        }else if (auth==1){
            Log.e("zlz","push1111111111")
            Log.e("zlzactionParameter",actionParameter.toString())
            // The stored parameter is read before the keys are cleared at the end of this method,
            // so that clearing must stay after the dispatch.
            var actionPara = PreferenceUtil.getPreferenceByKey("action_parameter") ?: ""

            // A stored value that is empty or the literal text "null" is treated as no parameter.
            if (!actionPara.isNullOrEmpty() && PreferenceUtil.getPreferenceByKey("action_parameter")?:"" != "null") {
                actionPara = PreferenceUtil.getPreferenceByKey("action_parameter") ?: ""
                Log.e("zlz","push1111111111333")
            }else{
                Log.e("zlz","push111111111212")
                actionPara = ""
            }
            // The argument wins over the stored value unless it is null, empty or "null". For
            // example, a stored "{}" with the argument "{\"roomId\":\"5\"}" gives the argument.
            if (!actionParameter.isNullOrEmpty()&&actionParameter!="null"&&auth==1){
                actionPara=actionParameter
            }
            Log.e("zlzactionParameter1",actionPara)
            // With a parameter present, codes 4, 5 and 9 do nothing, because only the branch
            // without a parameter handles them.
            if (!TextUtils.isEmpty(actionPara)) {
                Log.e("zlz","push5555")
                try {
                    // Invalid JSON, a missing key read by getString or getInt, or a value of the
                    // wrong type throws here, and control goes to the catch block, so no screen
                    // opens.
                    val jsonObject = JSONObject(actionPara)
                    if (followUpAction== 1){
                        // Codes 1 and 3 take the same path and open actionUrl in the in-app web
                        // page.
                        AppWebActivity.toAppWeb(context,jsonObject.getString("actionUrl"))
                    }else if (followUpAction== 2){
                        // The live video opens only through checkLoginAction, which code 17 also
                        // uses, while code 16 opens the live chat without it.
                        AppHelper.checkLoginAction(context) {
                            LiveVideoActivity.toLiveVideo(context, jsonObject.getString("roomId"))
                        }
                    }else if (followUpAction== 3){
                        AppWebActivity.toAppWeb(context,jsonObject.getString("actionUrl"))
                    }else if (followUpAction== 7){
                        Log.e("zlz","push222")
                        KingInKingActivity.toUserActionItem(context,1,jsonObject.getString("labelName"))
                    }else if (followUpAction== 6){
                        KingInKingActivity.toUserAction(context, 1)
                    }else if (followUpAction== 8){
                        KingInKingActivity.toUserAction(context,2,jsonObject.getString("stockId"))
                    }else if (followUpAction== 10){
                        VipStockActivity.toUserAction(context,1,11)
                    }else if (followUpAction== 11){
                        VipStockActivity.toUserAction(context,1,12)
                    }else if (followUpAction== 12){
                        VipStockActivity.toUserAction(context,2,11)
                    }else if (followUpAction== 13){
                        VipStockActivity.toUserAction(context,2,12)
                    }else if (followUpAction== 14){
                        // Only this branch records stockPoolWeeklyId before opening the pool
                        // screen; the branch without a parameter opens the same screen for code 14
                        // without setting any id.
                        StatisticsCons.setMessageId(jsonObject.getInt("stockPoolWeeklyId"))
                        VipStockActivity.toUserAction(context,3,20)
                    }else if (followUpAction== 15){
                        LiveChatPaperActivity.toLivePaper(context,1,jsonObject.getString("chatId"))
                    }else if (followUpAction== 16){
                        LiveChatActivity.toLiveChat(context,jsonObject.getString("roomId"))
                    }else if (followUpAction== 17){
                        AppHelper.checkLoginAction(context) {
                            LiveVideoActivity.toLiveVideo(context, jsonObject.getString("roomId"))
                        }
                    }else if (followUpAction== 18){
                        FlowCapitalActivity.toSuggestDetail(context,1)
                    }else if (followUpAction== 19){
                        DailyLimitActivity.toActivity(context,1)
                    }else if (followUpAction== 20){
                        // Code 20 opens the web URL here, but ImitateActivity when there is no
                        // actionUrl.
                        if (jsonObject.optString("actionUrl").isEmpty()) ImitateActivity.toUserAction(context,1)
                        else AppWebActivity.toAppWeb(context,jsonObject.getString("actionUrl"))
                    }else if (followUpAction== 21){
                        // contentId is read with getInt, so codes 21 and 22 need a numeric value;
                        // "12" as text converts to 12, while "abc" throws.
                        VipStockActivity.toUserAction(context,1,jsonObject.getInt("contentId"))
                    }else if (followUpAction== 22){
                        VipStockActivity.toUserAction(context,2,jsonObject.getInt("contentId"))

                    }
                }catch (e:Exception){
                    // After a failure, the stored action is cleared here so it is not parsed again
                    // on a later call.
                    PreferenceUtil.removePreferenceByKey("follow_up_action")
                    PreferenceUtil.removePreferenceByKey("action_parameter")
                    PreferenceUtil.removePreferenceByKey("pushAuth")
                }
            }else{
                // Without a parameter, only codes 4, 5, 6, 9, 10 to 14 and 18 to 20 open a screen;
                // codes that need a JSON field, such as 2 or 15, are ignored.
                Log.e("zlz","push4444")
                if (followUpAction== 4){
                    NineTurnMainActivity.toTurnPage(context)
                }else if (followUpAction== 5){
                    MainActivity.toMain(context,2,false)
                }else if (followUpAction== 6){
                    KingInKingActivity.toUserAction(context, 1)
                }else if (followUpAction== 9){
                    KingInKingActivity.toUserAction(context,4)
                }else if (followUpAction== 10){
                    // Codes 10 to 13 map to VipStockActivity as (1,11), (1,12), (2,11) and (2,12),
                    // the same as in the branch that has a parameter.
                    VipStockActivity.toUserAction(context,1,11)
                }else if (followUpAction== 11){
                    VipStockActivity.toUserAction(context,1,12)
                }else if (followUpAction== 12){
                    VipStockActivity.toUserAction(context,2,11)
                }else if (followUpAction== 13){
                    VipStockActivity.toUserAction(context,2,12)
                }else if (followUpAction== 14){
                    VipStockActivity.toUserAction(context,3,20)
                }else if (followUpAction== 18){
                    FlowCapitalActivity.toSuggestDetail(context,1)
                }else if (followUpAction== 19){
                    DailyLimitActivity.toActivity(context,1)
                }else if (followUpAction== 20){
                    ImitateActivity.toUserAction(context,1)
                }

            }
        }else if (auth==2){
            // With auth 2 the raw argument is used as a URL without JSON parsing, and null becomes
            // an empty string. The stored parameter is ignored.
            AppWebActivity.toAppWeb(context,actionParameter ?: "")
        }
        // This cleanup runs for every auth value, including unknown ones that open nothing.
        PreferenceUtil.removePreferenceByKey("follow_up_action")
        PreferenceUtil.removePreferenceByKey("action_parameter")
        PreferenceUtil.removePreferenceByKey("pushAuth")
    }
}
