/*
 * Result holder pairing a caller tag with an optional ApiException; code and mess read that
 * exception, giving -1 and an empty string when it is null.
 */
package com.garvetix.appmodule.net.data

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.ZfLog

import java.io.Serializable

class ResponseData() : Serializable {
    var tag: Any? =null
    var ex: ApiException? =null
    var isShowStat: Boolean=false
    constructor(tag: Any, ex: ApiException?) : this() {
        this.tag = tag
        this.ex = ex
    }
    val code: Int get() = ex?.statusCode?:-1
    val mess: String get() {
        // Anything thrown while reading statusDesc is logged and turned into an empty string.
        return try {
            ex?.statusDesc?:""
        }catch (e:Exception){
            ZfLog.printStackTrace(e)
            ""
        }
    }


    override fun toString(): String {
        return "ResponseData(tag=$tag,  ex=$ex, isShowStat=$isShowStat)"
    }

}
