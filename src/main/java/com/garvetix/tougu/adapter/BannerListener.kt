/*
 * Declares an interface with no members, usable as a marker type.
 */
package com.garvetix.tougu.adapter

interface BannerListener
