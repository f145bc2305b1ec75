package com.garvetix.tougu.weiget.vedio

import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Turns the player's activity between portrait and landscape: on the full-screen button
 * (resolveByClick / backToProtVideo) and when the phone is turned. Only a turn of the phone is
 * reported to the callback: 1 entering landscape, 0 back to portrait, 2 a turn while the screen
 * is locked.
 */
class OrientationsUtils(
    private val activity: AppCompatActivity,
    private val player: View,
    private var callBack: OrientationCallBack?
) {

    interface OrientationCallBack {
        fun onOrientationChanged(type: Int)
    }

    /** 0 portrait, 1 landscape, 2 reverse landscape. */
    var isLand = 0
        private set

    private var isLock = false
    private var isEnable = true
    private var clickTarget: Int? = null

    private var listener: OrientationEventListener? =
        object : OrientationEventListener(activity.applicationContext) {
            override fun onOrientationChanged(rotation: Int) {
                if (rotation == ORIENTATION_UNKNOWN || !isEnable || !player.isAttachedToWindow) return
                val target = when (rotation) {
                    in 0..30, in 330..359 -> 0
                    in 230..310 -> 1
                    in 50..130 -> 2
                    else -> return
                }
                val pending = clickTarget
                if (pending != null) {
                    if ((target == 0) != (pending == 0)) return
                    clickTarget = null
                }
                if (target == isLand) return
                if (isLock) {
                    callBack?.onOrientationChanged(2)
                    return
                }
                applyLand(target)
                callBack?.onOrientationChanged(if (target == 0) 0 else 1)
            }
        }.apply { enable() }

    private fun applyLand(land: Int) {
        isLand = land
        activity.requestedOrientation = when (land) {
            1 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            2 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /** The full-screen button: portrait goes to landscape, landscape back to portrait. */
    fun resolveByClick() {
        val next = if (isLand == 0) 1 else 0
        clickTarget = next
        applyLand(next)
    }

    /** Back to portrait, if not there already. */
    fun backToProtVideo() {
        if (isLand > 0) {
            clickTarget = 0
            applyLand(0)
        }
    }

    fun setLockScreen(lock: Boolean) {
        isLock = lock
    }

    fun setEnable(enable: Boolean) {
        isEnable = enable
        if (enable) listener?.enable() else listener?.disable()
    }

    fun release() {
        listener?.disable()
    }

    fun releaseListener() {
        listener?.disable()
        listener = null
        callBack = null
    }
}
