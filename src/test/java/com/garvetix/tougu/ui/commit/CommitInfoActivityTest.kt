/*
 * Exercises the feedback and refund flows from the 我的 tab against the local backend, including two
 * tests where Backend.stop cuts the network partway through. Feedback is submitted, then found
 * again through the history list's status filters and its detail page. The picture test returns a
 * picked image through Robolectric's activity-result shadow instead of a real picker. The refund
 * form is reached by running a web page's bridge action through AccountSteps.script.
 * AccountSteps.stop runs after each test.
 */
package com.garvetix.tougu.ui.commit

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** 我的 → 意见反馈 (help centre, feedback, its history and detail); the refund request an H5 page opens. */
@RunWith(RobolectricTestRunner::class)
class CommitInfoActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    @Test
    fun feedbackSentIsListedInTheHistoryAndOpens() {
        AccountSteps.backend("13800138321")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "意见反馈")
        val feedback = AppStart.started()
        AccountSteps.tap(feedback, "内容问题")
        AccountSteps.type(feedback, R.id.feedback_suggest, "行情页面刷新太慢")
        AccountSteps.tap(feedback, "提交")
        // AccountSteps.toast waits for this text and returns it, so the equality confirms the
        // submission was accepted; the page then finishes.
        assertEquals("问题提交成功！我们将尽快为您处理并回复，谢谢您的耐心等待。", AccountSteps.toast("问题提交成功！我们将尽快为您处理并回复，谢谢您的耐心等待。"))
        assertTrue(feedback.isFinishing)

        AccountSteps.tap(main, "意见反馈")
        AccountSteps.tap(AppStart.started(), "历史反馈")
        val history = AppStart.started()
        assertTrue(AccountSteps.shows(history, "内容问题", "处理中", "行情页面刷新太慢"))
        AccountSteps.tap(history, "已处理")
        // A new report is still in progress, so the handled filter hides it; switching back to all
        // brings it back for the tap below.
        assertTrue(AppStart.until { !AppStart.texts(history).contains("行情页面刷新太慢") })
        AccountSteps.tap(history, "全部")

        AccountSteps.tap(history, "行情页面刷新太慢")
        val detail = AppStart.started()
        // The detail page shows the report together with the account's phone number.
        assertTrue(AccountSteps.shows(detail, "问题详情", "行情页面刷新太慢", "13800138321"))
    }

    /** A picture that cannot be sent (the network went away) is reported, and the page stays. */
    @Test
    fun aPictureThatCannotBeSentIsReported() {
        AccountSteps.backend("13800138324")
        // Granting image-read permission up front lets the photo slot start the picker without a
        // permission prompt.
        shadowOf(AppStart.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "意见反馈")
        val feedback = AppStart.started()
        AccountSteps.tap(feedback, "内容问题")
        AccountSteps.type(feedback, R.id.feedback_suggest, "行情页面刷新太慢")
        // Clicking the photo grid's first child starts the picker activity, whose intent is read
        // back below.
        feedback.findViewById<RecyclerView>(R.id.feedback_photo).getChildAt(0).performClick()
        AppStart.idle(500)
        // The picked file holds only three bytes; what the flow uses here is its path.
        val file = File(AppStart.app.cacheDir, "f.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val picked = LocalMedia.generateLocalMedia(file.path, "image/png").apply { realPath = file.path }
        // Delivers the pick as the result of the intent the slot started, packed in
        // PictureSelector's own result format.
        shadowOf(feedback).receiveResult(shadowOf(AppStart.app).nextStartedActivity, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        AppStart.idle(500)
        // Stopping the backend after the pick and before submitting must produce the network toast
        // and keep the page open.
        Backend.stop()
        AccountSteps.tap(feedback, "提交")
        assertEquals("网络不可用", AccountSteps.toast("网络不可用"))
        assertFalse(feedback.isFinishing)
    }

    @Test
    fun aRefundIsAskedForAServiceBought() {
        val backend = AccountSteps.backend("13800138322")
        // The vip grant gives the refund page a bought service to choose as the order.
        backend.grant("13800138322", "vip")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "收益奖励")
        AccountSteps.tap(AppStart.started(), "领取历史")
        // The refund form is opened by running the bridge action jumpRefund on the reward-history
        // web page, as its script would.
        AccountSteps.script(AppStart.started(), "{\"funcName\":\"jumpRefund\"}")
        val refund = AppStart.started()
        AccountSteps.tap(refund, "退款订单")
        AccountSteps.choose("VIP会员")
        AccountSteps.tap(refund, "退款原因")
        AccountSteps.choose("误购")
        AccountSteps.type(refund, R.id.addrefund_tel_ed, "13800138322")
        AccountSteps.type(refund, R.id.addrefund_extra, "买错了")
        AccountSteps.tap(refund, "提交申请")
        assertEquals("申请成功，请耐心等待", AccountSteps.toast("申请成功，请耐心等待"))
        assertTrue(refund.isFinishing)
    }

    @Test
    fun aKindIsChosenWhenTheKindsNeverCame() {
        AccountSteps.backend("13800138323")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        Backend.stop() // the network is gone: the page's kinds never come
        AccountSteps.tap(main, "意见反馈")
        val feedback = AppStart.started()
        // With no kinds loaded, tapping the error view must still show the description area.
        feedback.findViewById<View>(R.id.tv_error).performClick()
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.ll_des).visibility)
    }
}
