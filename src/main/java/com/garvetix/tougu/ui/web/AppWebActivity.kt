/*
 * Opens a web page screen that hosts an AppWebFragment and controls its title bar. Callers start
 * it through toAppWeb, which packs the url, type, title and needTitle flag into the intent. The
 * title methods later read those extras back, plus a "name" extra, to decide what the bar shows.
 * initCreate hides the bar and stores the fallback title that setTitleStyle uses.
 */
package com.garvetix.tougu.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import org.json.JSONObject

class AppWebActivity : ModuleActivity() {

    override fun getFragment(): BaseFragment {
        return AppWebFragment()
    }

    companion object {


        fun toAppWeb(
            mContext: Context?,
            url: String,
            type: Int =0,
            needTitle: Boolean = false,
            title: String = ""
        ) {
            val intent = Intent(mContext, AppWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("mType", type)
            intent.putExtra("title", title)
            intent.putExtra("needTitle", needTitle)
            // With a null context no activity is started.
            mContext?.startActivity(intent)
        }
    }




    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // The fallback title is the "name" extra when it is non-empty, otherwise the app name.
        defaultTitle = intent.getStringExtra("name").takeIf { !it.isNullOrEmpty() } ?: resources.getString(R.string.app_name)
        setBarVisible(View.GONE)
    }
    //修改title样式
    fun setTitleStyle(style: JSONObject?) {
        // A null style or a missing key means the bar is shown and titled with defaultTitle. A
        // non-empty "name" extra still wins over the JSON title.
        val show = style?.optBoolean("show", true) ?: true
        val title = style?.optString("title", defaultTitle) ?: defaultTitle
        setBarVisible(show)
        if (show) setTitle(intent.getStringExtra("name").takeIf { !it.isNullOrEmpty() } ?: title)
    }
    override fun back(): Boolean {
        // The fragment steps back in its own page first; the base class's result is returned
        // either way.
        getFrag()?.let {
            (it as AppWebFragment).backPage()
        }
        return super.back()
    }
    private var defaultTitle ="" //默认标题

    fun setTitle() {
        setBarVisible(true)
        // toAppWeb stores needTitle as a Boolean, so the boolean check is what matches its
        // intents. The title extra is then used, or fixed text when it is empty.
        if(intent.getStringExtra("needTitle") != null || intent.getBooleanExtra("needTitle",false)){
         if(intent.getStringExtra("title")!!.isNotEmpty()){
             setTitile(intent.getStringExtra("title")!!)
         }else{
             setTitile("正文")
         }
        }else{
            if(intent.getStringExtra("name").isNullOrEmpty()){
                setTitile("示例应用")
            }else{
                setTitile(intent.getStringExtra("name")!!)
            }
        }
    }

    fun setShowTitle(title : String){
        setBarVisible(true)
        setTitile(title)
    }
}
