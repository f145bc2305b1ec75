/*
 * Hosts a WebBottomFragment on a screen with the title bar hidden and the layout colour set to
 * black_000000_20, opened through toAppWeb with the page URL and display options as intent extras.
 */
package com.garvetix.tougu.ui.comm.web

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

import org.json.JSONObject

class WebBottomActivity : ModuleActivity() {
    private var defaultTitle = ""


    companion object {
        /**
         * Puts url, mType, title and needTitle into the intent; with a null context nothing is
         * started.
         */
        fun toAppWeb(mContext: Context?, url: String, type: Int = 0, needTitle: Boolean = false, title: String = "") {
            val intent = Intent(mContext, WebBottomActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("mType", type)
            intent.putExtra("title", title)
            intent.putExtra("needTitle", needTitle)
            mContext?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment {
        return WebBottomFragment()
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        setBarVisible(View.GONE)
        setLayoutColor(R.color.black_000000_20)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // The orientation request is dropped only on API level 26 exactly; every other level
        // passes it to the superclass.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    override fun isV26Transaction(): Boolean {
        return true;
    }

    override fun back(): Boolean {
        // Lets the hosted fragment step back through its own pages first. The cast holds because
        // getFragment supplies a WebBottomFragment, and the superclass result still decides the
        // return value.
        val frag = this.frag
        if (frag != null) {
            (frag as WebBottomFragment).backPage()
        }
        return super.back()
    }

    fun setShowTitle(title: String) {
    }


    fun setTitleStyle(ja: JSONObject?) {

    }


    fun setTitle() {


    }


}
