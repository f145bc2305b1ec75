/*
 * Callback through which CourseTitleLayout reports the index of a clicked tab or button.
 */
package com.garvetix.tougu.weiget

interface CourseTitleListener {
 fun onTitleClick(index: Int)
}
