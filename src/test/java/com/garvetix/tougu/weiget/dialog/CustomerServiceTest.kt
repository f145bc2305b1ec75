package com.garvetix.tougu.weiget.dialog

import android.view.View
import android.widget.TextView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The buy prompt (here from an unbought column message): its contact buttons reach WeCom customer service and WeChat, and its showing is recorded with the service it is for. */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {
    @After
    fun stop() = AppStart.stop()

    /** Signed in, opens an unbought column message from 消息 → 精品栏目: the buy prompt shows. */
    private fun openPrompt(): BuyCourseDialog {
        AppStart.backend("13800138006")
        val main = AppStart.main()
        AppStart.tab(main, 3)
        Rows.tap(main.window.decorView, "精品栏目")
        Rows.tap(AppStart.next().window.decorView, "年末配置策略")
        Rows.until({ "the buy prompt" }) { ShadowDialog.getLatestDialog() is BuyCourseDialog }
        return ShadowDialog.getLatestDialog() as BuyCourseDialog
    }

    @Test
    fun theContactButtonsOpenCustomerServiceAndWeChat() {
        val prompt = openPrompt()

        prompt.findViewById<View>(R.id.ll_contact).performClick()
        assertEquals("未安装微信", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_tv).text.toString())

        prompt.findViewById<View>(R.id.invoice_apply_action).performClick()
        val weChat = shadowOf(AppStart.app).nextStartedActivity
        assertEquals("com.tencent.mm/com.tencent.mm.ui.LauncherUI", weChat.component?.flattenToString())
    }

    @Test
    fun theBuyPromptRecordsTheServiceItIsShownFor() {
        openPrompt()
        assertTrue(AppStart.until { AppStart.records()["behaviors"].orEmpty().any { it.getAsJsonObject("action")?.has("serviceType") == true } })
    }
}
