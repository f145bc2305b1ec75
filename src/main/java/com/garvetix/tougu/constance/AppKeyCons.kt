/*
 * Holds app-wide keys and identifiers as compile-time string constants. Beside them sit mutable
 * global values (token, theme flag, login flags, unread count, PDF folder) that any code can read
 * or change through this singleton.
 */
package com.garvetix.tougu.constance

import com.garvetix.applibs.AppAppliction
import java.io.File

/**
 * Fields are initialized when the object is first accessed. allFile needs AppAppliction.appliction
 * to be set by then, or the !! throws NullPointerException.
 */
object AppKeyCons {
    //友盟key
    const val APP_KEY = "YOUR_UMENG_APP_KEY"

    const val BUGLY_KEY = "YOUR_BUGLY_KEY"

    const val CHANNEL = "Umeng"

    const val OPPO_KEY = "YOUR_OPPO_KEY"

    const val OPPO_SECRET = "YOUR_OPPO_SECRET"

    //融云key
    const val RONG_APPKEY = "YOUR_RONG_APPKEY"

    const val MESSAGE_SECRET = "YOUR_MESSAGE_SECRET"

    const val MI_KEY = "YOUR_MI_KEY"

    const val MEI_ZU_ID = "YOUR_MEI_ZU_ID"

    const val MEI_ZU_KEY = "YOUR_MEI_ZU_KEY"

    const val ALI_PHONE = "YOUR_ALI_PHONE_AUTH_SECRET"

    const val WEIXIN_APPID = "YOUR_WEIXIN_APPID"

    const val PHONE_APPID = "YOUR_PHONE_APPID"

    const val MI_ID = "YOUR_MI_ID"

    //友盟token
    var UMENG_TOKEN = ""

    var IS_BLACK = true

    //PDF文件保存目录
    var allFile = ("${AppAppliction.appliction!!.getExternalFilesDir(null)}" + File.separator
            + "pdfFile" + File.separator)

    @Deprecated("")
    var LOGIN_STATE: Boolean = false

    @Deprecated("")
    var LOGIN_HOME_STATE: Boolean = false

    var LOGIN_MAIN_STATE: Boolean = false

    var LOGIN_LIVE_STATE: Boolean = false

    //未读消息数
    var UNREAD_MESSAGE = 0
    var IS_GOTO_STOCK_MAIN = false


}
