/*
 * Opens the debug page by typing its scheme address into search and checks that the message socket
 * stays on the local backend. Sockets are counted on the backend's server by a resource path
 * starting with /ws. A reconnect that added a second socket, or dropped the first, would change
 * the count from 1.
 */
package com.garvetix.tougu.ui.comm.test

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** zf://debug typed in search opens the debug page, whose message-socket connect goes to this machine's backend. */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun theDebugPagesConnectStaysOnTheBackendThatTheSettingNames() {
        val backend = AppStart.backend("13800000038")
        val main = AppStart.main()
        main.findViewById<View>(R.id.home_title_search).performClick()
        AppStart.next().findViewById<EditText>(R.id.search_page_ed).setText("zf://debug")
        val debug = AppStart.next()
        assertTrue(debug is DebugActivity)
        val status = debug.findViewById<TextView>(R.id.msgSocketStatusTxt)
        fun messageSockets() = backend.sockets().connections.count { it.resourceDescriptor.startsWith("/ws") }
        assertEquals("已链接", status.text.toString())
        assertEquals(1, messageSockets())

        // 连接 to another address would swap the open socket for one still connecting
        debug.findViewById<View>(R.id.msgSocketConTxt).performClick()
        // The connect click must leave MsgManager connected at once, and after a second of idling
        // the status text and the single socket must be unchanged.
        assertTrue(MsgManager.getInstance().isConnected())
        AppStart.idle(1000)
        assertEquals("已链接", status.text.toString())
        assertEquals(1, messageSockets())
    }
}
