package com.garvetix.tougu.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @After
    fun stop() = AppStart.stop()

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun explore() {
        AppStart.backend()
        val main = AppStart.main()
        for (t in listOf("精选", "问答")) {
            find(main.findViewById(R.id.tabMagicView), t)!!.performClick()
            AppStart.idle(1500)
            println("==== $t")
            AppStart.texts(main.findViewById<View>(R.id.vp_home)).forEach { println("  $it") }
        }
    }
}
