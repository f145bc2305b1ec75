/*
 * Covers the text room's search, find-by-time and note (纸条) screens. room() sets up the backend
 * with "live-vip", opens the room from the main screen and waits for its note view. more() opens
 * the room's more menu and taps one item in the dialog, returning the activity that item started.
 * Tests type into each screen's fields and check which messages are listed and which are left out,
 * and that an emoticon code in a note gets an image.
 */
package com.garvetix.tougu.ui.media.chat

import android.app.Activity
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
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
    fun stop() = MediaSteps.stop()

    private fun room(): Activity {
        // The goods are passed straight to backend here, not granted afterwards.
        MediaSteps.backend(phone, "live-vip")
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "趋势擒龙图文直播")
        return AppStart.started().also { room -> AppStart.until { room.findViewById<View>(R.id.live_chat_paper_txt) != null } }
    }

    private fun more(room: Activity, item: String): Activity {
        room.findViewById<View>(R.id.ll_more).performClick()
        // ShadowDialog.getLatestDialog() is the menu that the ll_more click just opened, so the
        // click must come first.
        MediaSteps.tap(ShadowDialog.getLatestDialog().window!!.decorView, item)
        return AppStart.started()
    }

    @Test
    fun aKeywordSearchListsTheRoomsMessagesThatHoldIt() {
        val search = more(room(), "搜索")
        val keyword = search.findViewById<EditText>(R.id.live_chat_search_ed)
        keyword.setText("券商")
        // The search is fired by the editor's search action after the keyword is set.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(MediaSteps.shows(search, "东方财富成交额放大，券商板块走强。"))
        // The negative check shows that the list is filtered, because this message lacks the
        // keyword.
        assertFalse(AppStart.texts(search).contains("比亚迪放量突破前高，短线关注。"))
    }

    @Test
    fun findingByTimeListsTheMessagesSentSinceThePickedStart() {
        val room = room()
        room.findViewById<EditText>(R.id.input_panel_input).setText("午后关注券商板块")
        room.findViewById<View>(R.id.input_panel_send).performClick()
        // Gives the sent message time to reach the backend before the find screen asks for
        // history.
        AppStart.idle(1000)
        val find = more(room, "查找")
        find.findViewById<View>(R.id.iv_find).performClick()
        // the pickers' defaults: from yesterday 08:00 to now; the room's sample messages are older
        MediaSteps.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        MediaSteps.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        assertTrue(MediaSteps.shows(find, "午后关注券商板块"))
        // The sample messages fall before the picked start, so leaving them out shows that the
        // start bounds the list.
        assertFalse(AppStart.texts(find).contains("比亚迪放量突破前高，短线关注。"))
    }

    @Test
    fun aNoteToTheAdvisorIsSentAndListedForItsSenderOnly() {
        // The live_chat_paper click opens the note screen, which AppStart.started() returns.
        val paper = room().let { it.findViewById<View>(R.id.live_chat_paper).performClick(); AppStart.started() }
        paper.findViewById<EditText>(R.id.input_panel_input).setText("想请老师看看我的持仓")
        paper.findViewById<View>(R.id.input_panel_send).performClick()
        AppStart.idle(2000)
        assertTrue(MediaSteps.shows(paper, "想请老师看看我的持仓"))
        // The room's chat message must not appear here: the screen lists only notes.
        assertFalse(AppStart.texts(paper).contains("东方财富成交额放大，券商板块走强。"))
    }

    @Test
    fun aNoteWithAnEmoticonShowsItsImageBesideTheNoteIcon() {
        val paper = room().let { it.findViewById<View>(R.id.live_chat_paper).performClick(); AppStart.started() }
        paper.findViewById<EditText>(R.id.input_panel_input).setText("老师好[哈哈]")
        paper.findViewById<View>(R.id.input_panel_send).performClick()
        // Walks the view tree depth first and returns the first TextView whose trimmed text equals
        // the note. EditText is skipped so the input field cannot match if it still holds the
        // text.
        fun note(v: View): TextView? = if (v is TextView && v !is EditText && v.text.toString().trim() == "老师好[哈哈]") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { note(g.getChildAt(it)) } }
        assertTrue(AppStart.until { note(paper.window.decorView) != null })
        val text = note(paper.window.decorView)!!.text
        // The text still equals the typed code, so the image can only come as an ImageSpan over
        // it. Plain text that is not Spanned fails this check.
        assertTrue((text as? Spanned)?.getSpans(0, text.length, ImageSpan::class.java)?.isNotEmpty() == true)
    }
}
