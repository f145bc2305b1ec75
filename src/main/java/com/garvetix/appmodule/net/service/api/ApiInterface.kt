/*
 * Groups the four live-tagged GET interfaces under one deprecated type.
 */
package com.garvetix.appmodule.net.service.api

@Deprecated("旧版直播接口")
interface ApiInterface : _GetVideo, _LoadMsgData, _SetMsgIsRead, _TimelyData
