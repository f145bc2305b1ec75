/*
 * Opens a screen whose single fragment is chosen by the "pageType" extra. toEdit builds that
 * intent and also passes a bundle under "data", and getFragment reads the type back. Only
 * PAGE_EDIT_OPTIONAL maps to a fragment, and a missing extra or missing intent falls back to it.
 * Any other value yields null. The base title bar is hidden after the base setup runs.
 */
package com.garvetix.tougu.ui.optional

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class EditOptionalActivity: ModuleActivity()  {

    companion object{
        const val PAGE_EDIT_OPTIONAL = 1

        /**
         * @param pageType PAGE_EDIT_OPTIONAL
         */
        fun toEdit(context: Context? , pageType: Int, bundle: Bundle?){
            val intent = Intent(context, EditOptionalActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("data",bundle)
            // With a null context, the intent is built but no activity starts.
            context?.startActivity(intent)
        }
    }

    private var pageType = 0
    private var titles: ArrayList<String>? = arrayListOf()

    override fun getFragment(): BaseFragment? {
        pageType = intent?.getIntExtra("pageType", PAGE_EDIT_OPTIONAL) ?: PAGE_EDIT_OPTIONAL
        when(pageType){
            PAGE_EDIT_OPTIONAL -> {
                return EditOptionalFragment()
            }
        }
        return null
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // Placed after super.initCreate so the base class's setup runs before its title bar is
        // hidden.
        findViewById<LinearLayout>(R.id.base_title_bar).visibility = View.GONE
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }
}
