/*
 * Reaches the login page the way a user does. It waits for a home banner whose actionType is 1,
 * lets the banner play until that one is current and taps its image to open the H5 page. It then
 * calls the page's JS bridge with handleLogin through AccountSteps.script. AccountSteps.stop
 * clears the stored preferences and token handler afterwards.
 */
package com.garvetix.tougu.ui.account.login

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.account.AccountSteps
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An H5 page asks for the one-tap carrier login (JS handleLogin); with no carrier here the number auth refuses and the page closes. */
@RunWith(RobolectricTestRunner::class)
class LoginPhoneActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    @Test
    fun theRefusedNumberAuthClosesThePageSignedOut() {
        AccountSteps.backend()
        shadowOf(AppStart.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val main = AppStart.main()
        // the home banner that links to an H5 page (actionType 1)
        @Suppress("UNCHECKED_CAST")
        val banner = main.findViewById<Banner<*, *>>(R.id.home_banner)
        val adapter = banner.adapter as BannerAdapter<HomeBannerData, *>
        AppStart.until { (0 until adapter.realCount).any { adapter.getData(it).actionType == 1 } }
        val target = (0 until adapter.realCount).first { adapter.getData(it).actionType == 1 }
        // Up to 20 one-second waits for the banner to play round to the target. If it never gets
        // there, the tap below lands on whatever banner is current.
        repeat(20) { if (adapter.getRealPosition(banner.currentItem) != target) AppStart.idle(1000) }
        // The ViewPager2's first child is its inner RecyclerView. The current page is found by
        // banner.currentItem, the adapter position, not the real index.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.layoutManager!!.findViewByPosition(banner.currentItem)!!.findViewById<View>(R.id.imgImg).performClick()
        // The bridge call goes to the H5 page the banner opened.
        AccountSteps.script(AppStart.started(), "{\"funcName\":\"handleLogin\"}")
        val page = AppStart.started()
        assertTrue(page is LoginPhoneActivity)
        assertTrue(AppStart.until { page.isFinishing })
        assertTrue(AccountSteps.toast()!!.contains("一键登录不可用"))
        assertFalse(AppStart.signedIn())
    }
}
