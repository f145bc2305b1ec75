/*
 * Offers a centered prompt whose tappable row takes the user to the system settings where the
 * app's notifications can be turned on. Only the one-argument constructor records the context,
 * which gotoNotificationSetting uses for the package name and to start the settings screen.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class MessageOpenDialog : Dialog {
    private var mContext: Context? = null

    constructor(context: Context) : super(context, R.style.dataselectstyle) {

        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    )

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message_open)
        val params = this.window?.attributes
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.window?.setAttributes(params)
        this.window?.setGravity(Gravity.CENTER)
        findViewById<LinearLayout>(R.id.ll_open).setOnAntiShakeClickListener {
            gotoNotificationSetting()
        }
    }

    /**
     * The dialog is dismissed first. It then tries the per-channel notification settings screen,
     * passing the package and the fixed channel id under the platform extra keys and also under
     * the plain app_package and app_uid keys.
     */
    fun gotoNotificationSetting() {
        dismiss()
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext!!.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "channelId")
            intent.putExtra("app_package", mContext!!.packageName)
            intent.putExtra("app_uid", "channelId")
            mContext!!.startActivity(intent)
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", mContext!!.getPackageName(), null)
            intent.data = uri
            mContext!!.startActivity(intent)
        }
    }
}
