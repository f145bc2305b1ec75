package com.garvetix.appmodule.net.service.live

/**
 * 直播间相关接口
 */
interface LiveInterface : _Activity, _Chat, _Column, _Lecturer, _LiveStock, _Logger, _Media, _Msg, _Plan, _Url, _Video {
}
