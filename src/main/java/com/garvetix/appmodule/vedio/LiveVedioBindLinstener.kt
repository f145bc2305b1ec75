/*
 * Declares callbacks keyed by an Int position or a VideoShowData item, plus String notifications
 * and an index query; only signatures are fixed here, so behaviour and call order rest with
 * implementers.
 */
package com.garvetix.appmodule.vedio

import com.garvetix.appmodule.data.VideoShowData

interface LiveVedioBindLinstener {

    fun isShowPlayStat(
        position: Int
    ): Boolean

    fun onPlay(
        position: Int,
        item: VideoShowData
    )

    fun showToast(mesg: String)

    fun upProgessTime(
        oldItem: VideoShowData)

    fun onRetention(
        startTime: String,
        content: String
    )

    fun initData()

    fun getPlayIndex(): Int
}
