package com.garvetix.tougu.ui.message

import io.rong.imkit.fragment.ConversationFragment

/**
 * 融云会话页（客服私聊），由 RongMsgActivity 按会话 URI 打开。
 */
class RongMsgFragment : ConversationFragment()
