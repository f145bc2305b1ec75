/*
 * Generic response body holding a message, a status code and a payload; toString leaves out
 * isShowStat.
 */
package com.garvetix.applibs.net

import java.io.Serializable

class Result<D> : Serializable {
    var Message: String? = null

    /**
     * ResponseData treats 0 as success.
     */
    var StatusCode: Int = 0

    var Data: D? = null

    var isShowStat: Boolean = false

    constructor() {}

    constructor(msg: String?, code: Int, data: D?) {
        this.Message = msg
        this.StatusCode = code
        this.Data = data
    }

    fun setDatas(data: D) {
        Data = data
    }

    override fun toString(): String {
        return ("Result{" +
                ", msg='" + Message + "'" +
                ", code=" + StatusCode +
                ", data=" + Data +
                "}")
    }

}
