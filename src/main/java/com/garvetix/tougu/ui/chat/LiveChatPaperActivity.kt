/*
 * Hosts one of four chat screens, chosen by the integer mPageType intent extra, and sets the title
 * bar to match. toLivePaper builds that intent with rootId, columnId and the page type.
 */
package com.garvetix.tougu.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class LiveChatPaperActivity : ModuleActivity() {
    private var mPageType = PAGE_PAGER

    override fun getFragment(): BaseFragment {
        // A missing extra falls back to PAGE_PAGER; any value other than 1, 3 or 4, including
        // PAGE_SEARCH, gets LiveChatSearchFragment.
        mPageType = intent.getIntExtra("mPageType", PAGE_PAGER)
        if(mPageType == PAGE_PAGER) {
            return LiveChatPaperFragment()
        }
        if(mPageType == PAGE_FIND) {
            return LiveChatFindFragment()
        }

        if(mPageType== PAGE_ALL_TEACHER) {
            return LiveAllTeacherFragment()
        }
        return LiveChatSearchFragment()
    }

    companion object{
        fun toLivePaper(mContext: Context?,mPageType: Int,rootId:String,columnId:String = ""){
            val intent = Intent(mContext,LiveChatPaperActivity::class.java)
            intent.putExtra("rootId",rootId)
            intent.putExtra("columnId",columnId)
            intent.putExtra("mPageType", mPageType)
            // mType is always sent as 1; with a null context nothing is started.
            intent.putExtra("mType",1)
            mContext?.startActivity(intent)
        }

        const val PAGE_PAGER = 1
        const val PAGE_SEARCH = 2
        const val PAGE_FIND = 3
        const val PAGE_ALL_TEACHER = 4
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // mPageType is assigned only in getFragment and stays PAGE_PAGER until that runs. Find and
        // search pages hide the bar entirely.
        if(mPageType == PAGE_PAGER) {
            setTitile(resources.getString(R.string.live_chat_paper_title))
        }else if(mPageType == PAGE_ALL_TEACHER) {
            setBlueBar()
            setTitile("全部名师")
        }else{
            setBarVisible(false)
        }
    }


}
