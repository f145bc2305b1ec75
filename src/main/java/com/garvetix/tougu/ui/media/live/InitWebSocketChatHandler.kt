package com.garvetix.tougu.ui.media.live

import com.garvetix.appmodule.netty.msg.res.MsgChatRes

// Chat messages are ignored here
internal object InitWebSocketChatHandler : Function1<MsgChatRes, Unit> {
    /**
     * Every MsgChatRes passed in is dropped without any effect.
     */
    override fun invoke(chatRes: MsgChatRes) {
    }
}
