/*
 * Hosts a nine-turn list page. It shows NineTurnMainFragment when mHistoryType is 0 and
 * NineTurnListFragment otherwise. The title comes from the history flag and showType, and the
 * right title button opens the indicator help web page. The companion functions build the launch
 * intent, putting every page setting in as an extra.
 */
package com.garvetix.tougu.ui.skill.change

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity

class NineTurnListActivity : ModuleActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // initTitle reads mHistoryType, which getFragment sets; if getFragment has not run yet,
        // the title uses the default 0.
        initTitle()
    }

    private var mHistoryType = 0
    override fun getFragment(): BaseFragment {
        // A missing extra gives 0, which selects the current-data fragment.
        mHistoryType = intent.getIntExtra("mHistoryType",0)
        return if(mHistoryType == 0) NineTurnMainFragment() else NineTurnListFragment()
    }


    private fun initTitle() {
        val showType = intent.getIntExtra("showType", 0)

        // Four titles in all, e.g. mHistoryType 1 with showType 1 gives "上涨历史".
        if(mHistoryType == 0){
            if (showType == 0) {
                setTitile("下跌九转")
            } else {
                setTitile("上涨九转")
            }
        }else{
            if (showType == 0) {
                setTitile("下跌历史")
            } else {
                setTitile("上涨历史")
            }
        }

        setRightRes(R.mipmap.nine_turn_note)
        findViewById<View>(com.garvetix.appmodule.R.id.base_title_right).setOnClickListener {
            AppWebActivity.toAppWeb(this, WebHttpUrls.getH5Url("app/indicators/index.html?showNav=0"))
        }
    }

    companion object{

        /**
         * This overload fixes mPageType to 1, the list page.
         */
        fun toListPage(mContext: Context?, showType:Int,mHistoryType:Int,reverse:Int,sortIndex:Int,showItemIndex:Int, isAll:Boolean = false):Unit{
            toListPage(mContext,1,showType,mHistoryType,reverse,sortIndex,showItemIndex,isAll)
        }


        fun toListPage(mContext: Context?,mPageType:Int,showType:Int,mHistoryType:Int,reverse:Int,sortIndex:Int,showItemIndex:Int, isAll:Boolean = false):Unit{
            var intent = Intent(mContext,NineTurnListActivity::class.java)
                intent.putExtra("mPageType",mPageType)
                intent.putExtra("showType",showType)
                intent.putExtra("mHistoryType",mHistoryType)
                intent.putExtra("reverse",reverse)
                intent.putExtra("sortIndex",sortIndex)
                intent.putExtra("showItemIndex",showItemIndex)
                intent.putExtra("isAll",isAll)
                // The activity starts only when a context is given.
                mContext?.startActivity(intent)
        }
    }
}
