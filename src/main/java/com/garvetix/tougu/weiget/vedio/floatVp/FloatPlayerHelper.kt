/*
 * Holds one lazily built, synchronized shared instance of a class that has a private constructor,
 * so no other code can create another.
 */
package com.garvetix.tougu.weiget.vedio.floatVp

import kotlin.LazyThreadSafetyMode

class FloatPlayerHelper private constructor() {
    companion object {
        val TAG = "FloatPlayerHelper"
        val instance: FloatPlayerHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatPlayerHelper()
        }
    }
}
