/*
 * Shows one chat's search results as tabbed pages in a ViewPager, opened through toLiveChatSResult
 * with the chat id, message id, keyword and starting tab. initData first adjusts the top tab
 * layout and binds it to the pager. initPage then reads the intent extras, builds the pager
 * adapter from that layout's tabs and jumps to the requested tab. The message id travels as a
 * string extra and is parsed back to an integer when the adapter is built.
 */
package com.garvetix.tougu.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatSearchResultAdapter
import com.garvetix.tougu.weiget.LiveChatTopLayout

class LiveChatSearchResultActivity : ModuleActivity(){


    private var liveChatAdapter : LiveChatSearchResultAdapter? = null

    private var rootId : String? = null

    private var msgId = ""

    private var keyWord = ""

    /**
     * Starting tab index taken from the intent, defaulting to 0 when the extra is absent.
     */
    private var pageIndex : Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_live_chat
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitile("图文直播")
        val faceIconSize = statusBarHeight
        findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.layoutAdjust(faceIconSize)
        // rootId is read from the intent here, before the top layout is bound.
        rootId = intent?.getStringExtra("rootId") ?: ""
        findViewById<LiveChatTopLayout>(R.id.live_chat_tops).bindView(findViewById(R.id.live_chat_pager) , rootId)

        initPage()
    }

    /**
     * Falls back to the same default title as initData when the info's title is null.
     */
    fun setTopInfo(it: LectTeacheInfo){

        setTitle(it?.getTitle() ?: "图文直播")

    }


    private fun initPage() {
        rootId = intent?.getStringExtra("rootId") ?: ""
        msgId = intent?.getStringExtra("msgId") ?: ""
        keyWord = intent?.getStringExtra("keyWord") ?: ""
        pageIndex = intent?.getIntExtra("pageIndex" , 0 ) ?: 0
        val layout = findViewById<LiveChatTopLayout>(R.id.live_chat_tops)
        var tabs = layout.getTabs()
        // The off-screen limit equals the tab count, so every tab's page stays alive once it has
        // been created.
        findViewById<ViewPager>(R.id.live_chat_pager).setOffscreenPageLimit(tabs.size)
        // msgId must hold an integer string, as toLiveChatSResult stores it. An empty or missing
        // extra makes toInt throw.
        liveChatAdapter = LiveChatSearchResultAdapter(getSupportFragmentManager(), tabs, rootId ?: "", msgId.toInt(), keyWord, pageIndex ?: -1 )
        findViewById<ViewPager>(R.id.live_chat_pager).setAdapter(liveChatAdapter)
        // Jumps straight to the requested tab without a scroll animation, so an index of 2 opens
        // the third tab directly.
        findViewById<ViewPager>(R.id.live_chat_pager).setCurrentItem(pageIndex ?: 0, false)

    }


    companion object{

        /**
         * msgId is stored as a string through the template and read back with getStringExtra in
         * initPage. A null context means no activity is started.
         */
        fun toLiveChatSResult(mContext: Context?, rootId : String , msgId : Int , searchKey : String , pageIndex : Int) {
            val intent = Intent(mContext, LiveChatSearchResultActivity::class.java)
            intent.putExtra("rootId" , rootId)
            intent.putExtra("msgId" , "$msgId")
            intent.putExtra("keyWord" , searchKey)
            intent.putExtra("pageIndex" , pageIndex )
            mContext?.startActivity(intent)
        }
    }
}
