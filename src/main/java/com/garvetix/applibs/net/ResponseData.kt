/*
 * Wraps the outcome of one call for observers: either a parsed Result or an ApiException, plus the
 * caller's tag. The chosen constructor sets success, and code and mess read from whichever side
 * success points at, falling back to 0 and an empty string.
 */
package com.garvetix.applibs.net

import com.garvetix.applibs.until.ZfLog
import java.io.Serializable

class ResponseData : Serializable {

    var result: Result<*>? = null

    var tag: Any? = null

    val code: Int
        get() {
            var code = 0
            try {
                code = if (success) result?.StatusCode ?: code else ex?.statusCode ?: code
            } catch (e: Exception) {
                ZfLog.printStackTrace(e)
            }

            return code
        }

    val mess: String
        get() {
            var mess = ""
            try {
                if (success) {
                    val result = this.result ?: return mess
                    mess = result.Message ?: return mess

                } else {
                    val ex = this.ex ?: return mess
                    mess = ex.statusDesc ?: return mess

                }
            } catch (e: Exception) {
                ZfLog.printStackTrace(e)
            }

            return mess
        }

    var ex: ApiException? = null

    constructor() {}

    constructor(tag: Any, result: Result<*>) {
        this.tag = tag
        this.result = result
        // Only status 0 counts as success; with StatusCode 3, success is false and code reads ex,
        // which is null here, so it returns 0.
        this.success = result.StatusCode == 0
    }

    constructor(tag: Any, ex: ApiException?) {
        this.tag = tag
        this.ex = ex
        this.success = false
    }


    var isShowStat: Boolean = false


    var success: Boolean = false

    fun isSuccess(): Boolean {
        return success
    }


    /**
     * Unchecked cast of Data to the caller's type; a wrong T fails only when the caller uses the
     * value.
     */
    fun <T> getData(): T? {
        return result!!.Data as T?
    }


    override fun toString(): String {
        return ("ResponseData(" +
                "tag=" + tag +
                ", result=" + result +
                ", ex=" + ex +
                ", isShowStat=" + isShowStat +
                ", success=" + success +
                ")")
    }
}
