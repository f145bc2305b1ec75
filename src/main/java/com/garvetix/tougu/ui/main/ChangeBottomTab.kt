/*
 * Declares one callback that tells an implementer whether to show or hide.
 */
package com.garvetix.tougu.ui.main

interface ChangeBottomTab {
    /**
     *  设置是否显示
     */
    fun isShow(isShow:Boolean)
}
