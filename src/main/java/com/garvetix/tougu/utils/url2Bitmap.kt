/*
 * Declares url2Bitmap, an empty class with no members.
 */
package com.garvetix.tougu.utils

class url2Bitmap
