/*
 * Implements the app bar offset callback with an empty body and keeps a header height field
 * starting at zero.
 */
package com.garvetix.tougu.ui.media.chat

import com.google.android.material.appbar.AppBarLayout

class AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {

    var headerHeight = 0;

    override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {

    }
}
