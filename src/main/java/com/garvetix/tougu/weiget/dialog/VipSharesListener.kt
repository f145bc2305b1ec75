/*
 * Receives VipShareDialog choices: 1 and 2 share, 3 saves.
 */
package com.garvetix.tougu.weiget.dialog

interface VipSharesListener {
    fun shareBack(type:Int)
}
