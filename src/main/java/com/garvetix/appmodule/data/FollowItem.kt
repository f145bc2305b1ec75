package com.garvetix.appmodule.data

import com.garvetix.appmodule.netty.data.elem.PublicityElem

/**
 * 自选股
 * publicityElem is the latest pushed quote of the stock; it is set on the device and stays out
 * of equals and hashCode.
 */
data class FollowItem(
    var stock: String?,
    var name: String? = null,
    var level: Int? = null
) {
    var publicityElem: PublicityElem? = null
    var showIndex: Int? = null
}
