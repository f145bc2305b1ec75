/*
 * Tests the toast dialog shown through ToastUtils and DialogObserver. Each case shows a dialog,
 * runs the main looper so the fragment transaction commits, finds the dialog by the tag
 * "toastDialog" and checks its text and which of icon and spinner is visible. The observer case
 * checks that a timed success toast closes itself while a loading dialog stays until a later
 * message closes it.
 */
package com.garvetix.applibs.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garvetix.applib.R
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.until.ToastUtils
import com.garvetix.applibs.vo.DialogObserver
import com.garvetix.applibs.vo.ToastData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class ToastDialogTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun shown(): ToastDialog? {
        // Idling runs pending main-thread work, including the commit that adds the dialog, before
        // the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("toastDialog") as ToastDialog?
    }

    private fun visibility(dialog: ToastDialog, id: Int) = dialog.requireView().findViewById<View>(id).visibility

    @Test
    fun successShowsIconAndDefaultText() {
        // No text is passed, so the dialog's default success text is expected.
        ToastUtils.get(activity).showDialog(ToastDialog.TYPE_SUCCESS)
        val dialog = shown()!!
        assertTrue(dialog.isShowing())
        assertEquals("操作成功", dialog.requireView().findViewById<TextView>(R.id.toast_tv).text.toString())
        assertEquals(View.VISIBLE, visibility(dialog, R.id.toast_img))
        assertEquals(View.GONE, visibility(dialog, R.id.toast_pro))
    }

    @Test
    fun loadingShowsSpinnerAndFailShowsNoIcon() {
        ToastUtils.get(activity).showDialog(ToastDialog.TYPE_LOAD, "请稍候")
        val loading = shown()!!
        assertEquals("请稍候", loading.requireView().findViewById<TextView>(R.id.toast_tv).text.toString())
        assertEquals(View.VISIBLE, visibility(loading, R.id.toast_pro))
        assertEquals(View.GONE, visibility(loading, R.id.toast_img))
        // The loading dialog is dismissed first, so the later lookup by the same tag finds only
        // the fail dialog.
        loading.dismiss()

        ToastUtils.get(activity).showDialog(ToastDialog.TYPE_FAIL)
        val fail = shown()!!
        assertEquals(View.GONE, visibility(fail, R.id.toast_img))
        assertEquals(View.GONE, visibility(fail, R.id.toast_pro))
    }

    @Test
    fun observerClosesTimedToastAfterDelayAndLoadingOnRequest() {
        val observer = DialogObserver(activity)
        // With first field 3 the success toast is expected to close itself within 1600 ms of
        // looper time.
        observer.onChanged(ToastData(3, ToastDialog.TYPE_SUCCESS, "已添加"))
        assertTrue(shown()!!.isShowing())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertNull(shown())

        observer.onChanged(ToastData(1, ToastDialog.TYPE_LOAD))
        assertTrue(shown()!!.isShowing())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        // The loading dialog is still open after the same wait; only the message with first field
        // 2 closes it.
        assertTrue(shown()!!.isShowing())
        observer.onChanged(ToastData(2, ToastDialog.TYPE_LOAD))
        // The dialog may already be gone from the fragment manager, in which case the lookup is
        // null and counts as not showing.
        assertFalse(shown()?.isShowing() ?: false)
    }
}
