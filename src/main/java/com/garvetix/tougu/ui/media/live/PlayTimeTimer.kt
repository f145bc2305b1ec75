/*
 * Countdown timer that passes the remaining milliseconds to the activity's dealTime on every tick;
 * reaching zero triggers no extra work.
 */
package com.garvetix.tougu.ui.media.live

import android.os.CountDownTimer

import kotlin.jvm.internal.Ref

class PlayTimeTimer(
    val activity: LiveVideoActivity,
    private val time: Ref.LongRef,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {


    override fun onTick(millisUntilFinished: Long) {
        activity.dealTime(millisUntilFinished)
    }


    override fun onFinish() {

    }

}
