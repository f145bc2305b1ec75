/*
 * Login response that passes MsgOp.LOGIN to BaseRes.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class LoginRes : BaseRes(MsgOp.LOGIN) {
    /**
     * Defaults to false and is not a constructor parameter.
     */
    var init = false


}
