/*
 * Exercises the StockHelper singleton's stock dictionary. Each insertAllStockList call replaces
 * the whole list, which is then queried by type, by exact code and by code prefix. Both tests
 * share the one instance, so each starts with its own insert.
 */
package com.garvetix.appmodule.greendao.manager

import com.garvetix.applibs.AppAppliction
import com.garvetix.appmodule.greendao.bean.SearchItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class StockHelperTest {

    @Test
    fun dictionaryIsReplacedAndQueriedByTypeAndCode() {
        val helper = StockHelper.getInstance()
        // This entry is gone after the next insert: the count is 3, and looking up its code
        // returns null.
        helper.insertAllStockList(listOf(SearchItemData(null, "600000.SH", "浦发银行", 0)))
        helper.insertAllStockList(listOf(
            SearchItemData(null, "000001.SZ", "平安银行", 0),
            SearchItemData(null, "000001.SH", "上证指数", 1),
            SearchItemData(null, "600519.SH", "贵州茅台", 0)))

        assertEquals(3, helper.stockListCount)
        assertEquals(2, helper.getStockListByTypeCount(0))
        // A type of -1 counts entries of every type.
        assertEquals(3, helper.getStockListByTypeCount(-1))
        assertEquals("上证指数", helper.getItemByTypeAndCode(1, "000001.SH").name)
        assertNull(helper.getItemByTypeAndCode(0, "600000.SH"))
        // Only type-0 entries are kept, so the type-1 code drops out.
        assertEquals(listOf("000001.SZ"), helper.getListByTypeAndCode(0, listOf("000001.SZ", "000001.SH")).map { it.code })
        val like = helper.getItemByTypeAndLikeCode(0, "6005")
        // A prefix match returns the entry with the exchange suffix removed from showStockCode and
        // the name carried in stockData.
        assertEquals("600519", like.showStockCode)
        assertEquals("贵州茅台", like.stockData.stockName)
    }

    @Test
    fun likeCodeMatchingSeveralStocksGivesOne() {
        val helper = StockHelper.getInstance()
        helper.insertAllStockList(listOf(
            SearchItemData(null, "600519.SH", "贵州茅台", 0),
            SearchItemData(null, "600036.SH", "招商银行", 0)))

        // Two codes share the prefix, so only the prefix of the returned code is checked, not
        // which entry is returned.
        assertTrue(helper.getItemByTypeAndLikeCode(0, "600").code.startsWith("600"))
    }
}
