/*
 * Checks under Robolectric that the adapter Builder chains data, row layout and a bind callback
 * and sets the built adapter on the RecyclerView. The bind writes each item with its position and
 * the item count, so a row's text shows the arguments that bind received.
 */
package com.garvetix.applibs.adapter

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applib.R
import com.garvetix.applibs.AppAppliction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class BuilderTest {
    @Test
    fun builtAdapterShowsItsDataWithTheRowBinding() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity)
        activity.setContentView(rv)
        val adapter = Builder<String>().load(listOf("甲", "乙")).item(R.layout.pop_list_item_default)
            .bind(object : IItemBind<String> {
                override fun bind(holder: ItemView?, data: String, position: Int, itemCount: Int) {
                    holder?.setText(R.id.nameTxt, "$data $position/$itemCount")
                }
            }).into(rv)
        // The measure and layout at 480 x 800 by hand make the view create its rows before they
        // are counted.
        rv.measure(0, 0)
        rv.layout(0, 0, 480, 800)

        assertSame(adapter, rv.adapter)
        assertEquals(2, rv.childCount)
        // The second row gets data "乙", position 1 and item count 2, so its text reads "乙 1/2".
        assertEquals("乙 1/2", rv.getChildAt(1).findViewById<TextView>(R.id.nameTxt).text.toString())
    }
}
