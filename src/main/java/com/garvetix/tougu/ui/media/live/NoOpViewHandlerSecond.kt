/*
 * A View callback that accepts any view and has no effect.
 */
package com.garvetix.tougu.ui.media.live

import android.view.View

// 空实现的 View 回调
internal object NoOpViewHandlerSecond: Function1<View, Unit>{
    override fun invoke(p1: View) {

    }
}
