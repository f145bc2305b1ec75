/*
 * Base for endless lists. Subclasses supply onConvert, and each position is wrapped onto the list
 * by modulo before onConvert receives the matching item.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.ItemView

/**
 * The no-argument constructor leaves context and list unset. Any bind or view creation made before
 * they are assigned throws when the lateinit fields are read.
 */
abstract class AutoSimpleAdapter<T>() : RecyclerView.Adapter<ItemView>() {

    private var layoutId: Int = 0
    private lateinit var context: Context
    lateinit var list: MutableList<T>

    constructor(mContext: Context, layoutId: Int, list: MutableList<T>) : this() {
        this.context = mContext
        this.layoutId = layoutId
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        return ItemView(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ItemView, position: Int) {
        if (list.size > 0) {
            // onConvert gets the raw unwrapped position and itemCount, which is Integer.MAX_VALUE,
            // not the list size.
            onConvert(holder, list[position % list.size], position, itemCount)
        }
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }

    abstract fun onConvert(holder: ItemView?, item: T, position: Int, itemCount: Int)
}
