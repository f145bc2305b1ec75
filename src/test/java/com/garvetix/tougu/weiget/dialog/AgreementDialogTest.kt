/*
 * Shows AgreementDialog twice in a bare FragmentActivity and records every type the listener
 * receives. The final list fixes both which types are sent and their order.
 */
package com.garvetix.tougu.weiget.dialog

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garvetix.applibs.AppAppliction
import com.garvetix.tougu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The privacy consent at start: MainActivity exits on 1, stores the consent on 2, opens a document on 3 to 5. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class AgreementDialogTest {
    /**
     * JUnit 4 makes a new test-class instance per test, so the activity and the actions list start
     * fresh each time.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val actions = mutableListOf<Int>()
    private val listener = object : AgreementListener {
        override fun onAgreeAction(type: Int) {
            actions += type
        }
    }

    @Test
    fun agreeRefuseAndDocumentLinksReportTheirType() {
        val agree = AgreementDialog(activity, listener).apply { show() }
        // agreement_ok reports type 2 and closes the dialog.
        agree.findViewById<TextView>(R.id.agreement_ok).performClick()
        assertFalse(agree.isShowing)

        val refuse = AgreementDialog(activity, listener).apply { show() }
        val content = refuse.findViewById<TextView>(R.id.agreement_content)
        val text = content.text as Spanned
        // Sorting the ClickableSpans by start offset clicks them in reading order, which reports
        // 3, 4 and 5.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .forEach { it.onClick(content) }
        // agreement_cancel reports type 1 and also closes the dialog.
        refuse.findViewById<TextView>(R.id.agreement_cancel).performClick()
        assertFalse(refuse.isShowing)

        assertEquals(listOf(2, 3, 4, 5, 1), actions)
    }
}
