/*
 * Receives the dialog's action codes: 1 cancel, 2 confirm, 3 to 5 links.
 */
package com.garvetix.tougu.dialog

interface AgreementListener {

    fun onAgreeAction(type:Int)

}
