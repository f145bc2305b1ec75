package com.garvetix.appmodule.netty.msg

object MsgOp {
    val REPLY = "reply" //最后 发起 sub、cancel、pull 等指令的返回
    val PING = "ping" // 心跳
    val PONG = "pong" // 心跳返回
    val LOGIN = "login" // 登录
    val SUB: String = "sub" // 会话订阅
    val CANCEL = "cancel" // 取消会话订阅
    val PULL: String = "pull" // 拉取历史消息
    val FORBID = "forbid" // 禁言
    val LIVE_OPEN = "live-evt-open" //直播事件-open
    val LIVE_CLOSE = "live-evt-close" //直播事件-close
    val TAB_NOTIFY = "live-evt-notify" //标签通知事件
    val MSG = "msg" //置顶消息、撤销消息、已读消息
    val MSG_TOP = "live-evt-top" //直播事件-置顶消息
    val MSG_UNDO = "live-evt-msg-undo" //直播事件-撤回消息
    val MSG_READ = "live-evt-msg-read" //直播事件-已读消息
    val MSG_CHAT = "chat" //聊天消息
    @Deprecated(message = "废弃")
    val REWARD_GIFT = "live-evt-gift" //直播事件-打赏-礼物
    @Deprecated(message = "废弃")
    val REWARD_STAR = "live-evt-star" //直播事件-打赏-点赞
    val ACT_OPEN = "activity-evt-open" //活动事件-活动事件开赛
    val ACT_CLOSE = "activity-evt-close" //活动事件-结束事件
}
