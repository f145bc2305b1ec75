/*
 * Serializable holder for a toast's type, message and action code; type defaults to
 * ToastDialog.TYPE_SUCCESS, action to 0 and the message to empty.
 */
package com.garvetix.applibs.vo

import com.garvetix.applibs.dialog.ToastDialog
import java.io.Serializable

class ToastData : Serializable {
    var type: Int = ToastDialog.TYPE_SUCCESS

    var toastStr = ""

    var action: Int = 0

    constructor()
    constructor(action: Int, type: Int, toastStr: String) {
        this.action = action
        this.type = type
        this.toastStr = toastStr
    }

    constructor(action: Int, type: Int) {
        this.action = action
        this.type = type
    }

}
