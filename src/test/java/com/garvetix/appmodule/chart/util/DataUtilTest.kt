/*
 * Checks that DataUtil.isMobileNo accepts eleven-digit numbers whose second digit is 7 or 9.
 */
package com.garvetix.appmodule.chart.util

import com.garvetix.applibs.AppAppliction
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class DataUtilTest {

    @Test
    fun mobileNumbersStartingWith17Or19AreValid() {
        assertTrue(DataUtil.isMobileNo("17612345678"))
        assertTrue(DataUtil.isMobileNo("19912345678"))
    }
}
