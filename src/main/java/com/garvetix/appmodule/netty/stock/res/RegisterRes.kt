/*
 * Carries a register reply's server text in data, an empty string until assigned.
 */
package com.garvetix.appmodule.netty.stock.res

import com.garvetix.appmodule.netty.stock.conn.BaseRes

/**
 * 注册回复，data 为服务端返回的原文
 */
class RegisterRes : BaseRes() {
    var data = ""

    override fun toString(): String {
        return "RegisterRes(data=$data)"
    }
}
