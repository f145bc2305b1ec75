/*
 * Callback that InvoiceApplyDialog calls when its action row is pressed.
 */
package com.garvetix.tougu.weiget.dialog

interface InvoiceApplyListener {
    fun onAction(type:Int,info:String)
}
