/*
 * Contract whose implementer receives play, retention, toast, dialog and full-screen calls for
 * VideoShowData items and answers play-state and play-index queries.
 */
package com.garvetix.appmodule.vedio

import com.garvetix.appmodule.data.VideoShowData

interface LiveVideoBindListener {
    fun initData()

    fun onPlay(position:Int,item:VideoShowData)

    fun onRetention(startTime: String,content:String)

    fun showToast(mesg:String)

    fun showDialog()

    fun onFullScreen(isFull: Boolean)

    fun isShowPlayStat(position: Int):Boolean

    fun upProgessTime(oldItem: VideoShowData)

    fun getPlayIndex():Int
}
