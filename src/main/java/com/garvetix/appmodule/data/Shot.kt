/*
 * Immutable value holding five separate Shot1 lists: shot1, shot2, shot3, shot4P and top5.
 */
package com.garvetix.appmodule.data

data class Shot(
    val shot1: List<Shot1>,
    val shot2: List<Shot1>,
    val shot3: List<Shot1>,
    val shot4P: List<Shot1>,
    val top5: List<Shot1>
)
