/*
 * Formats a Float into the TextView as a grouped two-decimal string followed by the optional
 * suffix, picking one of three text colors by sign, and adds a leading plus only for positive
 * values, so 1234.5f shows as "+1,234.50".
 */
package com.garvetix.applibs.adapter

import android.graphics.Color
import android.widget.TextView

import java.math.BigDecimal
import java.text.DecimalFormat

fun TextView.setColorText(value: Float, end: String = "") {
    // NaN fails both comparisons, reaches the negative branch and makes BigDecimal throw; the
    // catch swallows that and any other exception, leaving the text unchanged.
    try {
        if (value > 0) {
            setTextColor(Color.parseColor("#F5222D"))
            setText(
                "+" + DecimalFormat("###,##0.00").format(
                    BigDecimal(value.toDouble())
                ) + end
            )
        } else if (value == 0f) {
            setTextColor(Color.parseColor("#D9000000"))
            setText(
                DecimalFormat("###,##0.00").format(
                    BigDecimal(
                        value.toDouble()
                    )
                ) + end
            )
        } else {
            // The minus sign comes from DecimalFormat itself.
            val s =
                DecimalFormat("###,##0.00").format(BigDecimal(value.toDouble()))
            setTextColor(Color.parseColor("#3C7CE6"))
            setText(s + end)
        }
    } catch (e: Exception) {
    }
}
