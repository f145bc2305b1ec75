package com.garvetix.applibs.adapter

/**
 * Picks the row layout of an item: an index into the layouts given to [Builder.item].
 */
interface IItemType<T> {
    fun getItemType(data: T, position: Int): Int
}
