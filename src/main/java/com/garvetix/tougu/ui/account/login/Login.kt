/*
 * Resets stored session state around login and builds the agreement line shown under the login
 * forms. The companion functions serve as static entry points. loginAppInitData wipes preferences
 * except the first-launch flag, removes a stored dialog date, disconnects the message socket and
 * broadcasts a login-page event, while the logout and login-info calls only post socket events.
 * getLoginAgreements joins a fixed prefix with three document names and makes each name a
 * clickable span that opens ProtocolActivity through getClickSpan.
 */
package com.garvetix.tougu.ui.account.login

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.garvetix.applibs.until.EventBusUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.data.event.GetSocketEvent
import com.garvetix.tougu.ui.setting.protocol.ProtocolActivity

class Login {
    companion object {
        fun loginAppInitData(){
            ZfLog.d("Login", "loginAppInitData()")
            // The flag is read before the wipe so it survives it, and the !! makes a null result
            // throw here.
            val isFirst = PreferenceUtil.getPreferenceByKeyBoolean("isFirst")!!
            PreferenceUtil.clearAllPreferen()
            PreferenceUtil.putPreference("isFirst", isFirst)
            PreferenceUtil.putPreference("umeng", AppKeyCons.UMENG_TOKEN)
            SpUtils.removeKey("home_dialog_date")
            // Disconnects the message socket first, then tells EventBus subscribers that the login
            // page is active.
            MsgManager.getInstance().disconnect()
            EventBusUtils.post(GetSocketEvent(GetSocketEvent.TYPE_LOGIN_PAGE))
        }


        fun onLoginApp() {
        }

        fun onLogoutApp() {
            EventBusUtils.post(GetSocketEvent(GetSocketEvent.TYPE_LOGOUT))
        }

        fun onLoginInfo() {
            EventBusUtils.post(GetSocketEvent(GetSocketEvent.TYPE_LOGIN))
        }

    }

    fun getLoginAgreements(context: Context): SpannableString {
        //协议点击
        val listData = listOf(
            TabData("", "用户协议", ProtocolActivity.PAGE_AGREEMENT),
            TabData("", "隐私政策", ProtocolActivity.PAGE_POLICY),
            TabData("", "免责声明", ProtocolActivity.PAGE_STATEMENT)
        )
        // The result is the prefix followed by 用户协议、隐私政策、免责声明. The prefix is 12 characters long,
        // so the names sit at 12–16, 17–21 and 22–26, and the string is 26 characters long.
        var string = ""
        listData.forEachIndexed { index, data ->
            string = if (index == 0)
                "登录即表示您已阅读并同意${data.name}"
            else {
                string + "、${data.name}"
            }

        }
        val spannableString = SpannableString(string)
        listData.forEach {
            val clickSpan: ClickableSpan = getClickSpan(context, it.id)
            spannableString.setSpan(
                clickSpan,
                string.indexOf(it.name),
                string.indexOf(it.name) + it.name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //颜色
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#d9000000")),
            0,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The range from 12 to the end covers the names and their separators. The 12 equals the
        // prefix length, so changing the prefix text means updating both color ranges.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#3C7CE6")),
            12,
            string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * The third TabData argument (a ProtocolActivity PAGE_ constant) is handed to ProtocolActivity as the page type.
     */
    private fun getClickSpan(context: Context, backType: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.toProtocol(context, backType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.black_000000_55)
                ds.isUnderlineText = false
            }
        }
    }
}
