/*
 * Customer-service page with two tabs. The first tab opens an invoice dialog and the second opens
 * CommitInfoActivity in refund mode. The dialog reports choices back through onAction, where type
 * 1 tries to launch WeChat.
 */
package com.garvetix.tougu.ui.account.self

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.commit.CommitInfoActivity
import com.garvetix.tougu.weiget.dialog.InvoiceApplyDialog
import com.garvetix.tougu.weiget.dialog.InvoiceApplyListener

import kotlinx.android.synthetic.main.fragment_client_service.*

class ClientServiceFragment: ModuleFragment(), InvoiceApplyListener {

    override fun getContentId(): Int = R.layout.fragment_client_service

    // Refers to the dialog only while it is showing; the dismiss listener clears it.
    private var dialog: InvoiceApplyDialog? = null

    override fun isCanShowStutus(): Boolean = false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initAction()
    }

    private fun initAction() {

        client_service_tab_one.setOnClickListener {
            showInvoiceDialog()
        }

        client_service_tab_two.setOnClickListener {
            CommitInfoActivity.toBack(context,CommitInfoActivity.PAGE_REFUND)
        }
    }

    // 开发票
    private fun showInvoiceDialog() {
        // Each tap creates a fresh dialog with this fragment as its listener, replacing any
        // earlier reference.
        dialog = InvoiceApplyDialog(requireContext(), this)
        dialog?.setOnDismissListener {
            dialog = null
        }
        dialog?.show()
    }

    override fun onAction(type: Int, info: String) {
        // 1 如何开发票
        if(type == 1){
            openWechat()
        }
    }

    // 打开微信客服
    private fun openWechat() {
        // Any exception from launching, such as a missing WeChat app, is caught and the
        // no-WeChat message is shown.
        try {
            val intent = Intent()
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Needed because the target is another app's launcher activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        } catch (e: Exception) {
            toast(getString(R.string.no_wechat))
        }
    }

}
