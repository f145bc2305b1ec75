package com.garvetix.tougu.ui.login

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

internal object TypeFilter : InputFilter {
    // Rejects input that is not made only of letters, digits or underscores
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val p = Pattern.compile("[0-9a-zA-Z_]{1,}$")
        val m = p.matcher(source.toString())
        // Any bad character drops the whole inserted chunk. A deletion has an empty source, so it
        // also returns "", which still deletes.
        return if (!m.matches()) "" else null
    }
}
