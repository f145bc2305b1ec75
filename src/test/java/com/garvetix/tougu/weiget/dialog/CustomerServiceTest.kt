package com.garvetix.tougu.weiget.dialog

import android.view.View
import android.widget.TextView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The buy prompt's contact buttons (here from an unbought column message) reach WeCom customer service and WeChat. */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun theContactButtonsOpenCustomerServiceAndWeChat() {
        AppStart.backend("13800138006")
        val main = AppStart.main()
        AppStart.tab(main, 3)
        Rows.tap(main.window.decorView, "精品栏目")
        Rows.tap(AppStart.next().window.decorView, "年末配置策略")
        Rows.until({ "the buy prompt" }) { ShadowDialog.getLatestDialog() is BuyCourseDialog }
        val prompt = ShadowDialog.getLatestDialog() as BuyCourseDialog

        prompt.findViewById<View>(R.id.ll_contact).performClick()
        assertEquals("未安装微信", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_tv).text.toString())

        prompt.findViewById<View>(R.id.invoice_apply_action).performClick()
        val weChat = shadowOf(AppStart.app).nextStartedActivity
        assertEquals("com.tencent.mm/com.tencent.mm.ui.LauncherUI", weChat.component?.flattenToString())
    }
}
