/*
 * Single-method callback that passes one boolean, isShow, to its implementer.
 */
package com.garvetix.tougu.ui.main.child

interface ChangeBottomTab {

    fun isShow(isShow: Boolean)
}
