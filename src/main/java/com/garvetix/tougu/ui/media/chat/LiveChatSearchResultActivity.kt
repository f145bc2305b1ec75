/*
 * Opens the live chat pager for a search hit. toLiveChatSResult packs the room id, message id,
 * keyword and tab index into an Intent and starts the screen. initData binds the top tab layout to
 * the pager, and initPage then reads the extras, builds LiveChatSearchResultAdapter with the tab
 * titles from that layout and jumps straight to the requested tab.
 */
package com.garvetix.tougu.ui.media.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveChatSearchResultAdapter
import com.garvetix.tougu.weiget.LiveChatTopLayout

/**
 * 搜索内容
 */
class LiveChatSearchResultActivity : ModuleActivity(){
    private var rootId: String? = null
    private var msgId = ""
    private var keyWord = ""
    override fun getLayoutId() = R.layout.activity_live_chat
    private var liveChatAdapter: LiveChatSearchResultAdapter? = null
    private var pageIndex : Int? = 0
    override fun initData(bundle: Bundle?) {
        setTitile("图文直播")
        findViewById<LiveChatTopLayout>(R.id.live_chat_tops)?.layoutAdjust(getStatusBarHeight())
        rootId = intent?.getStringExtra("rootId") ?: ""
        // The pager is bound to the top layout here, before initPage gives the pager its adapter.
        findViewById<LiveChatTopLayout>(R.id.live_chat_tops).bindView(findViewById<ViewPager>(R.id.live_chat_pager), rootId)
        initPage()
    }

    /**
     * Uses the info's title, or "图文直播" when the title is null.
     */
    fun setTopInfo(it: LectTeacheInfo) {
        setTitle(it.title ?: "图文直播")
    }

    private fun initPage() {
        rootId = intent?.getStringExtra("rootId") ?: ""
        msgId = intent?.getStringExtra("msgId") ?: ""
        keyWord = intent?.getStringExtra("keyWord") ?: ""
        pageIndex = intent?.getIntExtra("pageIndex",0) ?: 0
        val titles = findViewById<LiveChatTopLayout>(R.id.live_chat_tops).getTabs()
        // Setting the offscreen limit to the tab count keeps every tab page alive.
        findViewById<ViewPager>(R.id.live_chat_pager).offscreenPageLimit = titles.size
        liveChatAdapter =
            LiveChatSearchResultAdapter(supportFragmentManager, titles, rootId,msgId.toInt(),keyWord,pageIndex ?: -1)
        findViewById<ViewPager>(R.id.live_chat_pager).adapter = liveChatAdapter
        // Opens on the requested tab with no scroll animation.
        findViewById<ViewPager>(R.id.live_chat_pager).setCurrentItem(pageIndex ?: 0, false)
    }

    companion object{
        fun toLiveChatSResult( mContext: Context?, rootId : String, msgId : Int, searchKey : String, pageIndex : Int, ){
            val intent = Intent(mContext, LiveChatSearchResultActivity::class.java)
            intent.putExtra("rootId", rootId)
            // Stored as a String extra; initPage reads it with getStringExtra and converts it with
            // toInt.
            intent.putExtra("msgId", msgId.toString())
            intent.putExtra("keyWord", searchKey)
            intent.putExtra("pageIndex", pageIndex)
            mContext?.startActivity(intent)
        }
    }
}
