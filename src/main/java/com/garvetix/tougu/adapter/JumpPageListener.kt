/*
 * Callback that asks the host to open a page identified by name.
 */
package com.garvetix.tougu.adapter

interface JumpPageListener {
    fun jumpPage(pageName:String)
}
