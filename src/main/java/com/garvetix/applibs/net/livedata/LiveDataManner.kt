/*
 * Hands out one MutableLiveData per string key, created on first use, so post and observers of the
 * same key share one instance.
 */
package com.garvetix.applibs.net.livedata

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

class LiveDataManner {
    private val dataValues: MutableMap<String, MutableLiveData<*>?> = ConcurrentHashMap<String, MutableLiveData<*>?>()

    fun <T> post(key: String, value: T) {
        get<T>(key).postValue(value)
    }

    operator fun <T> get(key: String): MutableLiveData<T> {
        synchronized(dataValues) {
            if (dataValues[key] == null) {
                dataValues[key] = MutableLiveData<T?>()
            }
            return dataValues[key] as MutableLiveData<T>
        }
    }

    /**
     * Later gets make fresh instances that old observers miss.
     */
    fun clear() {
        dataValues.clear()
    }
}
