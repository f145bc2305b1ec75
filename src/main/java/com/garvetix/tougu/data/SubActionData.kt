/*
 * Pairs an action string with a list of items of any type.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
<T> 是一个泛型类型参数，指定列表中的元素类型。
 */

class SubActionData<T> :Serializable {

    var action: String=""
    var list:List<T>? = null

    constructor()


    /**
     * Wraps the single item in a one-element list.
     */
    constructor(action: String, item: T) {
        this.action = action
        list = arrayListOf(item)
    }

    constructor(action: String, list: List<T>) {
        this.action = action
        this.list = list
    }

}
