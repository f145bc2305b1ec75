/*
 * Receives the inverted switch state that SwitchLayout reports from its OnOffView.
 */
package com.garvetix.tougu.weiget

interface SwitchListener {
    fun onSwitch(isTurn: Boolean)
}
