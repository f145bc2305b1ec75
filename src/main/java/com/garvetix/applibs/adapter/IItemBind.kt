package com.garvetix.applibs.adapter

/**
 * Fills one row of a list built with [Builder].
 */
interface IItemBind<T> {
    fun bind(holder: ItemView?, data: T, position: Int, itemCount: Int)
}
