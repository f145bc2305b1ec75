package com.garvetix.tougu.data

import java.io.Serializable

/**
 * 分时图的一个点: time, price, volume, the change from the previous close in percent
 * (averagePrice) and the average price of the minute (avvolume).
 */
class LineTimeData : Serializable {
    var timeMills: Long = 0
    var nowPrice: Double = 0.0
    var volume: Double = 0.0
    var averagePrice: Double = 0.0
    var avvolume: Double = 0.0
}
