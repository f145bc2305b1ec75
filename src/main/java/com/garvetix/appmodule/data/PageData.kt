/*
 * One page of records with current, total and size counters.
 */
package com.garvetix.appmodule.data

data class PageData<T>(
    var current: Long,
    var total: Long,
    var size: Long,
    var records: MutableList<T>?

)
