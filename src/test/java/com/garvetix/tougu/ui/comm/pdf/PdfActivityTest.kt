/*
 * Follows search to a stock's announcements and checks that the tapped one opens in PdfActivity
 * and is saved as a PDF in the download task's PDF directory. The file is named after the
 * announcement title plus .pdf. Rows.until waits for it to have content, since the fetch finishes
 * after the activity has started.
 */
package com.garvetix.tougu.ui.comm.pdf

import android.view.View
import android.widget.EditText
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.utils.downapk.DownloadTask
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A stock's announcement (search → stock page → 公告) opens in the PDF viewer, fetched from the backend. */
@RunWith(RobolectricTestRunner::class)
class PdfActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun anAnnouncementIsFetchedAndOpenedInTheViewer() {
        AppStart.backend("13800138007")
        val main = AppStart.main()
        main.findViewById<View>(R.id.home_title_search).performClick()
        val search = AppStart.next()
        search.findViewById<EditText>(R.id.search_page_ed).setText("比亚迪")
        Rows.row(search.window.decorView, "002594").findViewById<View>(R.id.search_list_item_content).performClick()
        val stock = AppStart.next()
        Rows.tap(stock.window.decorView, "公告")
        Rows.tap(stock.window.decorView, "比亚迪：11月产销快报")

        assertTrue(AppStart.next() is PdfActivity)
        val file = File(DownloadTask.getInstance().getPdfDir(), "比亚迪：11月产销快报.pdf")
        Rows.until({ "the announcement fetched" }) { file.length() > 0 }
        val pdf = file.readText()
        // The saved bytes must start with a PDF header and carry a page count of 2, not some other
        // body saved under that name.
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("/Count 2"))
    }
}
