/*
 * Shows one of four fixed info pages: toProtocol puts the page number into the intent, getFragment
 * reads it into pageType, and initCreate picks the matching title.
 */
package com.garvetix.tougu.ui.protocol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class ProtocolActivity : ModuleActivity() {
    private var pageType = 1

    private var titles: ArrayList<String>? = ArrayList()

    public override fun getFragment(): BaseFragment {
        // A missing intent or extra defaults to page 1.
        pageType = getIntent()?.getIntExtra("pageType", 1) ?: 1
        return ProtocolFragment()
    }

    public override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)

        /**
         * 设置页面风格
         */
        setBlueBar()

        // Titles follow the PAGE_ constants: pageType 3 (PAGE_POLICY) selects index 2, so pageType
        // must stay within 1 to 4.
        titles = arrayListOf("关于我们", "免责声明", "隐私政策", "用户协议")
        pageType?.let {
            titles?.get(it - 1)?.let {
                setTitile(it)
            }
        }
    }

    public override fun onDestroy() {
        // Empties and drops the list before the base class tears down.
        titles?.clear()
        titles = null
        super.onDestroy()
    }

    companion object {
        const val PAGE_ABOUT: Int = 1
        const val PAGE_STATEMENT: Int = 2
        const val PAGE_POLICY: Int = 3
        const val PAGE_AGREEMENT: Int = 4

        fun toProtocol(context: Context?, pageType: Int) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }
    }
}
