/*
 * Tests LoadSir state pages through StatePage, which writes the state it is attached with into its
 * title so the test can read which state is shown. Registering the content puts a load layout in
 * its place inside the parent and shows the default page with the default state; a delayed post
 * switches the state, and showSuccess brings the content back.
 */
package com.garvetix.applibs.loadsir

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garvetix.applib.R
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.callback.Callback
import com.garvetix.applibs.loadsir.core.LoadSir
import com.garvetix.applibs.loadsir.core.LoadSirUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Keeps the title view found in onViewCreate and writes the state's name into it each time the
 * page is attached.
 */
class StatePage : Callback() {
    var text: TextView? = null
    override fun getLayout() = R.layout.pop_permission
    override fun onViewCreate(context: Context, view: View?) {
        text = view?.findViewById(R.id.titleTxt)
    }
    override fun onAttach(context: Context, callBackType: CallBackType) {
        super.onAttach(context, callBackType)
        text?.text = callBackType.name
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class LoadSirTest {
    @Test
    fun stateSwitchesBetweenDefaultPageAndContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val content = TextView(activity)
        parent.addView(content)
        // commit() sets the global default that getDefault() returns for the register call below.
        LoadSir.beginBuilder().addCallback(StatePage()).setDefaultCallback(StatePage::class.java)
            .setDefaultCallType(CallBackType.LOADING).commit()

        val service = LoadSir.getDefault().register(content, null)
        // The load layout takes the content's slot in the parent, here index 0.
        assertSame(service.loadLayout, parent.getChildAt(0))
        val page = service.loadLayout.getCallback(StatePage::class.java) as StatePage
        assertEquals(View.GONE, content.visibility)
        assertEquals("LOADING", page.text!!.text.toString())

        LoadSirUtil.postCallbackDelayed(service, StatePage::class.java, CallBackType.EMPTY, 0L)
        // Even with a 0 ms delay the switch is posted, so the main looper has to run before the
        // text changes.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("EMPTY", page.text!!.text.toString())

        service.showSuccess()
        assertEquals(View.VISIBLE, content.visibility)
        // After success the content is visible again and the state page's root is hidden.
        assertEquals(View.GONE, page.getRootView()!!.visibility)
    }
}
