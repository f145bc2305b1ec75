/*
 * Base type for requests, where each subclass supplies its payload through info.
 */
package com.garvetix.appmodule.netty.stock.conn

abstract class BaseReq {
    abstract val info: Any?
}
