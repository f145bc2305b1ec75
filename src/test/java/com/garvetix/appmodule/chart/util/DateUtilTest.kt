/*
 * Checks that DateUtil.getNewsTime, given a date with no time part, returns the expected short
 * text and throws nothing.
 */
package com.garvetix.appmodule.chart.util

import com.garvetix.applibs.AppAppliction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class DateUtilTest {

    @Test
    fun newsTimeOfATimeWithoutMinutesDoesNotCrash() {
        assertEquals("刚刚", DateUtil.getNewsTime("2024-05-06"))
    }
}
