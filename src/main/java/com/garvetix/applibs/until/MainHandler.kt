/*
 * Provides one lazily created Handler on the main looper, so posted messages and Runnables run on
 * the UI thread.
 */
package com.garvetix.applibs.until

import android.os.Handler
import android.os.Looper

class MainHandler private constructor(): Handler(Looper.getMainLooper()) {
    companion object{
        private var instance:MainHandler?= null
        fun getInstance(): MainHandler {
            if (instance == null){
                if (instance == null)instance = MainHandler()
            }
            return instance!!
        }
    }
}
