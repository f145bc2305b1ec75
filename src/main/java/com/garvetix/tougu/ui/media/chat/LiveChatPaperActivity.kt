/*
 * Hosts one of several chat-related fragments, chosen by the mPageType extra that toLivePaper puts
 * into the launching intent. getFragment reads that extra, remembers it and returns the matching
 * fragment. initCreate uses the remembered type to set a title or hide the shared bar.
 */
package com.garvetix.tougu.ui.media.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AllTeacherFragment
import com.garvetix.tougu.weiget.dialog.EmptyPaperDialog

class LiveChatPaperActivity:ModuleActivity() {
    companion object {
        const val PAGE_PAGER =  1
        const val PAGE_SEARCH = 2
        const val PAGE_FIND = 3
        const val PAGE_ALL_TEACHER = 4
        /**
         * @param mPageType 判断页面 1制誊 2搜索 3查询
         *
         * */
        fun toLivePaper(mContext: Context?, mPageType:Int, serviceChatId:String, columnId:String="",disclaimers:String="") {
            var intent = Intent(mContext,LiveChatPaperActivity::class.java)
            intent.putExtra("rootId",serviceChatId)
            intent.putExtra("columnId",columnId)
            intent.putExtra("mPageType",mPageType)
            intent.putExtra("mType",1)
            intent.putExtra("disclaimers", disclaimers)
            mContext?.startActivity(intent)
        }
    }

    private var mPageType:Int = PAGE_PAGER
    override fun getFragment(): BaseFragment? {
         // Stored so initCreate can choose the bar; a missing extra means the pager page.
         mPageType = intent.getIntExtra("mPageType",PAGE_PAGER)
        when(mPageType){
            //制誊record
            PAGE_PAGER -> {
                var args = Bundle()
                args.putString("rootId",intent.getStringExtra("rootId"))
                args.putString("disclaimers",intent.getStringExtra("disclaimers"))
                return LiveChatPaperFragment()
            }
            //查询search
            PAGE_FIND ->{
                return LiveChatFindFragment()
            }
            //大神列表
            PAGE_ALL_TEACHER ->{
                return AllTeacherFragment()
            }
            //搜索
            else->{
                // Any other value, PAGE_SEARCH included, opens the search fragment.
                return LiveChatSearchFragment()
            }
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // mPageType changes only in getFragment; until that runs it keeps PAGE_PAGER.
        if (mPageType==PAGE_PAGER){
            var strTitle = resources.getString(R.string.live_chat_paper_title)
            setTitile(strTitle)
        }else if (mPageType==PAGE_ALL_TEACHER){
            setTitile("名师互动")
        }
        else {
            // Other page types hide the shared bar; the find page draws its own title row with a
            // back button.
            setBarVisible(false)
        }
    }

    /**
     * Adds a right-side icon that opens EmptyPaperDialog when clicked.
     */
    fun showEmptyPaperIcon(){
        setRightVis(View.VISIBLE)
        setRightRes(R.drawable.ic_paper_question)
        setRightListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                EmptyPaperDialog(this@LiveChatPaperActivity).show()
            }

        })
    }
}
