/*
 * Handles the upgrade dialog's actions. Type 1 downloads the APK at the fragment's appVersion link
 * and feeds progress, completion and failure back into the fragment's upgradeDialog. Type 2 closes
 * the dialog, and other types do nothing. fragment.appVersion must be set before a type 1 action
 * arrives.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.utils.downapk.DownloadApk
import com.garvetix.tougu.weiget.dialog.UpgradeListener
import java.io.File

class SelfInfoUpgradeListener(private val fragment: SelfInfoFragment) : UpgradeListener {
    override fun onAction(type: Int, info: String) {
        if (type == 1) {
            // The !! throws if appVersion has not been loaded yet, so type 1 must only fire after
            // the version response is stored on the fragment.
            val linkUrl: String = fragment.appVersion!!.linkUrl
            val version: String = fragment.appVersion!!.version
            DownloadApk.downloadApk(
                linkUrl,
                version
            ) downloadApk@{ code: Int, info: String?, present: Int, fileSize: Int, _: Int, _: File? ->
                //回调在子线程
                val activity = fragment.activity
                // A detached fragment or missing activity means there is no dialog left to update,
                // so this callback is dropped.
                if (activity == null || fragment.isDetached) {
                    return@downloadApk
                }
                // Download callbacks arrive on a worker thread, so dialog updates are posted to
                // the UI thread. The activity check above skips updates once the fragment is gone.
                activity.runOnUiThread {
                    when (code) {
                        // 下载进度
                        0 -> {
                            fragment.upgradeDialog?.setPresent(present)
                            // fileSize is in bytes and is shown in megabytes to two decimals. For
                            // example, 5242880 becomes "5.00Mb".
                            fragment.upgradeDialog?.setSize(
                                String.format(
                                    "%.02fMb",
                                    fileSize / 1024.0 / 1024.0
                                )
                            )
                        }
                        // 下载完成
                        200 -> {
                            fragment.upgradeDialog?.dismiss()
                        }
                        // 其余均为下载失败
                        else -> {
                            ToastUtils.toast(activity, info)
                            // The re-download option is only offered while the dialog is still
                            // visible, so a dismissed dialog is not reopened.
                            if (fragment.upgradeDialog != null && fragment.upgradeDialog!!.isShowing) {
                                fragment.upgradeDialog?.reDownloadShow()
                            }
                        }
                    }
                }
            }
        } else if (type == 2) {
            // Type 2 only closes the dialog and leaves any running download alone.
            fragment.upgradeDialog?.dismiss()
        }
    }
}
