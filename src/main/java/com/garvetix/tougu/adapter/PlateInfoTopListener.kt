/*
 * Callbacks for a selected top header item and a pixel offset passed to onTopScroll.
 */
package com.garvetix.tougu.adapter

import com.garvetix.tougu.data.PlateInfoTopData

interface PlateInfoTopListener {
    fun onSelect(position: Int, item: PlateInfoTopData)

    fun onTopScroll(offPx:Int)
}
