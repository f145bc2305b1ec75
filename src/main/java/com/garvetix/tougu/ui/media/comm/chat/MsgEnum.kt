/*
 * Lists chat message kinds whose ordinals serve as list view types; valueOfInt maps an ordinal
 * back and throws when none of the 13 values match.
 */
package com.garvetix.tougu.ui.media.comm.chat

enum class MsgEnum {
    /**
     * 默认
     */
    DEFAULT,// 0
    TEXT,
    IMG,
    STOCK,
    VOICE,

    /**
     * 图文
     */
    MULTI,

    /**
     * 图文链接html
     */
    HTML,

    /**
     * 短系统消息
     */
    SHORT_MSG,

    /**
     * 开播
     */
    LIVE_OPEN,

    /**
     * 结束直播
     */
    LIVE_CLOSE,
    LIVE_STOCK,
    LIVE_STOCK_POOL,
    COURSE_PDF;

    companion object {

        fun valueOfInt(ordinal: Int): MsgEnum {
            return values().first { it.ordinal == ordinal }
        }
    }

}
