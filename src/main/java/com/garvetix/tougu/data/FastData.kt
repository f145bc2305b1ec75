/*
 * Groups a reassignable list of SelfRecord items under a single day string.
 */
package com.garvetix.tougu.data

import com.garvetix.appmodule.data.SelfRecord

data class FastData(
    var child: List<SelfRecord>,
    val day: String
)
