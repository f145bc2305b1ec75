/*
 * Quote snapshot model for time-share pushes, holding identity strings, price and volume totals,
 * four order-book lists and change figures.
 */
package com.garvetix.appmodule.netty.stock.res

import com.garvetix.appmodule.netty.stock.conn.BaseRes

open class PublicityRes : BaseRes() {
    var tsCode = ""
    var name = ""
    var initial = ""

    /**
     * Prices and volumes are Long values, and this class applies no scale to them.
     */
    var open = 0L

    var prevClosePx = 0L

    var price = 0L

    var high = 0L

    var low = 0L

    var totalVol = 0L

    var totalVal = 0L

    /**
     * The bid and offer lists stay null until assigned, so readers must null-check them before
     * indexing.
     */
    var didPrice: MutableList<Long>? = null
    var didVolume: MutableList<Long>? = null
    var offerPrice: MutableList<Long>? = null
    var offerVolume: MutableList<Long>? = null


    var delta = 0L

    var change = 0L

    var amplitude = 0L

    var speed = 0L

    var otime = 0L

    override fun toString(): String {
        return "PublicityRes(tsCode='$tsCode', name='$name', initial='$initial', open=$open, prevClosePx=$prevClosePx, price=$price, high=$high, low=$low, totalVol=$totalVol, totalVal=$totalVal, didPrice=$didPrice, didVolume=$didVolume, offerPrice=$offerPrice, offerVolume=$offerVolume, delta=$delta, change=$change, amplitude=$amplitude, speed=$speed, otime=$otime)"
    }
}
