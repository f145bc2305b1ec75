/*
 * Shows a centered dialog that offers a chat-app shortcut, an online-service entry and a close
 * icon, and logs user behavior through KingViewModel. onCreate fills in the optional title and
 * content, wires the views in initView, then gets the view model from the hosting
 * FragmentActivity. It then records the serviceId and serviceType that opened the dialog. Each tap
 * on an action records an eventType 1 entry with its own model key, and every dismissal, however
 * it happens, records an eventType 2 entry. Without a FragmentActivity context the view model
 * stays null and nothing is recorded.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

import com.garvetix.applibs.until.AppUntil
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.AppHelper

import org.json.JSONObject

/**
 * 购买课程
 */
class BuyCourseDialog : Dialog, View.OnClickListener {
    /**
     * Only the three dataselectstyle constructors set this; the other two leave it null, which
     * turns off both the view model lookup and the chat-app launch.
     */
    private var mContext: Context? = null
    private var title: String = ""
    /**
     * These default to empty strings, so the opening record still carries both keys when a
     * constructor leaves them out.
     */
    private var serviceId: String = ""
    private var serviceType: String = ""
    private var content: String = ""
    private var kingViewModel: KingViewModel? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, serviceId: String, serviceType: String) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.serviceId = serviceId
        this.serviceType = serviceType
    }

    constructor(context: Context, title: String, serviceId: String, serviceType: String) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.title = title
        this.serviceId = serviceId
        this.serviceType = serviceType
    }

    constructor(context: Context, title: String, content: String, type: Int) : super(context, R.style.dataselectstyle) {
        mContext = context
        this.title = title
        this.content = content
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_course)
        val window = window
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        getWindow()?.attributes = params
        getWindow()?.setGravity(Gravity.CENTER)
        // An empty title or content keeps whatever text the layout defines.
        if (title.length > 0) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.setText(title)
        }
        if (content.length > 0) {
            val tvContent = findViewById<TextView>(R.id.tv_content)
            tvContent.setText(content)
        }
        // The listeners read kingViewModel at tap time, not when they are attached, so assigning
        // it after this call still reaches them.
        initView()
        // The records go through the view model of the activity that shows the dialog.
        (mContext as? FragmentActivity)?.let { kingViewModel = AppUntil.obtainViewModel(it, KingViewModel::class.java) }
        try {
            val behavior = JSONObject()
            behavior.put("serviceId", serviceId)
            behavior.put("serviceType", serviceType)
            // The opening record goes through saveNewBehaviorNoAuth, while tap and dismiss records
            // use saveBehavior. Any exception while building or saving is swallowed, so the dialog
            // still shows.
            kingViewModel?.saveNewBehaviorNoAuth(behavior)
        } catch (e: Exception) {
        }

    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val behavior = JSONObject()
                behavior.put("model", "app.no_permission_page.wechat_assistant")
                behavior.put("eventType", 1)
                kingViewModel?.saveBehavior(behavior)
                toWeChat(mContext)
                // Dismissing here also fires the dismiss listener below, so this one tap produces
                // two records.
                dismiss()
            }

        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })

        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val behavior = JSONObject()
                behavior.put("model", "app.no_permission_page.online_service")
                behavior.put("eventType", 1)
                kingViewModel?.saveBehavior(behavior)
                // This action leaves the dialog open and opens the message screen, or the login
                // page when AppHelper.isImLogin is false.
                if (AppHelper.isImLogin()) {
                    RongMsgActivity.toMsg(context)
                } else {
                    AppHelper.toLoginPage(context)
                }
            }

        })

        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                val behavior = JSONObject()
                behavior.put("model", "app.no_permission_page.access_time")
                behavior.put("eventType", 2)
                kingViewModel?.saveBehavior(behavior)
            }

        })
    }

    /**
     * 打开微信
     */
    fun toWeChat(context: Context?) {
        // Builds an explicit launcher intent for the chat app's main activity.
        // FLAG_ACTIVITY_NEW_TASK lets it start from a context that need not be an activity. If the
        // app is missing, startActivity throws ActivityNotFoundException and a toast asks the user
        // to install it.
        try{
            val intent = Intent(Intent.ACTION_MAIN)
            val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = comp
            mContext?.startActivity(intent)
        }catch (e: ActivityNotFoundException){
            Toast.makeText(mContext,"检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(v: View) {
    }
}
