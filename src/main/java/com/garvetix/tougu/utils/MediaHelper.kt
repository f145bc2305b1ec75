/*
 * Keeps one lazily created helper that owns a single reused MediaPlayer, and also reads the
 * duration of audio at a path. getRingDuring opens the source with a custom User-Agent header,
 * formats the millisecond duration through DateUtil, and falls back to "00:00" on failure.
 * replayVoice pauses and then restarts playback from position 0 through playVoice. playVoice
 * resets the player, sets the source and audio attributes, and prepares it asynchronously. It
 * reports to the callback with (1, 1) when playback starts and (1, 2) on completion or on a thrown
 * exception.
 */
package com.garvetix.tougu.utils

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import com.garvetix.applibs.listener.CallBackListener
import com.garvetix.applibs.until.AppLog
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.chart.util.DateUtil

class MediaHelper private constructor() {
    private var mMediaPlayer: MediaPlayer? = null

    companion object {
        private var instance: MediaHelper? = null
            /**
             * The backing field is filled on first read, so the `!!` in getInstance cannot meet
             * null.
             */
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    field = MediaHelper()
                }
                return field
            }


        fun getInstance(): MediaHelper {
            return instance!!
        }

    }

    init {
        // Only this one player is created per helper; each play resets and reuses it instead of
        // making a new one.
        mMediaPlayer=MediaPlayer()
    }

    //获取语音时长
    fun getRingDuring(path: String): String {
        val mmr = MediaMetadataRetriever()

        // If the source has no duration metadata, this stays null and the method returns an empty
        // string.
        var duration: String? = null

        try {
            val headers = HashMap<String, String>()
            headers["User-Agent"] = "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
            mmr.setDataSource(path, headers)

            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

            if (!TextUtils.isEmpty(duration)) {
                // The metadata value is a millisecond count in text form, for example "65000",
                // which is parsed to 65000L before formatting.
                duration = DateUtil.formatTimeStr(duration!!.toLong())
            }

        } catch (ex: Exception) {
            duration = "00:00"
        } finally {
            try {
                // Release runs on both the success and the failure path, and a failure while
                // releasing also replaces the result with "00:00".
                mmr.release()
            } catch (e: Exception) {
                duration = "00:00"
            }

        }
        return duration ?: ""
    }

    //暂停语音播放
    private fun pauseVoice() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.pause()
        }
    }

    //重试语音播放
    fun replayVoice(mPlayUrl: String, callback: CallBackListener? = null) {
        pauseVoice()
        playVoice(mPlayUrl, 0, callback)
    }

    //语音播放
    private fun playVoice(mPlayUrl: String, progress: Int, callback: CallBackListener? = null) {
        try {
            if (mMediaPlayer != null) {
                // Resetting returns the player to the idle state, which is required before
                // setDataSource can be called again after an earlier play.
                mMediaPlayer!!.reset()
            }
            if (mMediaPlayer != null) {
                mMediaPlayer!!.setDataSource(mPlayUrl)
            }

            // On API 21 and above the player uses AudioAttributes; older versions fall back to the
            // ring stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mMediaPlayer != null) {
                    mMediaPlayer!!.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                }
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_RING)
                }
            }
            if (mMediaPlayer != null) {
                // This call returns at once, and the listeners below are attached while
                // preparation is still pending.
                mMediaPlayer!!.prepareAsync()
            }

            if (mMediaPlayer != null) {
                mMediaPlayer!!.setOnPreparedListener { mp ->
                    mp?.seekTo(progress)
                    mp?.start()
                    callback?.callBack(1, 1, null, null)
                }
            }

            if (mMediaPlayer != null) {
                mMediaPlayer!!.setOnCompletionListener { mp ->
                    callback?.callBack(1, 2, null, null)
                }
            }

            if (mMediaPlayer != null) {
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener, which sends (1, 2).
                mMediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    false
                }
            }

        } catch (e: Exception) {

            // Failures are logged and reported to the callback as completion (1, 2).
            ZfLog.printStackTrace(e)
            AppLog.json("E$e")
            callback?.callBack(1, 2, null, null)
        }

    }
}
