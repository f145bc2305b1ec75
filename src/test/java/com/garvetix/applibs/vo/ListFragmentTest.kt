/*
 * Tests ListFragment paging through NamesPage, which records each page index asked for in
 * onRefreshLoad and writes each name into a row. NamesActivity hosts the page through
 * CustomActivity; open() builds it and runs the main looper so the first load request is made. The
 * tests check that page 1 replaces the shown rows, later pages append, and a null first page
 * leaves none.
 */
package com.garvetix.applibs.vo

import android.os.Looper
import android.widget.TextView
import com.garvetix.applib.R
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class NamesPage : ListFragment<String>() {
    /**
     * Page indexes in the order the fragment asked for them.
     */
    val asked = mutableListOf<Int>()
    override fun getItemLayout() = R.layout.pop_list_item_default
    override fun getItemBind() = object : IItemBind<String> {
        override fun bind(holder: ItemView?, data: String, position: Int, itemCount: Int) {
            holder?.setText(R.id.nameTxt, data)
        }
    }
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        asked.add(pageIndex)
    }
}

class NamesActivity : CustomActivity() {
    val page = NamesPage()
    override fun getFragment(): BaseFragment = page
}

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class ListFragmentTest {
    private fun open(): NamesPage {
        val page = Robolectric.buildActivity(NamesActivity::class.java).setup().get().page
        // Idling lets posted start-up work finish, including the first request for page 1.
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    private fun shownRows(page: NamesPage): List<String> {
        page.baseRv.measure(0, 0)
        // A 1600 px tall layout leaves room for every row these tests add, so childCount equals
        // the number of items.
        page.baseRv.layout(0, 0, 480, 1600)
        return (0 until page.baseRv.childCount).map {
            page.baseRv.getChildAt(it).findViewById<TextView>(R.id.nameTxt).text.toString()
        }
    }

    @Test
    fun firstViewAsksPageOneAndLaterPagesAppend() {
        val page = open()
        assertEquals(listOf(1), page.asked)

        page.setAdapterList(1, listOf("甲", "乙"))
        // loadMore moves pageIndex to 2 and asks for that page; the answer is fed back with the
        // same index so it is appended.
        page.refreshLoad.loadMore()
        page.setAdapterList(page.refreshLoad.pageIndex, listOf("丙"))
        assertEquals(listOf(1, 2), page.asked)
        assertEquals(listOf("甲", "乙", "丙"), shownRows(page))

        // A refresh asks for page 1 again, and its list replaces the earlier rows instead of
        // adding to them.
        page.refreshLoad.refreshLoad()
        page.setAdapterList(1, listOf("丁"))
        assertEquals(listOf(1, 2, 1), page.asked)
        assertEquals(listOf("丁"), shownRows(page))
    }

    @Test
    fun emptyFirstPageLeavesNoData() {
        val page = open()
        page.setAdapterList(1, listOf("甲"))
        // A null list for page 1 clears the earlier rows and leaves isHashData false.
        page.setAdapterList(1, null)
        assertFalse(page.isHashData)
        assertEquals(emptyList<String>(), shownRows(page))
    }
}
