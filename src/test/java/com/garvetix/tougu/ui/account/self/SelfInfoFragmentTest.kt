/*
 * Seeds backend state for a signed-in account with direct BackendLogin calls, then checks that the
 * 我的 tab's list pages show it and that undoing from the UI reaches the server. Each test starts
 * its own backend under its own phone number, and AccountSteps.stop runs after each one. Follow
 * and subscribe requests carry the id in a JSON body.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The 我的 tab: 我的关注, 我的订阅, 尊享服务 and 检查更新 show what the backend holds for the account. */
@RunWith(RobolectricTestRunner::class)
class SelfInfoFragmentTest {

    @After
    fun stop() = AccountSteps.stop()

    @Test
    fun aFollowedAdvisorIsListedUntilUnfollowed() {
        AccountSteps.backend("13800138311")
        // The follow is made on the server before the app starts, so the list can only get it from
        // the backend.
        BackendLogin.call("POST", "info/user/v2/follow", AccountSteps.token(), "{\"icId\":21}")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "我的关注")
        val follows = AppStart.started()
        assertTrue(AccountSteps.shows(follows, "李明远", "价值投资", "已关注"))

        AccountSteps.tap(follows, "已关注")
        AccountSteps.choose("确定")
        assertTrue(AppStart.until { !AppStart.texts(follows).contains("李明远") })
        // The greedy group takes everything after "data": up to the last closing brace, so when
        // data is the last field, an empty follow list yields exactly [].
        assertEquals("[]", Regex("\"data\":(.*)}").find(BackendLogin.call("GET", "info/user/v2/follow/list", AccountSteps.token(), null))!!.groupValues[1])
    }

    @Test
    fun aSubscribedColumnIsListedUntilUnsubscribed() {
        AccountSteps.backend("13800138312")
        BackendLogin.call("POST", "info/user/v2/subscribe", AccountSteps.token(), "{\"serviceId\":501}")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "我的订阅")
        val subs = AppStart.started()
        // The subscription page has to be switched to the free-news category before the subscribed
        // column shows.
        AccountSteps.tap(subs, "免费资讯")
        assertTrue(AccountSteps.shows(subs, "晨光研究"))

        AccountSteps.tap(subs, "取消")
        AccountSteps.choose("取消订阅")
        assertEquals("取消成功", AccountSteps.toast("取消成功"))
        assertTrue(AppStart.until { !AppStart.texts(subs).contains("晨光研究") })
    }

    @Test
    fun theServicesBoughtAreListedAndTheVersionIsChecked() {
        val backend = AccountSteps.backend("13800138313")
        // grant gives the account the vip service on the server, which the 尊享服务 page must then
        // list.
        backend.grant("13800138313", "vip")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "尊享服务")
        assertTrue(AccountSteps.shows(AppStart.started(), "VIP会员"))

        // Checking for updates is tapped on the main activity; the toast it shows reports that the
        // build is current.
        AccountSteps.tap(main, "检查更新")
        assertEquals("已是最新版本", AccountSteps.toast("已是最新版本"))
    }
}
