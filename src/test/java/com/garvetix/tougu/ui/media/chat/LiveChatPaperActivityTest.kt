package com.garvetix.tougu.ui.media.chat

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs 16 and 17 from the text room: searching and finding the room's history, and a note (纸条) to the advisor. */
@RunWith(RobolectricTestRunner::class)
class LiveChatPaperActivityTest {
    private val phone = "13800138317"

    @After
    fun stop() = AppStart.stop()

    private fun room(): Activity {
        AppStart.backend(phone).grant(phone, "live-vip")
        val main = AppStart.main()
        AppStart.tap(main.window.decorView, "趋势擒龙图文直播")
        return AppStart.next().also { AppStart.idle(1500) }
    }

    private fun more(room: Activity, item: String): Activity {
        room.findViewById<View>(R.id.ll_more).performClick()
        AppStart.tap(ShadowDialog.getLatestDialog().window!!.decorView, item)
        return AppStart.next()
    }

    @Test
    fun aKeywordSearchListsTheRoomsMessagesThatHoldIt() {
        val search = more(room(), "搜索")
        val keyword = search.findViewById<EditText>(R.id.live_chat_search_ed)
        keyword.setText("券商")
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppStart.idle(1500)
        val shown = AppStart.texts(search)
        assertTrue(shown.contains("东方财富成交额放大，券商板块走强。"))
        assertFalse(shown.contains("比亚迪放量突破前高，短线关注。"))
    }

    @Test
    fun findingByTimeListsTheMessagesSentSinceThePickedStart() {
        val find = more(room(), "查找")
        find.findViewById<View>(R.id.iv_find).performClick()
        AppStart.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        AppStart.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        AppStart.idle(1000)
        assertTrue(AppStart.texts(find).containsAll(listOf("比亚迪放量突破前高，短线关注。", "东方财富成交额放大，券商板块走强。")))
    }

    @Test
    fun aNoteToTheAdvisorIsSentAndListedForItsSenderOnly() {
        val paper = room().let { it.findViewById<View>(R.id.live_chat_paper).performClick(); AppStart.next() }
        paper.findViewById<EditText>(R.id.input_panel_input).setText("想请老师看看我的持仓")
        paper.findViewById<View>(R.id.input_panel_send).performClick()
        AppStart.idle(2000)
        assertTrue(AppStart.texts(paper).contains("想请老师看看我的持仓"))
        assertFalse(AppStart.texts(paper).contains("东方财富成交额放大，券商板块走强。"))
    }
}
