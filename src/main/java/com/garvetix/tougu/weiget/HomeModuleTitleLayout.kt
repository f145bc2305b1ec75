/*
 * Title row for a module: setTitleOrType sets the title text and hides the right-hand text and
 * icon.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R

class HomeModuleTitleLayout constructor(context: Context, attrs: AttributeSet?) :
  LinearLayout(context, attrs) {
    private var type=0
    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_module, this)
    }

    /**
     * type is only stored, and every call hides both side views again.
     */
    fun setTitleOrType(type:Int,titleStr:String){
        this.type=type
        findViewById<TextView>(R.id.home_module_title_tv).text=titleStr
        findViewById<TextView>(R.id.home_module_title_right).visibility= GONE
        findViewById<AppImageView>(R.id.home_module_title_icon).visibility= GONE
    }
}
