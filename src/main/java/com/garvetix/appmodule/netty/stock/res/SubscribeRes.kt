/*
 * Subscription reply that reuses SubscribeReq's code-to-types map as its payload.
 */
package com.garvetix.appmodule.netty.stock.res

import com.garvetix.appmodule.netty.stock.req.SubscribeReq

open class SubscribeRes : SubscribeReq() {
}
