/*
 * Checks whether the app may post notifications. One check calls AppOpsManager's checkOpNoThrow by
 * reflection, passing the OP_POST_NOTIFICATION code, the app uid and the package name. It treats
 * only MODE_ALLOWED as enabled and any reflection failure as disabled. The other check asks
 * NotificationManagerCompat directly.
 */
package com.garvetix.tougu.utils

import android.app.AppOpsManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.garvetix.applibs.until.ZfLog

/******************************************
 * 类描述：判断是否开启通知栏权限工具类
 *
 ******************************************/
object NotificationUtil {
    /**
     * 判断通知权限
     */
    fun isNotificationEnabled(mContext: Context): Boolean {
        val mAppOps = mContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mContextInfo = mContext.getApplicationInfo()
        val mPkgName = mContext.getApplicationContext().getPackageName()
        val mUid = mContextInfo.uid

        val appOpsClass: Class<*>
        try {
            appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod =
                appOpsClass.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java
                )
            val opPostNotificationValue =
                appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
            // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
            val value = opPostNotificationValue.get(Integer.TYPE) as Int
            return (checkOpNoThrowMethod.invoke(
                mAppOps,
                value,
                mUid,
                mPkgName
            ) as Int == AppOpsManager.MODE_ALLOWED)

        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }

        // This is reached only when a reflective lookup or the invoke call throws.
        return false
    }


    /**
     * 使用系统方式判断是否开启通知权限
     *
     * @return true: 开启通知 false: 未开启通知
     */
    fun checkNotificationsEnabled(context: Context?): Boolean {
        // A null context throws here because of `!!`.
        val notificationManagerCompat = NotificationManagerCompat.from(context!!)
        return notificationManagerCompat.areNotificationsEnabled()
    }
}
