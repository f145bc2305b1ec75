/*
 * Distribution push model carrying a list of integer counts, which is null until set.
 */
package com.garvetix.appmodule.netty.stock.res

import com.garvetix.appmodule.netty.stock.conn.BaseRes

class DistributeRes : BaseRes() {
    var count: List<Int>? = null

    override fun toString(): String {
        return "DistributeRes(count=$count)"
    }
}
