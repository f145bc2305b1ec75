/*
 * Presents an update prompt with the version and release notes, and turns into a download progress
 * panel once the user starts the update. It downloads nothing itself: it reports choices through
 * UpgradeListener.onAction, with type 1 to start and type 2 to cancel a mandatory update. The
 * caller then drives the panel with setPresent, setSize and reDownloadShow. The isUpData flag,
 * fixed at construction, changes three things: the cancel label, where the cancel tap is routed,
 * and who handles the back key.
 */
package com.garvetix.tougu.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.utils.downapk.DownloadApk

import java.io.File

class UpgradeDialog: Dialog,View.OnClickListener {
    private var mContext: Context? = null
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    }
    private var listener : UpgradeListener? = null
    private var version:String = ""
    private var des:String = ""

    /**
     * True for a mandatory update; the other constructors leave it false.
     */
    private var isUpData:Boolean = false
    constructor(context: Context,listener: UpgradeListener?,version:String,des:String,isUpData:Boolean) : super(context, R.style.dataselectstyle) {
        this.mContext = context
        this.listener = listener
        this.version = version
        this.des = des
        this.isUpData = isUpData
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_dialog)
        val params =  window?.attributes
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.CENTER)
        // Outside touches are ignored, so only the buttons and the back key can close it.
        setCanceledOnTouchOutside(false)
        initView()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpData) {
                // Requires the context to be a MainActivity, otherwise the cast throws; the result
                // of the activity's back() decides whether the key is consumed.
                return (mContext as MainActivity).back()
            }
            else {
                dismiss()
                return true
            }
        }
        else {
            return super.onKeyDown(keyCode, event)
        }
    }


    private fun initView(){
        if (isUpData) {
            findViewById<TextView>(R.id.tv_upgrade_cancel).setText("取消并退出")
        }
        else {
            findViewById<TextView>(R.id.tv_upgrade_cancel).setText("暂不更新")
        }
        findViewById<TextView>(R.id.upgrade_bnt).setOnClickListener{
            // Switches to progress mode: the button is disabled so that repeated taps cannot send
            // type 1 again, and cancel is hidden while downloading.
            findViewById<TextView>(R.id.upgrade_bnt).setText("正在下载...")
            findViewById<TextView>(R.id.upgrade_bnt).isEnabled = false
            findViewById<TextView>(R.id.tv_upgrade_cancel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_down).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_down_percent).visibility = View.VISIBLE
            listener?.onAction(1, "")
        }
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            // The close icon reuses the cancel handler, so it follows the same isUpData rule.
            findViewById<TextView>(R.id.tv_upgrade_cancel).performClick()
        }
        findViewById<TextView>(R.id.tv_upgrade_cancel).setOnClickListener {
            if (isUpData) {
                listener?.onAction(2, "")
            } else {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.upgrade_msg).text = des
        findViewById<TextView>(R.id.upgrade_version).text = "V" + version
    }

    fun reDownloadShow() {
        // Undoes the progress mode set by the start button's handler, except that the cancel label
        // stays hidden; tapping the button again sends another type 1.
        findViewById<TextView>(R.id.upgrade_bnt).isEnabled = true
        findViewById<TextView>(R.id.upgrade_bnt).setText("继续下载")
        findViewById<LinearLayout>(R.id.ll_down).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ll_down_percent).visibility = View.GONE
    }

    fun setPresent(present:Int) {
        // ProgressBar clamps the value to its range, which is 0 to 100 unless the layout sets
        // another max.
        findViewById<ProgressBar>(R.id.pb_percent).progress = present
    }

    fun setSize(size:String) {
        findViewById<TextView>(R.id.tv_down).text = "下载中   $size"
    }

    //删除下载目录中以应用名命名的目录及其中的文件
    fun deleteDirWihtFile() {
        var externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) //得到filePath文件绝对路径
        var absolutePath = externalStoragePublicDirectory.absolutePath
        // A child path starting with a slash still resolves inside Downloads, giving
        // Downloads/<app name>.
        val file = File(absolutePath,"/"+ DownloadApk().getAppName(context))
        if (file.exists() && file.isDirectory) {
            for (file in file.listFiles()) {
                // Only plain files are removed; if a subfolder exists, the directory stays
                // non-empty and its delete returns false without throwing.
                if (file.isFile) {
                    file.delete() // 删除所有文件
                }
            }
            file.delete() // 删除目录本身
        }
    }

    override fun onClick(v: View) {
    }
}
