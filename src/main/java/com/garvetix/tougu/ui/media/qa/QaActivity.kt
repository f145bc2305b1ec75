/*
 * Hosts one of three fragments in a single activity, choosing it from the "pageType" int extra
 * that toSelf writes and getFragment reads back.
 */
package com.garvetix.tougu.ui.media.qa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class QaActivity : ModuleActivity() {

    override fun getFragment(): BaseFragment {
        // A null intent, a missing extra or any unlisted value falls to the else branch, giving
        // QaFragment; for example, pageType 2 yields QaMyListFragment.
        return when (intent?.getIntExtra("pageType", PAGE_DEF)) {
            PAGE_DIRECTED -> QaAskFragment()
            PAGE_MY_LIST -> QaMyListFragment()
            else -> QaFragment()
        }
    }

    companion object {
        const val PAGE_DEF = 0
        const val PAGE_DIRECTED = 1
        const val PAGE_MY_LIST = 2

        /**
         * Leaving out pageType sends PAGE_DEF, which opens QaFragment.
         */
        fun toSelf(context: Context?, pageType: Int = PAGE_DEF) {
            val intent = Intent(context, QaActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        setBarGone()
    }

}
