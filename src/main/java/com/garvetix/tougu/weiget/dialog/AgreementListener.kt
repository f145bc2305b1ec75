/*
 * Callback that receives AgreementDialog's action code, 1 through 5.
 */
package com.garvetix.tougu.weiget.dialog

interface AgreementListener {
    fun onAgreeAction(type:Int)
}
