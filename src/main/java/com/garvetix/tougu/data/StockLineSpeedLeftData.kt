/*
 * Serializable row of a name with a percent and a count.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
 * percent and num stay -1 unless the three-argument constructor sets them.
 */
class StockLineSpeedLeftData : Serializable {
    var name: String = ""
    var percent: Int = -1
    var num: Int = -1

    constructor()

    constructor(name: String) {
        this.name = name
    }

    constructor(name: String, percent: Int, num: Int) {
        this.name = name
        this.percent = percent
        this.num = num
    }
}
