/*
 * Base for socket replies; code defaults to 200, and initBaseInfo sets seq, v and op together.
 */
package com.garvetix.appmodule.netty.msg

abstract class BaseRes(var op: String) {
    var seq: Long = 0
    var v: Int = 1
    var cmd: String = ""
    var code: Int = 200

    fun initBaseInfo(seq: Long, v: Int, op: String) {
        this.seq = seq
        this.v = v
        this.op = op
    }

}
