package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

/**
 * 分页拉取聊天记录
 */
@Deprecated("废弃，返回数据格式有问题")
class PullRes(var data:String
) : BaseRes(MsgOp.PULL)
