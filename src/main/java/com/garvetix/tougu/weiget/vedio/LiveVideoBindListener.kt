/*
 * Declares the callbacks a video list widget makes to its host: toast and dialog requests,
 * progress and play events, paging, full-screen and barrage toggles, and queries for the playing
 * index and each row's play state.
 */
package com.garvetix.tougu.weiget.vedio

import com.garvetix.appmodule.data.VideoShowData

interface LiveVideoBindListener {
    fun showToast(mesg: String)
    fun upProgessTime(oldItem: VideoShowData)
    fun onLoadMoreData()

    fun onRetention(startTime: String, content: String)
    fun onPlay(position:Int,item: VideoShowData)

    fun initData()

    fun onFullScreen(isFull: Boolean)

    fun onBarrageChange(isBarrage: Boolean)//false关闭，true开启

    fun isShowPlayStat(position: Int): Boolean

    fun getPlayIndex():Int

    /**
     * @param isPlay 被点击项播放状态
     * @description: 列表index点击时代开始暂停触发
     * @return: 是否拦截设置播放状态
     */
    fun onOfflineClickPlayButton(item: VideoShowData,isPlay: Boolean):Boolean
    fun showDialog()
}
