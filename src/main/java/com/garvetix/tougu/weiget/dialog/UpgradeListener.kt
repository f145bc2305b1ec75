/*
 * Receives UpgradeDialog choices: type 1 downloads, type 2 cancels.
 */
package com.garvetix.tougu.weiget.dialog

interface UpgradeListener {
    public fun onAction(type:Int,info:String)
}
