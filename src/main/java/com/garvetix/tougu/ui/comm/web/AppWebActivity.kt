/*
 * Hosts AppWebFragment and manages the title bar around it. The bar starts hidden, and
 * setTitleStyle, setTitle or setShowTitle can show it again. When the name extra is set, it
 * overrides the title text everywhere except in the needTitle branch of setTitle. Back presses go
 * to the fragment first.
 */
package com.garvetix.tougu.ui.comm.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import org.json.JSONObject

class AppWebActivity : ModuleActivity() {
    private var defaultTitle = ""

    override fun getFragment(): BaseFragment {
        return AppWebFragment()
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        val title:String?=intent.getStringExtra("name")
        if(title.isNullOrEmpty()) defaultTitle=resources.getString(R.string.app_name)
        else defaultTitle=title
        setBarVisible(View.GONE)
    }

    fun setTitleStyle(ja: JSONObject?){
        // With a null JSON object the bar is shown with defaultTitle; with {"show":false} the bar
        // is hidden and no title is set.
        val show=ja?.optBoolean("show",true)?:true
        val title: String =ja?.optString("title",defaultTitle) ?: defaultTitle
        setBarVisible(show)
        if(show) {
            val sysName :String?=intent.getStringExtra("name")
            if(sysName.isNullOrEmpty()) setTitle(title)
            else setTitle(sysName)
        }
    }

    override fun back(): Boolean {
        val fragment = frag
        if (fragment != null) {
            // When backPage() returns true, the fragment has consumed the back press and the
            // activity stays open; otherwise the normal back handling runs.
            if ((fragment as AppWebFragment).backPage()) return true
        }
        return super.back()
    }

    fun setTitle(){
        setBarVisible(true)
        // With needTitle set, the title extra is shown, or a fixed fallback text when it is empty;
        // without needTitle, the name extra is shown, or a different fixed fallback text.
        if(intent.getBooleanExtra("needTitle",false)){
            if(intent.getStringExtra("title").isNullOrEmpty()) setTitile("正文")
            else setTitile(intent.getStringExtra("title")?:"")
        }else{
            val sysName:String?=intent.getStringExtra("name")
            if(sysName.isNullOrEmpty()) setTitile("示例应用")
            else setTitile(sysName)
        }
    }

    fun setShowTitle(title:String){
        setBarVisible(true)
        setTitile(title)
    }

    companion object {
        fun toAppWeb(
            mContext: Context?,
            url: String,
            type: Int = 0,
            needTitle: Boolean = false,
            title: String = ""
        ) {
            val intent = Intent(mContext, AppWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("mType", type)
            intent.putExtra("title", title)
            intent.putExtra("needTitle", needTitle)
            mContext?.startActivity(intent)
        }
    }
}
