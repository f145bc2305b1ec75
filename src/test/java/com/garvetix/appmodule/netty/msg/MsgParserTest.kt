/*
 * Checks that MsgParser.parseMessage turns JSON frames into typed results, chosen by the frame's
 * op or cmd. It also checks that a cancel reply updates MsgParser's static set of pending
 * unsubscribes. Frames that carry no result yield null.
 */
package com.garvetix.appmodule.netty.msg

import com.garvetix.appmodule.netty.msg.res.LoginRes
import com.garvetix.appmodule.netty.msg.res.MsgChatRes
import com.garvetix.appmodule.netty.msg.res.UnSubRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MsgParserTest {
    private val parser = MsgParser()

    @Test
    fun loginReplyKeepsTheFrameCodeAndSeq() {
        // code and seq come from the frame envelope, not from data; init is read from data.
        val res = parser.parseMessage("""{"op":"login","seq":7,"v":1,"code":401,"data":{"init":true}}""") as LoginRes
        assertEquals(401, res.code)
        assertEquals(7L, res.seq)
        assertTrue(res.init)
    }

    @Test
    fun cmdOverridesOpAndDataIsReadForThatType() {
        // The op here is "reply", but cmd "chat" decides the type, so the result is an MsgChatRes
        // with op MSG_CHAT.
        val frame = """{"op":"reply","cmd":"chat","seq":3,"v":1,"data":{"chatId":12,"chatType":1,"fromUserId":5,""" +
            """"toUserId":6,"undoCnt":0,"updateTime":"10:00","lastMsgId":99,"lastMsg":"hi"}}"""
        val res = parser.parseMessage(frame) as MsgChatRes
        assertEquals(MsgOp.MSG_CHAT, res.op)
        assertEquals(12L, res.chatId)
        assertEquals("hi", res.lastMsg)
    }

    @Test
    fun cancelReplyClearsThePendingUnsubscribe() {
        // The pending set is static and outlives the test, so the test removes its leftover room
        // at the end.
        MsgParser.putUnSub(listOf("room-1", "room-2"))
        val res = parser.parseMessage("""{"op":"cancel","seq":4,"v":1,"chat":["room-1"]}""")
        assertTrue(res is UnSubRes)
        // Only the rooms named in the cancel frame's chat array leave the set.
        assertEquals(setOf("room-2"), MsgParser.getUnSub())
        MsgParser.clearUnSub(listOf("room-2"))
    }

    @Test
    fun pongAndFramesWithoutOpGiveNothing() {
        // A pong yields no result, and neither does a frame with no op.
        assertNull(parser.parseMessage("""{"op":"pong","seq":0,"v":1}"""))
        assertNull(parser.parseMessage("""{"seq":1}"""))
    }
}
