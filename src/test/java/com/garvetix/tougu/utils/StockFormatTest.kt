/*
 * Checks the formatting helpers in TextUtils, TextCorUtils and StockHelper on plain TextViews,
 * comparing colours resolved from the app's resources through ContextCompat.
 */
package com.garvetix.tougu.utils

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvetix.tougu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StockFormatTest {

    private val context = RuntimeEnvironment.getApplication()
    private fun color(id: Int) = ContextCompat.getColor(context, id)

    @Test
    fun percentTextTakesSignAndRiseFallColour() {
        val tv = TextView(context)
        // 1.234 is rounded to two decimals and given a plus sign, giving +1.23% in the rise colour
        // red_EF4032_100.
        TextUtils.setStockTextColor(tv, 1.234)
        assertEquals("+1.23%", tv.text.toString())
        assertEquals(color(R.color.red_EF4032_100), tv.currentTextColor)

        // The sign is read after rounding: a tiny fall still shows as a fall.
        TextUtils.setStockTextColor(tv, -0.001)
        assertEquals("-0.00%", tv.text.toString())
        assertEquals(color(R.color.red_2BB02B_100), tv.currentTextColor)

        // String input may carry its own percent sign. 0.004% rounds to 0.00, gets no sign and
        // takes the flat colour black_000000_80.
        TextUtils.setStockTextColor(tv, "0.004%")
        assertEquals("0.00%", tv.text.toString())
        assertEquals(color(R.color.black_000000_80), tv.currentTextColor)

        // Text that is not a number falls back to 0.00%.
        TextUtils.setStockTextColor(tv, "n/a")
        assertEquals("0.00%", tv.text.toString())
    }

    @Test
    fun riseFallColoursFollowTheSign() {
        val tv = TextView(context)
        // Int and Double are both coloured by sign: 3 takes up_color, -0.5 takes down_color and 0
        // takes equal_color.
        TextCorUtils.setColor(tv, 3)
        assertEquals(color(R.color.up_color), tv.currentTextColor)
        TextCorUtils.setColor(tv, -0.5)
        assertEquals(color(R.color.down_color), tv.currentTextColor)
        TextCorUtils.setColor(tv, 0)
        assertEquals(color(R.color.equal_color), tv.currentTextColor)
    }

    @Test
    fun boardTagFollowsCodePrefix() {
        assertEquals("SH", StockHelper.getStockTag("600519.SH"))
        assertEquals("SZ", StockHelper.getStockTag("002594.SZ"))
        // The tag depends on the code digits, not only the suffix. 300750.SZ gives 创 rather than
        // SZ, 688981.SH gives 科 rather than SH, and 830799.BJ gets an empty tag.
        assertEquals("创", StockHelper.getStockTag("300750.SZ"))
        assertEquals("科", StockHelper.getStockTag("688981.SH"))
        assertEquals("", StockHelper.getStockTag("830799.BJ"))
        assertEquals("600519", StockHelper.getStockCode("600519.SH"))
        // A code with a market suffix hides the speed, while a bare code does not.
        assertEquals(true, StockHelper.isHideSpeed("000001.SH"))
        assertEquals(false, StockHelper.isHideSpeed("000001"))
    }
}
