/*
 * Opens the optional-stock editing screen inside the ModuleActivity shell. toEdit puts a page type
 * and an optional bundle into an Intent. getFragment reads the page type back to choose which
 * fragment to show. initCreate hides the shared title bar after the base setup has run.
 */
package com.garvetix.tougu.ui.market.optional

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.R
import com.garvetix.appmodule.base.ModuleActivity

class EditOptionalActivity : ModuleActivity() {

    private var pageType = 0

    companion object {

        const val PAGE_EDIT_OPTIONAL = 1

        fun toEdit(context: Context?, pageType: Int, bundle: Bundle?) {
            // The Intent is only built with a context, since Intent(null, cls) throws
            context?.let {
                val intent = Intent(context, EditOptionalActivity::class.java)
                intent.putExtra("pageType", pageType)
                intent.putExtra("data", bundle)
                context.startActivity(intent)
            }
        }
    }


    override fun getFragment(): BaseFragment? {
        // Falls back to 1 when there is no intent or no "pageType" extra, so a bare launch still
        // opens EditOptionalFragment. Any other page type makes this return null.
        pageType = intent?.getIntExtra("pageType", 1) ?: 1
        when (pageType) {
            PAGE_EDIT_OPTIONAL -> return EditOptionalFragment()
        }
        return null
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // Runs after super.initCreate so the base setup is done before the title bar is looked up
        // and hidden.
        findViewById<LinearLayout>(R.id.base_title_bar).visibility = View.GONE
    }

    private var titles: ArrayList<String>? = ArrayList()

    /**
     * titles is only cleared and set to null here, before the base class tears down.
     */
    override fun onDestroy() {
        titles?.let {
            it.clear()
            titles = null
        }
        super.onDestroy()
    }
}
