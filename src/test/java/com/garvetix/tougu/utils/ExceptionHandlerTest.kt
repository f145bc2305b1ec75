package com.garvetix.tougu.utils

import com.garvetix.applibs.until.FileUtils
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.Rows
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A crash of a signed-in user: the handler the app installs writes the whole report to its error file. */
@RunWith(RobolectricTestRunner::class)
class ExceptionHandlerTest {

    @After
    fun stop() = AppStart.stop()

    @Test
    fun aSignedInUsersCrashFileHoldsTheWholeReport() {
        AppStart.backend("13800138107")
        AppStart.main() // the splash stores the signed-in user's info, its level (acLevel 0) among it
        ExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), IllegalStateException("a crash"))
        val report = File(FileUtils.getErrorDirectory()).listFiles()!!.maxByOrNull { it.lastModified() }!!.readText()
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: a crash") && report.endsWith("\nlevel=0\n"))
    }

    @Test
    fun anErrorFileWithoutALineBreakIsUploadedAtTheNextStart() {
        AppStart.backend()
        // what a write cut short leaves: no line break after the first line
        val file = File(File(FileUtils.getErrorDirectory()).apply { mkdirs() }, "IOException_20261217_101500.error.txt")
        file.writeText("java.io.IOException: no space left")
        AppStart.main() // the splash uploads the error files left by earlier runs
        Rows.until({ "the error file uploaded and deleted" }) { !file.exists() }
    }
}
