/*
 * Exercises Q&A from the home grid. directedAsk sets up the backend, grants "qa" when asked, opens
 * the Q&A home, checks an answered question and opens the directed-ask screen. askWithAPickedStock
 * opens the first advisor's ask dialog, types "6005" into the stock field and clicks the first
 * suggestion. The tests cover the buy prompt without the goods, a refused stock that was typed
 * over, and a question that lowers the weekly count from 3 to 2 and shows as pending in 我的问答.
 */
package com.garvetix.tougu.ui.media.qa

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Q&A from the home grid: the answered questions, asking an advisor (entitlement checked), my questions. */
@RunWith(RobolectricTestRunner::class)
class QaActivityTest {
    private val phone = "13800138205"

    @After
    fun stop() = MediaSteps.stop()

    private fun directedAsk(entitled: Boolean): Pair<Activity, Activity> {
        val backend = MediaSteps.backend(phone)
        // The grant comes before AppStart.main(), so the app starts already holding the "qa"
        // goods.
        if (entitled) backend.grant(phone, "qa")
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "问答")
        val home = AppStart.started()
        assertTrue(MediaSteps.shows(home, "问答广场", "银行股现在适合长期持有吗？", "估值处于低位，适合分批配置，注意控制仓位。", "李明远"))
        home.findViewById<View>(R.id.askQuestionImg).performClick()
        // The home screen is returned too, so a test can go back to it for 我的问答.
        return home to AppStart.started()
    }

    @Test
    fun withoutTheQaGoodsAskingOffersTheBuyPrompt() {
        val (_, ask) = directedAsk(false)
        assertTrue(MediaSteps.shows(ask, "定向提问", "李明远", "首席投顾"))
        MediaSteps.tap(ask.window.decorView, "解锁提问")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(MediaSteps.shows(ShadowDialog.getLatestDialog().window!!.decorView, "如果您需要查看该内容"))
    }

    /** The ask dialog of the first advisor, with the first stock the list offers for "6005" picked. */
    private fun askWithAPickedStock(ask: Activity): Dialog {
        // Before any question this week, the screen shows 3 questions left of 5.
        assertTrue(MediaSteps.shows(ask, "本周剩余提问：", "3", "5"))
        ask.findViewById<View>(R.id.askQuestionBtn).performClick()
        AppStart.idle(1000)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(MediaSteps.shows(dialog.window!!.decorView, "发起提问（李明远）"))
        val stock = dialog.findViewById<EditText>(R.id.stockEdit)
        // The field takes focus before the text is set, as it would when a user types.
        stock.requestFocus()
        stock.setText("6005")
        AppStart.idle(500)
        // The suggestions sit in the latest PopupWindow. Measuring and laying out the list at
        // 600×600 creates its rows, so getChildAt(0) has a row to click.
        val choices = shadowOf(AppStart.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        choices.measure(0, 0)
        choices.layout(0, 0, 600, 600)
        choices.getChildAt(0).performClick()
        return dialog
    }

    /** A picked stock typed over with another code is not asked about: the new one must be picked. */
    @Test
    fun aPickedStockTypedOverIsNotTheOneAskedAbout() {
        val (_, ask) = directedAsk(true)
        val dialog = askWithAPickedStock(ask)
        // The stock is typed over after the pick; sending must then show "请输入咨询的股票" instead of
        // asking about the new code.
        dialog.findViewById<EditText>(R.id.stockEdit).setText("600036")
        dialog.findViewById<EditText>(R.id.questionEidt).setText("招行还能拿吗？")
        dialog.findViewById<View>(R.id.askQuestionTxt).performClick()
        AppStart.idle(1500)
        assertEquals("请输入咨询的股票", AccountSteps.toast())
        // The dialog is still open and the count is still 3 of 5, so no question went out.
        assertTrue(dialog.isShowing && MediaSteps.shows(ask, "3", "5"))
    }

    @Test
    fun anEntitledUserAsksAnAdvisorAndFindsTheQuestionInHisList() {
        val (home, ask) = directedAsk(true)
        val dialog = askWithAPickedStock(ask)
        dialog.findViewById<EditText>(R.id.questionEidt).setText("茅台还能拿吗？")
        dialog.findViewById<View>(R.id.askQuestionTxt).performClick()
        AppStart.idle(1500)
        // One question sent lowers the weekly count from 3 to 2.
        assertTrue(MediaSteps.shows(ask, "2", "5"))

        // The ask screen is finished so the home screen is on top again for 我的问答.
        ask.finish()
        MediaSteps.tap(home.window.decorView, "我的问答")
        val mine = AppStart.started()
        AppStart.idle(1000)
        // The new question is listed as 待回复 because it has no answer yet.
        assertTrue(MediaSteps.shows(mine, "我的提问", "茅台还能拿吗？", "待回复"))
    }
}
