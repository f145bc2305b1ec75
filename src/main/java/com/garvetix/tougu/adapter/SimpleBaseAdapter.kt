/*
 * Base class for list adapters that can forward row taps to an optional lambda as (position, item,
 * code), then hand binding to onConvert. Subclasses implement onConvert rather than convert.
 * selectMap is a public string-keyed map that this class never writes to.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView

abstract class SimpleBaseAdapter<T> : BaseRvAdapter<T> {

    protected var itemSelectListener: ((position: Int, item: T, code: Int) -> Unit)? = null

    val selectMap: MutableMap<String, T> = HashMap();

    constructor(
        context: Context,
        layoutId: Int,
    ) : super(context, layoutId)

    constructor(
        context: Context,
        layoutId: Int,
        itemSelectListener: ((position: Int, item: T, code: Int) -> Unit)?
    ) : super(context, layoutId) {
        this.itemSelectListener = itemSelectListener
    }

    override fun convert(holder: ItemView?, item: T, position: Int, itemCount: Int) {

        // The click listener is attached only when a lambda was given, and the code passed is
        // always 0 here.
        itemSelectListener?.let {
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemSelectListener?.invoke(position, item, 0)
                }
            })
        }
        // Click wiring runs before the subclass binding, so an onConvert that sets its own
        // itemView listener replaces this one.
        this.onConvert(holder, item, position, itemCount)
    }

    abstract fun onConvert(
        holder: ItemView?,
        item: T,
        position: Int,
        itemCount: Int
    );
}
