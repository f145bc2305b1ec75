/*
 * Drives ModuleNetViewModel's request() extension with canned Flowable replies. It checks that a
 * success, a business refusal and a transport error each reach the right callback and never the
 * token-error handler. Replies are delivered to the main looper from an io thread, so each test
 * pumps that looper before asserting.
 */
package com.garvetix.appmodule.net.until

import android.os.Looper
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class TokenUtilsTest {

    private val viewModel = ModuleNetViewModel(RuntimeEnvironment.getApplication())

    private fun reply(status: Int, desc: String) = Result<Any>().apply { this.status = status; statusDesc = desc }

    /** Runs the main looper until the condition holds (requests run on an io thread). */
    private fun awaitMain(condition: () -> Boolean) {
        // If the condition never holds within 5 s, the loop just stops and the assertions that
        // follow report the failure.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @After
    fun clear() {
        // TokenUtils' holder is static, so its latch and handler are cleared to keep one test's
        // state out of the next.
        TokenUtils.holder.reset()
        TokenUtils.getHolder().setTokenErrorDeal(null)
    }

    @Test
    fun otherStatusesGoToSuccessOrFailNotToTheTokenHandler() {
        var deals = 0
        TokenUtils.getHolder().setTokenErrorDeal { deals++ }
        var data: Any? = null
        var fail: ApiException? = null
        var netFail: ApiException? = null
        with(viewModel) {
            // Status 200 goes to onSuccess with the reply's data.
            Flowable.just(reply(200, "ok").apply { this.data = "quotes" }).request().onSuccess { data = it.data }
            // A status other than 200 goes to onFail with its code and description carried into
            // the ApiException.
            Flowable.just(reply(10017001, "已关注")).request().onFail { fail = it }
            // A transport error is wrapped too, and the assertion below expects statusCode -6.
            Flowable.error<Result<Any>>(java.net.ConnectException()).request().onFail { netFail = it }
        }
        awaitMain { data != null && fail != null && netFail != null }
        assertEquals("quotes", data)
        assertEquals(10017001, fail!!.statusCode)
        assertEquals("已关注", fail!!.statusDesc)
        assertEquals(-6, netFail!!.statusCode)
        // deals stays 0 because none of these replies counts as a token error.
        assertEquals(0, deals)
    }
}
