/*
 * Response model holding a token string, empty by default.
 */
package com.garvetix.appmodule.netty.stock.res

import com.garvetix.appmodule.netty.stock.conn.BaseRes

class TokenRes : BaseRes() {
    var token = ""
}
