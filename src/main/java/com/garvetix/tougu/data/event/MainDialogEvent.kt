/*
 * Event with a mutable Int type that defaults to zero when it is omitted.
 */
package com.garvetix.tougu.data.event

data class MainDialogEvent(
    var type: Int = 0
)
