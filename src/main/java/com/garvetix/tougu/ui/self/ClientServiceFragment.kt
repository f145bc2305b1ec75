/*
 * Handles two tappable tabs. The first opens an InvoiceApplyDialog with this fragment as its
 * listener. The second opens CommitInfoActivity through toBack with the argument 2. When the
 * dialog reports action type 1, the WeChat launcher activity is started through an explicit
 * component, and every other type is ignored.
 */
package com.garvetix.tougu.ui.self

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.dialog.InvoiceApplyDialog
import com.garvetix.tougu.dialog.InvoiceApplyListener
import com.garvetix.tougu.ui.commit.CommitInfoActivity

class ClientServiceFragment : ModuleFragment(), InvoiceApplyListener {
    /**
     * Holds the dialog while it is on screen. Each tap on the first tab creates a new dialog.
     */
    private var dialog: InvoiceApplyDialog? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initAction()
    }

    private fun initAction() {
        requireView().findViewById<LinearLayout>(R.id.client_service_tab_one).setOnClickListener {
            showInvoiceDialog() }

        requireView().findViewById<LinearLayout>(R.id.client_service_tab_two).setOnClickListener {
            CommitInfoActivity.toBack(this@ClientServiceFragment.context,2)
        }
    }

    private fun showInvoiceDialog(){
        dialog = InvoiceApplyDialog(requireContext(),this)
        // Clearing the reference on dismiss lets the dismissed dialog be released.
        dialog?.setOnDismissListener({
            dialog = null
        })

        dialog?.let {
            it.show()
        }
    }

    /**
     * The info string is not used. Only type 1 leads to any action.
     */
    override fun onAction(type: Int, info: String) {
        if (type == 1){
            openWechat()
        }
    }

    private fun openWechat(){
        // Any exception is swallowed, for example when WeChat is not installed, so the user gets
        // no feedback.
        try {
            val intent = Intent()
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action=Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Starts the target app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        }catch (e :Exception){

        }

    }

    override fun getContentId(): Int {
       return R.layout.fragment_client_service
    }

    override fun isCanShowStutus(): Boolean {
       return false
    }

}
