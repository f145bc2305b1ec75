/*
 * Drives the text live room through the running app. Each test sets up the backend for one phone,
 * grants it the "live-vip" goods or not, taps the room's entry on the main screen and waits for
 * the room's note view. It then checks the chat history and a sent message coming back, the
 * assistant offer shown without the goods, and how frames put into MsgManager, as if they came
 * from the socket, change the room.
 */
package com.garvetix.tougu.ui.media.chat

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The text live room, from the home live strip, and what its message socket changes in it. */
@RunWith(RobolectricTestRunner::class)
class LiveChatActivityTest {
    private val phone = "13800138311"

    @After
    fun stop() = MediaSteps.stop()

    /**
     * The grant comes before AppStart.main(), so the entitlement is in place before the app starts
     * and the room is opened.
     */
    private fun room(entitled: Boolean): Activity {
        val backend = MediaSteps.backend(phone)
        if (entitled) backend.grant(phone, "live-vip")
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "趋势擒龙图文直播")
        // Waiting until live_chat_paper_txt exists means the room's layout is in place before any
        // test reads its views.
        return AppStart.started().also { room -> AppStart.until { room.findViewById<View>(R.id.live_chat_paper_txt) != null } }
    }

    /**
     * Wraps data in the frame envelope with seq 1, v 1 and code 200. Data is spliced in unquoted,
     * so it must already be JSON: frame("forbid", """{"chatId":102,"type":1}""") gives
     * {"op":"forbid",...,"data":{"chatId":102,"type":1}}.
     */
    private fun frame(op: String, data: String) = MsgManager.getInstance().testInsertMsg("""{"op":"$op","seq":1,"v":1,"code":200,"data":$data}""")

    @Test
    fun anEntitledUserReadsTheRoomAndHisMessageComesBackOverTheSocket() {
        val room = room(true)
        assertTrue(MediaSteps.shows(room, "比亚迪放量突破前高，短线关注。", "东方财富成交额放大，券商板块走强。", "策略", "研报"))

        room.findViewById<EditText>(R.id.input_panel_input).setText("请问老师怎么看券商")
        room.findViewById<View>(R.id.input_panel_send).performClick()
        assertTrue(MediaSteps.shows(room, "请问老师怎么看券商", "我自己"))
    }

    @Test
    fun withoutTheRoomsGoodsTheRoomOffersTheAssistantInsteadOfTheChat() {
        val room = room(false)
        assertTrue(MediaSteps.shows(room, "添加微信助理"))
        assertFalse(AppStart.texts(room).contains("比亚迪放量突破前高，短线关注。"))
    }

    @Test
    fun socketEventsShowAsASystemRowAMutedInputAndAnUnreadNote() {
        val room = room(true)
        val paperDot = room.findViewById<View>(R.id.live_chat_paper_txt)
        // The dot starts hidden, so the VISIBLE check at the end shows that the frames turned it
        // on.
        assertEquals(View.GONE, paperDot.visibility)

        // msgType 21 is the type ChatHoldersTest maps to LiveStatusChatHolder; the assertion below
        // expects it as a row starting "- - -".
        frame("msg", """{"chatId":102,"msgId":90,"msgSeq":9,"msgContent":"直播已开始","msgFrom":22,"msgClass":1,"msgType":21,"flag":1,""" +
            """"sendTime":"2026-12-14 13:00:00","extn":"","msgContentTheme":"","msgTo":0,"redone":0,"dealInfo":[],""" +
            """"fromUserInfo":{"avatar":"","nick":"王晓晴","tags":[],"userType":99}}""")
        frame("forbid", """{"chatId":102,"type":1}""")
        // A chat frame for another chat, 152, with one unread, which the test expects to show the
        // note dot.
        frame("chat", """{"chatId":152,"chatType":1,"fromUserId":22,"toUserId":0,"undoCnt":1,"updateTime":"","lastMsgId":1,"lastMsg":"您好"}""")
        // AppStart.until polls, so the row may be added after testInsertMsg has returned.
        assertTrue(AppStart.until { AppStart.texts(room).any { it.startsWith("- - -") && it.contains("直播已开始") } })
        val input = room.findViewById<EditText>(R.id.input_panel_input)
        assertFalse(input.isEnabled)
        assertEquals("您已被禁言", input.hint.toString())
        assertEquals(View.VISIBLE, paperDot.visibility)
    }

    @Test
    fun aFrameThatIsNotJsonLeavesTheLaterFramesToTheRoom() {
        val room = room(true)
        // A frame that is not JSON comes first; the forbid frame after it must still mute the
        // input.
        MsgManager.getInstance().testInsertMsg("系统维护通知")
        frame("forbid", """{"chatId":102,"type":1}""")
        val input = room.findViewById<EditText>(R.id.input_panel_input)
        assertTrue(AppStart.until { !input.isEnabled })
        assertEquals("您已被禁言", input.hint.toString())
    }
}
