/*
 * Tests the 收益奖励 and 客户投诉中心 pages under tab 4. Both pages are driven through AccountSteps, and
 * their pictures come through pick, which answers the gallery launch with files written to the
 * cache. The reward upload is checked through the backend's record route. The complaint's files
 * are checked by reflection into the backend's Store.
 */
package com.garvetix.tougu.ui.setting.reward

import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.backend.Backend
import com.garvetix.backend.Store
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** 我的 → 收益奖励 (screenshots uploaded for a reward) and 客户投诉中心 (a complaint). */
@RunWith(RobolectricTestRunner::class)
class RewardActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    /** The gallery's answer: the user picked these pictures. */
    private fun pick(page: Activity, card: Int, vararg names: String) = pick(page, page.findViewById(card), *names)

    /**
     * Clicks the view and takes the gallery intent it started. For each name it writes a
     * three-byte file to the cache and builds a LocalMedia whose realPath is that file. It then
     * delivers all the LocalMedia items to the page as a RESULT_OK answer to that intent.
     */
    private fun pick(page: Activity, tap: android.view.View, vararg names: String) {
        tap.performClick()
        AppStart.idle(500)
        val gallery = shadowOf(AppStart.app).nextStartedActivity
        val picked = names.map { name ->
            val file = File(AppStart.app.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
            LocalMedia.generateLocalMedia(file.path, "image/png").apply { realPath = file.path }
        }
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(picked)))
        AppStart.idle(500)
    }

    /** What the backend kept of the user's complaints (the stand-in has no route that reads them back). */
    private fun complaints(backend: Backend, phone: String): List<*> {
        // Reads Store's private usersByPhone map, then calls the user's private own("complaints").
        // Renaming either member in Store breaks this helper, and the !! fails when the phone has
        // no user.
        val users = Store::class.java.getDeclaredField("usersByPhone").apply { isAccessible = true }.get(backend.store) as Map<*, *>
        val user = users[phone]!!
        return user.javaClass.getDeclaredMethod("own", String::class.java).apply { isAccessible = true }.invoke(user, "complaints") as List<*>
    }

    @Test
    fun screenshotsUploadedAreKeptForTheReward() {
        AccountSteps.backend("13800138331")
        // The image permission is granted before the page opens, so the upload card's tap leads to
        // the gallery in this test.
        shadowOf(AppStart.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "收益奖励")
        val reward = AppStart.started()
        assertTrue(AccountSteps.shows(reward, "个股收益截图", "老师投教截图", "持仓截图"))

        AccountSteps.tap(reward, "上传截图")
        // "6005" is only part of a code; the stock is chosen from the popup of suggestions.
        AccountSteps.type(reward, R.id.stockEdit, "6005")
        AccountSteps.tap(shadowOf(AppStart.app).latestPopupWindow!!.contentView, "贵州茅台/600519.SH")
        // With only the first screenshot picked, the submit is refused with a toast that names the
        // missing teaching screenshot.
        pick(reward, R.id.upload1Cv, "profit.png")
        AccountSteps.tap(reward, "提交")
        assertEquals("请选择老师投教截图", AccountSteps.toast("请选择老师投教截图"))
        pick(reward, R.id.upload2Cv, "ic.png")
        AccountSteps.tap(reward, "提交")
        assertEquals("提交成功", AccountSteps.toast("提交成功"))
        // After a successful submit a page is started whose url ends with #/awardHistory.
        assertTrue(AppStart.started().intent.getStringExtra("url")!!.endsWith("#/awardHistory"))
        val record = BackendLogin.call("GET", "info/app/v2/user_profit/record", AccountSteps.token(), null)
        assertTrue(record.contains("\"stock\":\"600519\"") && record.contains("\"stockName\":\"贵州茅台\""))
        // The record must hold the stock and both uploaded files, which end with the picked names.
        assertTrue(record.contains("/profit.png\"") && record.contains("/ic.png\""))
    }

    @Test
    fun aComplaintIsCheckedAndSent() {
        AccountSteps.backend("13800138332")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "客户投诉中心")
        val complain = AppStart.started()
        // Choosing the hotline starts a dialer intent with a tel: URI.
        AccountSteps.tap(complain, "电话投诉")
        AccountSteps.choose("热线一：400-800-0000")
        assertEquals("tel:400-800-0000", shadowOf(AppStart.app).nextStartedActivity.data.toString())

        // "客服回复太慢了" has 7 characters. Submitted before a type is chosen, it first gets the type
        // toast. Once a type is set, it gets the 10 to 500 length toast.
        AccountSteps.type(complain, R.id.contentEdit, "客服回复太慢了")
        AccountSteps.tap(complain, "提交")
        assertEquals("请选择投诉类型", AccountSteps.toast("请选择投诉类型"))
        complain.findViewById<android.view.View>(R.id.typeTxt).performClick()
        AppStart.idle(500)
        AccountSteps.choose("服务质量")
        AccountSteps.tap(complain, "提交")
        assertEquals("投诉详情：字数限制10~500", AccountSteps.toast("投诉详情：字数限制10~500"))

        // This text has 16 characters, which is inside 10 to 500, so the submit succeeds and the
        // page finishes.
        AccountSteps.type(complain, R.id.contentEdit, "客服回复太慢了，问题三天没有解决")
        AccountSteps.tap(complain, "提交")
        assertEquals("提交成功", AccountSteps.toast("提交成功"))
        assertTrue(complain.isFinishing)
    }

    /** Three screenshots, the most a complaint takes: all three are uploaded and sent with it. */
    @Test
    fun aComplaintSendsAllThreeScreenshots() {
        val phone = "13800138333"
        val backend = AccountSteps.backend(phone)
        shadowOf(AppStart.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "客户投诉中心")
        val complain = AppStart.started()
        complain.findViewById<android.view.View>(R.id.typeTxt).performClick()
        AppStart.idle(500)
        AccountSteps.choose("服务质量")
        AccountSteps.type(complain, R.id.contentEdit, "客服回复太慢了，问题三天没有解决")
        // The first child of the picture list is the tile that opens the gallery; three pictures
        // are picked at once.
        pick(complain, complain.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0), "c1.png", "c2.png", "c3.png")
        AccountSteps.tap(complain, "提交")
        assertEquals("提交成功", AccountSteps.toast("提交成功"))
        // single() fails unless exactly one complaint was kept, and its text must name all three
        // files.
        val files = complaints(backend, phone).single().toString()
        assertTrue(files, listOf("c1.png", "c2.png", "c3.png").all { files.contains(it) })
    }
}
