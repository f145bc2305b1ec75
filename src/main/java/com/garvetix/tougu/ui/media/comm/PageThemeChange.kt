/*
 * Lets a page switch between dark and light themes.
 */
package com.garvetix.tougu.ui.media.comm

interface PageThemeChange {
    fun onPageThemeChange(isDark:Boolean,isFirst:Boolean = true)
}
