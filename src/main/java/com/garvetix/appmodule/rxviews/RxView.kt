/*
 * Builds click Flowables from ClickSubscribe with buffered backpressure, and can keep only the
 * first click in each throttle window.
 */
package com.garvetix.appmodule.rxviews

import android.view.View
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.TimeUnit

object RxView {

    fun clicks(view: View): Flowable<View> {
        return Flowable.create(ClickSubscribe(view), BackpressureStrategy.BUFFER)
    }

    /**
     * time is in milliseconds; throttleFirst passes one click, then drops the others until that
     * window ends.
     */
    fun clicks(view: View,time: Long): Flowable<View> {
        return Flowable.create(ClickSubscribe(view), BackpressureStrategy.BUFFER).throttleFirst(time,TimeUnit.MILLISECONDS)
    }

    /**
     * Behaves the same as clicks(view, 500).
     */
    fun click(view: View): Flowable<View> {
        return Flowable.create(ClickSubscribe(view), BackpressureStrategy.BUFFER).throttleFirst(500,TimeUnit.MILLISECONDS)
    }

}
