package com.garvetix.tougu.ui.search

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.backend.Backend
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 9: the stock dictionary comes from the backend; typing a code or a name lists the matching stocks. */
@RunWith(RobolectricTestRunner::class)
class SearchPageActivityTest {

    @Before
    fun startBackend() {
        Backend.start()
    }

    @After
    fun stopBackend() {
        Backend.stop()
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** The rows' texts (name and code) that the result list shows for this input. */
    private fun search(input: String): List<String> {
        val activity = Robolectric.buildActivity(SearchPageActivity::class.java).setup().get()
        idle()
        activity.findViewById<EditText>(R.id.search_page_ed).setText(input)
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.search_page_rv2)
        assertEquals(View.VISIBLE, list.visibility)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.search_list_item_content_name).text.toString() + " " +
                list.getChildAt(it).findViewById<TextView>(R.id.search_list_item_content_code).text.toString()
        }
    }

    @Test
    fun threeDigitsListTheStocksWhoseCodeHoldsThem() {
        val rows = search("600")
        assertEquals(3, rows.size)
        assertTrue(rows.any { it.contains("贵州茅台") && it.contains("600519") })
        assertTrue(rows.any { it.contains("招商银行") })
    }

    @Test
    fun twoDigitsAreTooFewForACodeSoThePagerStays() {
        val activity = Robolectric.buildActivity(SearchPageActivity::class.java).setup().get()
        idle()
        activity.findViewById<EditText>(R.id.search_page_ed).setText("60")
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_page_rv2).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vp_stocks).visibility)
    }

    @Test
    fun aNameFindsItsStock() {
        val rows = search("平安")
        assertEquals(2, rows.size)
        assertTrue(rows.any { it.contains("中国平安") })
    }
}
