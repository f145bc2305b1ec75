package com.garvetix.applibs.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager

object SupportHelper {

    /** Opens the soft keyboard for view (after giving it focus); null does nothing. */
    fun showSoftInput(view: View?) {
        if (view == null) return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        view.postDelayed({ imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }, 200)
    }

    /** Closes the soft keyboard of view's window. */
    fun hideSoftInput(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The last added fragment of fragmentClass in fragmentManager, or null. */
    fun <T : ISupport.ISupportFragment> findFragment(fragmentManager: FragmentManager, fragmentClass: Class<T>): T? {
        val found = fragmentManager.fragments.lastOrNull { it.javaClass == fragmentClass } ?: return null
        return fragmentClass.cast(found)
    }
}
