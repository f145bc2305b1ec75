package com.garvetix.appmodule.data

import com.garvetix.appmodule.netty.stock.res.KLineRes

/**
 * Adds no members, so all state and behaviour come from KLineRes.
 */
class KLine : KLineRes()
