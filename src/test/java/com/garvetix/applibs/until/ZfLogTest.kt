/*
 * Checks that ZfLog in file mode writes an encrypted log whose decrypted text still holds the last
 * line logged. The log file is closed before it is read, so its content is written out, and it is
 * then decrypted with AES in ECB mode without padding using ZfLog.logKey.
 */
package com.garvetix.applibs.until

import com.garvetix.applibs.AppAppliction
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class ZfLogTest {

    @Test
    fun encryptedLogFileKeepsItsLastLine() {
        ZfLog.setLog(true, true)
        ZfLog.setOutType(ZfLog.OUT_TYPE_FILE)
        ZfLog.i("ZfLogTest", "last line")
        ZfLog.closeLogFile()

        // single() fails the test unless exactly one .la file is in the log directory.
        val file = File(FileUtils.getLogDirectory()).listFiles()!!.single { it.name.endsWith(".la") }
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(ZfLog.logKey.toByteArray(), "AES"))
        val text = String(cipher.doFinal(file.readBytes()))
        // The decrypted text is the failure message, so a failing run shows what the file held.
        assertTrue(text, text.contains("ZfLogTest") && text.contains("last line\n"))
    }
}
