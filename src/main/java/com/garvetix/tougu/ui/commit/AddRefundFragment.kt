/*
 * Collects a refund request: the user picks an order and a reason from lists fetched through
 * CommitInfoViewModel, types a phone number and extra notes, and submits. initData wires the
 * listeners, then initHttp fires the two list requests and observes their LiveData keys along with
 * the submit result. Choices from the action-sheet dialogs land in serviceId and reasonId, and the
 * submit handler copies them with the text fields into the shared param map.
 */
package com.garvetix.tougu.ui.commit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.garvetix.applibs.dialog.ActionSheetDialog
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.RefundName
import com.garvetix.appmodule.data.RefundReason
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.ToastUtils

class AddRefundFragment : ModuleFragment(), TextWatcher {
    override fun getContentId(): Int = R.layout.fragment_addrefund
    private var nameDialog: ActionSheetDialog? = null
    private var reasonDialog: ActionSheetDialog? = null
    private var viewModel: CommitInfoViewModel? = null
    /**
     * Shared request body, empty for the initial list requests and then cleared and refilled on
     * each submit.
     */
    private var param: MutableMap<String, Any> = mutableMapOf()
    private var reasonList: List<RefundReason>? = ArrayList()
    private var nameList: List<RefundName>? = ArrayList()
    /**
     * -1 means nothing chosen yet; the submit handler refuses to send while either id is still -1,
     * checking reason before service, so with both unset only the reason prompt appears.
     */
    private var reasonId: Int = -1
    private var serviceId: Int = -1

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, CommitInfoViewModel::class.java)
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this, CommitInfoViewModel::class.java)

        requireView().findViewById<EditText>(R.id.addrefund_tel_ed).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.addrefund_extra).addTextChangedListener(this)
        requireView().findViewById<TextView>(R.id.addrefund_bnt).setOnClickListener {
            upInfo()
            if (reasonId == (-1)) {
                toast("请选择退款理由")
                return@setOnClickListener
            }
            if (serviceId == (-1)) {
                toast("请选择退款服务")
                return@setOnClickListener
            }
            // Cleared first so keys from an earlier attempt never ride along.
            param.clear()
            param["goodName"] = requireView().findViewById<TextView>(R.id.addrefund_order_name).text.toString().trim()
            param["otherReason"] = requireView().findViewById<EditText>(R.id.addrefund_extra).text.toString().trim()
            param["phone"] = requireView().findViewById<EditText>(R.id.addrefund_tel_ed).text.toString().trim()
            param["reasonId"] = reasonId
            param["serviceId"] = serviceId
            viewModel?.addRefundApply(param)
        }

        // Sets the button's starting state before any typing, and must run after
        // setOnClickListener, which marks the view clickable and would otherwise override a false
        // result; afterTextChanged keeps the state current afterwards.
        check()
        initHttp()
        initAction()
    }

    private fun initAction() {
        // A tap opens the picker only after a non-empty list has arrived; before that it does
        // nothing.
        requireView().findViewById<LinearLayout>(R.id.addrefund_reason).setOnAntiShakeClickListener {
            reasonList?.let {
                if (it.isNotEmpty()) {
                    showReasonDialog(it)
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.addrefund_order).setOnAntiShakeClickListener {
            nameList?.let {
                if (it.isNotEmpty()) {
                    showOrderDialog(it)
                }
            }
        }
    }

    private fun showReasonDialog(list: List<RefundReason>) {
        // A fresh dialog is built on every open, so it always shows the latest reasonList. Each
        // item's lambda captures its own index, so choosing item 2 sets reasonId to list[2].id and
        // shows that reason's text.
        reasonDialog = ActionSheetDialog(requireContext())
        for (index in list.indices) {
            reasonDialog?.addSheetItem(
                list[index].reason,
                ActionSheetDialog.SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    reasonId = list[index].id
                    requireView().findViewById<TextView>(R.id.addrefund_reason_name).text = list[index].reason
                })
        }
        reasonDialog?.builder()
        reasonDialog?.setTitle(getString(R.string.please_select_the_reason_for_the_refund))
        reasonDialog?.show()
    }

    private fun showOrderDialog(list: List<RefundName>) {
        nameDialog = ActionSheetDialog(requireContext())
        for (index in list.indices) {
            nameDialog?.addSheetItem(
                list[index].productName,
                ActionSheetDialog.SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    // Stores the chosen order's serviceId and shows its product name, which the
                    // submit handler later reads back as goodName.
                    serviceId = list[index].serviceId
                    requireView().findViewById<TextView>(R.id.addrefund_order_name).text =
                        list[index].productName
                })
        }
        nameDialog?.builder()
        nameDialog?.setTitle(getString(R.string.refund_order))
        nameDialog?.show()
    }


    private fun upInfo() {
        val phone = requireView().findViewById<EditText>(R.id.addrefund_tel_ed).text.toString().trim()
        val extra = requireView().findViewById<EditText>(R.id.addrefund_extra).text.toString().trim()
        // Shows a prompt for a blank phone, otherwise for blank notes; it returns nothing, so the
        // caller goes on to its id checks either way.
        if (AppUntil.isStrNull(phone)) {
            toast("请输入申请人联系电话")
            return
        }

        if (AppUntil.isStrNull(extra)) {
            toast("请输入其他补充")
        }
    }

    private fun initHttp() {
        // Both lists are requested while param is still empty, before any submit has filled it.
        viewModel?.refundName(param)
        viewModel?.refundReason(param)
        viewModel?.get("refundReason")?.observe(this, Observer<List<RefundReason>?> { list ->
            list?.run {
                // A null or empty reply keeps the previous reasonList instead of wiping it.
                if (list.isNotEmpty()) {
                    reasonList = list
                }
            }
        })
        viewModel?.get("refundName")?.observe(this, Observer<List<RefundName>?> { list ->
            if (list != null && list.isNotEmpty()) {
                nameList = list
            } else {
                ToastUtils.toast(requireContext(), "未查询到订单")
            }
        })
        // Any value emitted on this key counts as success: a toast is shown and the hosting
        // activity is closed.
        viewModel?.get("addRefundApply")?.observe(this, Observer<Any?> {
            ToastUtils.toast(requireContext(), "申请成功，请耐心等待")
            activity?.finish()
        })
    }

    private fun upImgOk(imgs: List<String>) {
        _mActivity?.runOnUiThread {

        }
    }

    /**
     * 是否填写完整
     */
    private fun check() {
        val phone = requireView().findViewById<EditText>(R.id.addrefund_tel_ed).text.toString().trim()
        val extra = requireView().findViewById<EditText>(R.id.addrefund_extra).text.toString().trim()
        // Both trimmed fields must be non-empty; with the phone filled but the notes blank,
        // isComplete is false, so the button is neither clickable nor selected.
        val isComplete = !(TextUtils.isEmpty(phone) || TextUtils.isEmpty(extra))
        requireView().findViewById<TextView>(R.id.addrefund_bnt).isClickable = isComplete
        requireView().findViewById<TextView>(R.id.addrefund_bnt).isSelected = isComplete
    }

    override fun onDestroy() {
        // Once this is null, any later viewModel?. call does nothing.
        viewModel = null
        super.onDestroy()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Both EditTexts share this watcher, so an edit to either one re-evaluates the button.
     */
    override fun afterTextChanged(s: Editable?) {
        check()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
