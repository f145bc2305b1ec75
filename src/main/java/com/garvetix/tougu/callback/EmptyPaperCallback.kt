/*
 * Callback state view that shows the layout_empty_paper layout.
 */
package com.garvetix.tougu.callback

import com.garvetix.applibs.loadsir.callback.Callback
import com.garvetix.tougu.R

class EmptyPaperCallback : Callback() {
    override fun getLayout(): Int = R.layout.layout_empty_paper
}
