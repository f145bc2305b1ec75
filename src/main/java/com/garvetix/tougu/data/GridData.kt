/*
 * Holds one grid entry's key, label, icon, optional tip icon and text, and a click handler.
 */
package com.garvetix.tougu.data

import android.view.View

data class GridData(
    var key: String, var name: String, var ico: Int, var tipIco: Int = 0, var tipStr: String = "", var click: (View) -> Unit,
)
