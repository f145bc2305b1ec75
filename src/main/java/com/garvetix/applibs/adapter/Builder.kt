/*
 * Gathers adapter settings through chained calls (data, item layouts, padding, a bind callback and
 * a type callback) and then passes itself with the target RecyclerView to BaseRvAdapter in into.
 */
package com.garvetix.applibs.adapter

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class Builder<T> {
    fun load(data: List<T>): Builder<T> {
        // The list is held by reference, not copied.
        this.data = data
        return this
    }

    fun item(itemLayoutId: Int): Builder<T> {
        // The layout list is created on the first item call, so it stays null if item is never
        // called; each call appends, and duplicates are kept.
        if (itemLayouts == null) itemLayouts = ArrayList()
        itemLayouts!!.add(itemLayoutId)
        return this
    }

    fun padding(itemPadding: Int): Builder<T> {
        this.itemPadding = itemPadding
        return this
    }

    fun bind(itemBind: IItemBind<T>?): Builder<T> {
        this.itemBind = itemBind
        return this
    }

    fun type(itemType: IItemType<T>): Builder<T> {
        this.itemType = itemType
        return this
    }

    fun into(recyclerView: RecyclerView): BaseRvAdapter<T> {
        var adapter = BaseRvAdapter(this,recyclerView )
        mBuilder = null
        return adapter
    }

    var itemLayouts: MutableList<Int>? = null
    var data: List<T> = ArrayList()
    var itemBind: IItemBind<T>? = null
    var itemPadding = 0
    var itemType: IItemType<T>? = null

    private var mBuilder: Builder<T>? = null
}
