/*
 * Hosts one of eight account pages, chosen by the "pageType" intent extra, and gives it a matching
 * title. getFragment reads the extra and stores it in pageType. initCreate then uses that stored
 * value to pick the title, so getFragment has to run first. The toSelf helpers start the activity.
 */
package com.garvetix.tougu.ui.account.self

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.R
import com.garvetix.appmodule.base.ModuleActivity

class UserSelfInfoActivity : ModuleActivity() {

    private var titles: ArrayList<String>? = ArrayList()
    override fun getFragment(): BaseFragment? {
        // A missing intent or extra falls back to 1, the PAGE_SELF page.
        var pageType: Int = intent?.getIntExtra("pageType", 1) ?: 1
        this.pageType = pageType
        return when (pageType) {
            PAGE_SELF -> SelfInfoFragment()
            PAGE_ACCOUNT -> AccountInfoFragment()
            PAGE_EDIT_NAME -> EditNameFragment()
            PAGE_KF_SERVICE -> VipServiceFragment()
            PAGE_BIND_PHONE -> BindPhoneFragment()
            PAGE_MY_FOLLOW -> MyFollowFragment()
            PAGE_MY_SUB -> MySubFragment()
            // Binding and changing a phone number both open BindPhoneFragment; here only the title
            // differs.
            PAGE_CHANGE_PHONE -> BindPhoneFragment()
            else -> null
        }
    }

    private var pageType = 0
    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // The order matches the PAGE_ constants, so index pageType - 1 gives each page's title.
        // For example, PAGE_MY_SUB (7) picks index 6, "我的订阅".
        titles = arrayListOf<String>(
            "我的",
            "基本信息",
            "昵称修改",
            "尊享服务",
            "绑定手机号",
            "我的关注",
            "我的订阅",
            "更换手机号"
        )
        setTitile(titles!!.get(pageType - 1))
        // On the nickname page the right-hand title text is set to the save label but stays
        // hidden.
        if (pageType == PAGE_EDIT_NAME) {
            setRightTvVis(View.GONE)
            setRightTvText("保存")
            // The save button is hidden, so its click does nothing
            findViewById<View>(R.id.base_title_right_tv).setOnClickListener { }
        }
    }

    companion object {
        const val PAGE_SELF = 1
        const val PAGE_ACCOUNT = 2
        const val PAGE_EDIT_NAME = 3
        const val PAGE_KF_SERVICE = 4
        const val PAGE_BIND_PHONE = 5
        const val PAGE_MY_FOLLOW = 6
        const val PAGE_MY_SUB = 7
        const val PAGE_CHANGE_PHONE = 8
        /**
         * With a null context nothing is started.
         */
        fun toSelf(context: Context?, pageType: Int) {
            val intent = Intent(context, UserSelfInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        /**
         * Starts the given intent unchanged. If it targets this activity without a "pageType"
         * extra, getFragment falls back to PAGE_SELF.
         */
        fun toSelf(context: Context?, intent: Intent) {
            context?.startActivity(intent)
        }
    }

    override fun onDestroy() {
        // Releases the title list when the activity is destroyed; only initCreate reads it.
        if(titles!=null) titles!!.clear()
        titles = null
        super.onDestroy()

    }
}
