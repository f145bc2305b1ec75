/*
 * Shows one of six personal-info screens in a single activity, chosen by the int extra "pageType"
 * whose values are the PAGE_ constants. getFragment reads the extra into pageType and builds the
 * matching fragment, and initCreate then uses the same pageType to pick the title and, for name
 * editing, the right-hand title text. toSelf is the entry point that starts the activity.
 */
package com.garvetix.tougu.ui.self

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

/**
 * 基本信息
 * **/
class UserSelfInfoActivity : ModuleActivity() {

    /**
     * Starts at 0 and is set only in getFragment, so the title lookup in initCreate depends on
     * getFragment having run first.
     */
    private var pageType = 0
    private var titles: ArrayList<String>? = arrayListOf()

    override fun getFragment(): BaseFragment? {
        // A missing extra or a null intent falls back to PAGE_SELF.
        pageType = intent?.getIntExtra("pageType", PAGE_SELF) ?: PAGE_SELF
        return when (pageType) {
            PAGE_SELF -> SelfInfoFragment()
            PAGE_ACCOUNT -> AccountInfoFragment()
            PAGE_EDIT_NAME -> EditNameFragment()
            PAGE_KF_SERVICE -> VipServiceFragment()
            PAGE_BIND_PHONE -> BindPhoneFragment()
            PAGE_MY_FOLLOW -> MyFollowFragment()
            else -> null
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)

        titles =
            arrayListOf(
                "我的",
                "基本信息",
                "昵称修改",
                "尊享服务",
                "",
                "我的关注"
            )

        // Page numbers start at 1, so the list index is pageType - 1: PAGE_EDIT_NAME (3) gives
        // index 2, "昵称修改".
        setTitile(titles!![pageType - 1])
        if (pageType == PAGE_EDIT_NAME) {
            rightTvVis = View.GONE
            setRightTvText("保存")
            findViewById<View>(R.id.base_title_right_tv).setOnClickListener {

            }
        }

        setBlueBar()
    }

    override fun onDestroy() {
        // The list is emptied and the reference dropped when the activity is destroyed.
        titles?.clear()
        titles = null
        super.onDestroy()
    }

    companion object {
        const val PAGE_ACCOUNT = 2
        const val PAGE_EDIT_NAME = 3

        const val PAGE_KF_SERVICE = 4

        const val PAGE_BIND_PHONE = 5

        const val PAGE_MY_FOLLOW = 6

        const val PAGE_SELF = 1
        /**
         * Puts the page number into the "pageType" extra and starts the activity only when a
         * context is given.
         */
        fun toSelf(context: Context?, pageType: Int) {
            val intent = Intent(context, UserSelfInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * The caller's intent is started as-is; without a "pageType" extra the activity shows
         * PAGE_SELF.
         */
        fun toSelf(context: Context?, intent: Intent) {
            if (context != null) {
                context.startActivity(intent)
            }
        }
    }
}
