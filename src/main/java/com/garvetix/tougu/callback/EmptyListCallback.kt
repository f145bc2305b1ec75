/*
 * Empty-list state view that inflates layout_list_empty and colors its EmptyNothingTxt text white
 * in the dark theme or translucent black otherwise. Theme changes are kept in isDark, so a change
 * that arrives before onViewCreate still takes effect once the view exists.
 */
package com.garvetix.tougu.callback

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.loadsir.callback.Callback
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.comm.PageThemeChange

class EmptyListCallback : Callback(), PageThemeChange {
    private var isDark = false
    private var nothingTxt: TextView? = null
    private var layoutView: View? = null
    override fun getLayout(): Int = R.layout.layout_list_empty

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
        layoutView = view
        nothingTxt = view?.findViewById(R.id.EmptyNothingTxt)
        setThemeChange(isDark)
    }

    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        this.isDark = isDark
        setThemeChange(isDark)
    }

    private fun setThemeChange(isDark: Boolean) {
        // nothingTxt is null until onViewCreate runs, and the stored isDark is applied there
        // instead.
        if (nothingTxt != null) {
            nothingTxt!!.setTextColor(Apps.instance().resources.getColor(if (isDark) R.color.white else R.color.black_000000_40))
        }
    }
}
