package com.garvetix.tougu.adapter

import android.app.Application
import com.garvetix.appmodule.netty.data.elem.CollItemElem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The stock page's trade list (逐笔): newest first, one row per trade index. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StockLineSpeedBottomAdapterTest {

    private fun trade(index: Long) = CollItemElem().apply { refreshIndex = index; refreshTime = 930 }

    private fun indexes(adapter: StockLineSpeedBottomAdapter) = adapter.list.map { it.refreshIndex }

    @Test
    fun pushedTradesReplaceTheirOwnRowAndNewOnesGoOnTop() {
        val adapter = StockLineSpeedBottomAdapter(RuntimeEnvironment.getApplication())
        adapter.refreshData(trade(5)) // pushed before the list has loaded: kept and merged with it
        adapter.addAllList(listOf(trade(5), trade(1), trade(3), trade(2)))
        assertEquals(listOf(5L, 3L, 2L, 1L), indexes(adapter))

        adapter.refreshData(trade(3))
        adapter.refreshData(trade(6))
        assertEquals(listOf(6L, 5L, 3L, 2L, 1L), indexes(adapter))
    }
}
