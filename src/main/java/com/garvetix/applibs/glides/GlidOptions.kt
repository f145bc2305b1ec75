package com.garvetix.applibs.glides

/**
 * Display options of an [ImImageLoader] request: the images shown while loading and on failure
 * (0: none).
 */
class GlidOptions(var placeholder: Int = 0, var error: Int = 0)
