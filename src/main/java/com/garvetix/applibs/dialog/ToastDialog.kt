/*
 * Shows a small toast-style DialogFragment with a status icon or a loading spinner above a
 * message. Callers pass the type and text to one of the show() overloads, which store them in
 * fields and add the fragment through a transaction that tolerates state loss. onResume copies
 * them into the view, and onStart fixes the window's size and decides whether an outside tap
 * closes it. The type and text are kept only in fields, not in fragment arguments.
 */
package com.garvetix.applibs.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applib.R
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.view.SpinView

class ToastDialog : DialogFragment(){
    private var type = TYPE_SUCCESS//1错误、2消息、3成功、4警告、5加载、6无图标
    private var toastStr = ""

    companion object {
        const val TYPE_ERROR: Int = 1
        const val TYPE_INFO: Int = 2
        const val TYPE_SUCCESS: Int = 3
        const val TYPE_WARN: Int = 4
        const val TYPE_LOAD: Int = 5
        /**
         * With this type no icon is shown, because setPageInfo maps it to -1.
         */
        const val TYPE_FAIL: Int = 6
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toast_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, or the style and theme would not
        // apply.
        setStyle(STYLE_NO_TITLE, R.style.toast_dialog)
        setCancelable(true)
    }

    /**
     * The view exists by onResume, so requireView() succeeds. Running this on every resume shows
     * the latest type and text.
     */
    override fun onResume() {
        setPageInfo()
        super.onResume()
    }

    private fun setPageInfo() {
        if (type == TYPE_LOAD) {
            requireView().findViewById<ImageView>(R.id.toast_img).setVisibility(View.GONE)
            requireView().findViewById<SpinView>(R.id.toast_pro).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<ImageView>(R.id.toast_img).setVisibility(View.VISIBLE)
            requireView().findViewById<SpinView>(R.id.toast_pro).setVisibility(View.GONE)
            // The warn icon is the fallback, so an unknown type such as 9 shows it. TYPE_FAIL sets
            // -1, which fails the icon > 0 check below and hides the image, because real resource
            // ids are positive.
            var icon = R.mipmap.ic_prompt_warn;
            if (type == TYPE_ERROR) {
                icon = R.mipmap.ic_prompt_error;
            } else if (type == TYPE_INFO) {
                icon = R.mipmap.ic_prompt_info;
            } else if (type == TYPE_SUCCESS) {
                icon = R.mipmap.ic_prompt_success;
            } else if (type == TYPE_WARN) {
                icon = R.mipmap.ic_prompt_warn;
            } else if (type == TYPE_FAIL) {
                icon = -1;
            }
            if (icon > 0) {
                requireView().findViewById<ImageView?>(R.id.toast_img)?.setVisibility(View.VISIBLE)
                SimpleLoader.loadLocalImage(requireView().findViewById<ImageView>(R.id.toast_img), icon,R.mipmap.bga_pp_ic_holder_light)
            } else {
                requireView().findViewById<ImageView?>(R.id.toast_img)?.setVisibility(View.GONE)
            }
        }
        requireView().findViewById<TextView>(R.id.toast_tv).setText(toastStr)
    }

    override fun onStart() {
        super.onStart()
        //大小设置
        var width = context?.resources?.getDimension(R.dimen.dimen_120px)?.toInt() ?:120
        var height = context?.resources?.getDimension(R.dimen.dimen_120px)?.toInt() ?:120
        // setCanceledOnTouchOutside comes after this: only TYPE_LOAD ignores outside taps, so a
        // loading toast stays until it is closed in code.
        dialog?.window?.setLayout(width, height)
        // 加载中时点击弹窗外围不消失
        dialog?.setCanceledOnTouchOutside((type != TYPE_LOAD))
    }

    public fun isShowing():Boolean {
        // Checks isAdded first, so a fragment that was never shown reports false without touching
        // the dialog.
        return isAdded && dialog != null && dialog!=null && dialog!!.isShowing
    }

    /**
     * Picks default text by type. TYPE_FAIL and any unknown type fall into the else branch and get
     * the same text as TYPE_WARN.
     */
    public fun show(fm: FragmentManager, type: Int) {
        var toastStr=""
        if (type == TYPE_ERROR) {
            toastStr="操作失败"
        } else if (type== TYPE_INFO) {
            toastStr="操作提示"
        } else if (type== TYPE_SUCCESS) {
            toastStr="操作成功"
        } else if (type== TYPE_WARN) {
            toastStr="操作警告"
        } else if (type == TYPE_LOAD) {
            toastStr="正在加载"
        } else {
            toastStr="操作警告"
        }
       show(fm,type,toastStr)
    }

    /**
     * The fields are set before the transaction so that onResume reads the new values.
     */
    public fun show(fm: FragmentManager, type: Int, toastStr: String) {
        this.type = type
        this.toastStr = toastStr
        show(fm, "toastDialog")
    }

    /**
     * When the fragment is already added, it is removed and added back in the same transaction, so
     * calling show again while visible rebuilds it with the new type and text.
     * commitAllowingStateLoss lets this run after the state is saved; any exception is logged
     * through ZfLog and not rethrown.
     */
    override fun show(fm: FragmentManager, tag: String?) {
        try {
            val transaction = fm.beginTransaction()
            if (isAdded) {
                transaction.remove(this)
            }
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

}
