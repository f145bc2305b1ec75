/*
 * Declares an empty Serializable class with no fields or behaviour of its own.
 */
package com.garvetix.tougu.data

import java.io.Serializable

class BannerData : Serializable {
}
