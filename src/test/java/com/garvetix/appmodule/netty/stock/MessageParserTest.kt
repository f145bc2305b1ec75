/*
 * Checks that MessageParser.parseMessage wraps a quote frame in a result carrying its op and a
 * typed data object for the known ops. Each op reads its payload from a different field: data,
 * token or info.
 */
package com.garvetix.appmodule.netty.stock

import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.res.KLineRes
import com.garvetix.appmodule.netty.stock.res.RegisterRes
import com.garvetix.appmodule.netty.stock.res.SubscribeRes
import com.garvetix.appmodule.netty.stock.res.TokenRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageParserTest {
    private val parser = MessageParser()

    @Test
    fun framesBecomeTheResultOfTheirOp() {
        // The kline payload is a JSON string inside the frame, parsed a second time. Its id
        // becomes the bar's time.
        val kline = parser.parseMessage("""{"op":"KLINE","data":"{\"id\":202401020930,\"open\":1000,\"close\":1020,\"high\":1030,\"low\":990}"}""")!!
        assertEquals(StockMsgType.KLINE, kline.op)
        val bar = kline.data as KLineRes
        assertEquals(202401020930L, bar.time)
        assertEquals(1020L, bar.close)

        assertEquals("abc-1", (parser.parseMessage("""{"op":"REGISTER","data":"abc-1"}""")!!.data as RegisterRes).data)
        // TOKEN reads a top-level token field rather than data.
        assertEquals("t-9", (parser.parseMessage("""{"op":"TOKEN","token":"t-9"}""")!!.data as TokenRes).token)
        // SUBSCRIBE's info maps each stock code to a list of integers.
        val sub = parser.parseMessage("""{"op":"SUBSCRIBE","info":{"000001.SZ":[0,2]}}""")!!.data as SubscribeRes
        assertEquals(listOf(0, 2), sub.info["000001.SZ"])
    }

    @Test
    fun frameWithoutOpOrWithUnknownOpCarriesNoData() {
        // A frame without op gives null. An unknown op still gives a result, keeping the op but
        // with null data.
        assertNull(parser.parseMessage("""{"data":"x"}"""))
        val unknown = parser.parseMessage("""{"op":"NEWS","data":"x"}""")!!
        assertEquals("NEWS", unknown.op)
        assertNull(unknown.data)
    }
}
