/*
 * Backs a ListView-style BaseAdapter with a mutable list: getView builds a BHelper for a new row
 * or reuses the one kept in a recycled view's tag, then passes it with the item, position and
 * count to the overridable convert hook. The list can be replaced, appended to or cleared, but
 * only addList refreshes the view itself.
 */
package com.garvetix.applibs.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import java.util.ArrayList

open class BaselistAdapter<T> : BaseAdapter {

    protected var mDatas: MutableList<T>? = null

    protected var mContext: Context

    protected var layoutId:Int=0

    constructor(context: Context,layoutId:Int) {
        mContext = context
        mDatas = ArrayList()
        this.layoutId = layoutId
    }


    constructor(context: Context, datas: MutableList<T>?,layoutId:Int):super(){
        mContext = context
        mDatas = datas
        this.layoutId = layoutId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val helper: BHelper = if (convertView == null) {
            BHelper.createViewHolder<View?>(mContext, parent, layoutId,position)
        } else {

            // A recycled row must carry its BHelper in its tag; the position is reset because the
            // holder last served another row.
            val holder: BHelper = convertView.tag as BHelper

            holder.setMPosition(position);

            holder
        }

        convert(helper, getItem(position), position, count)


        return helper.getItemView<View?>()
    }

    open fun convert(holder: BHelper?, item: T, position: Int, itemCount: Int) {

    }

    fun getList(): MutableList<T> {
        // Replaces a null list lazily, so callers get a list they can add to.
        if (mDatas == null) mDatas = ArrayList()
        return mDatas as MutableList<T>
    }

    /**
     * A null argument is ignored and the current list kept; the new list is held by reference and
     * no refresh is issued.
     */
    open fun setList(mList: MutableList<T>?) {
        if (mList != null) {
            mDatas= mList
        }
    }

    //添加一个元素
    fun addItem(position: Int, item: T?) {
        if (item != null) mDatas!!.add(position, item)
    }

    //添加一个元素

    fun addItem(item: T?) {
        if (item != null) mDatas!!.add(item)
    }

    /**
     * Unlike the other mutators, this one calls notifyDataSetChanged.
     */
    fun addList(mList: List<T>?) {
        if (mList != null) {
            mDatas!!.addAll(mList)
            notifyDataSetChanged()
        }
    }

    fun clear() {
        if (mDatas != null) mDatas!!.clear()
    }

    fun setItem(position: Int, item: T) {
        if (mDatas != null) mDatas!![position] = item
    }

    /**
     * Throws while the list is null, which the three-argument constructor allows until getList or
     * setList supplies one.
     */
    override fun getCount(): Int {
        return mDatas!!.size
    }

    override fun getItem(position: Int): T {
        return mDatas!![position]
    }

    /**
     * Ids are positions, so an item's id changes when items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
