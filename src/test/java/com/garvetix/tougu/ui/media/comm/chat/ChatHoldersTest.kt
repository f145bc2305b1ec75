/*
 * Checks BaseChatHolder's mapping from a LiveMsgData's type to the holder class that renders it.
 * Server types 0, 1, 13, 21 and 110 each get their own holder, while 31 and 999 fall back to
 * TextChatHolder.
 */
package com.garvetix.tougu.ui.media.comm.chat

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.garvetix.appmodule.data.FromUserInfoData
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.ui.media.comm.chat.holder.BaseChatHolder
import com.garvetix.tougu.ui.media.comm.chat.holder.HtmlChatHolder
import com.garvetix.tougu.ui.media.comm.chat.holder.LiveStatusChatHolder
import com.garvetix.tougu.ui.media.comm.chat.holder.MultiChatHolder
import com.garvetix.tougu.ui.media.comm.chat.holder.ShortChatHolder
import com.garvetix.tougu.ui.media.comm.chat.holder.TextChatHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rule the text room's list rests on: which row renders which message type of the server. */
@RunWith(RobolectricTestRunner::class)
class ChatHoldersTest {
    @Test
    fun eachServerTypeGetsItsRowAndUnknownTypesFallBackToText() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The application context gets AppTheme before any row is inflated on it, so themed
        // attributes in the row layouts can resolve.
        context.setTheme(com.garvetix.tougu.R.style.AppTheme)
        val parent = FrameLayout(context)
        // Keys are server message types and values the expected holder class; 31 and 999 are the
        // fallback cases.
        val rows = mapOf(0 to TextChatHolder::class, 1 to MultiChatHolder::class, 13 to ShortChatHolder::class,
            21 to LiveStatusChatHolder::class, 110 to HtmlChatHolder::class, 31 to TextChatHolder::class, 999 to TextChatHolder::class)
        for ((type, row) in rows) {
            // Only type changes from one pass to the next, so a wrong holder can only come from
            // the type.
            val msg = LiveMsgData(102, "", "", FromUserInfoData("", "王晓晴", 99, 1, mutableListOf()), 1, "今日复盘", 22, 1, 1, 1, 0, 0, type, "2026-12-14 09:45:00", false, null)
            // The type goes through getItemViewType and then onCreateViewHolder, the same two
            // steps the list takes.
            val holder = BaseChatHolder.onCreateViewHolder(context, parent, BaseChatHolder.getItemViewType(msg), false)
            // The message names the failing type, e.g. "type 999".
            assertEquals("type $type", row, holder::class)
        }
    }
}
