/*
 * Callback that receives the non-empty text accepted by EditDialog's OK button.
 */
package com.garvetix.tougu.weiget.dialog

interface EditListener {
    fun onAction(content: String)
}
