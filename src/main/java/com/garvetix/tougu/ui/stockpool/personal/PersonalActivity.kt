/*
 * Opens a screen with its bar hidden that hosts PersonalFragment. toSelfPage is the entry point
 * and packs pageType and date into the launching Intent.
 */
package com.garvetix.tougu.ui.stockpool.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class PersonalActivity : ModuleActivity() {
    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        this.setBarGone()
    }

    override fun getFragment(): BaseFragment {
        // Falls back to 0 when there is no intent or no pageType extra.
        val type = intent?.getIntExtra("pageType", 0) ?: 0
        return PersonalFragment()
    }

    companion object {
        const val PAGE_DEF = 0
        fun toSelfPage(context: Context?, pageType: Int = 0, date: String?=null) {
            val intent = Intent(context, PersonalActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("date", date)
            // With a null context the Intent is built but no screen starts.
            context?.startActivity(intent)
        }
    }
}
