/*
 * Works the same way as the list popup but inflates pop_edit_list and keeps the inflated root in
 * rootView. showFullDown stretches the popup to the anchor's width before dropping it down, and
 * setHeight fixes the RecyclerView's height in pixels. create() must run before any of these, and
 * the constructor ensures that.
 */
package com.garvetix.applibs.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applib.R
import com.garvetix.applibs.adapter.BaseRvAdapter

/***
 * 列表PopupWindow
 */
class EditListPop<T> {
    var popupWindow: PopupWindow? = null
    var context: Context? = null
    var recyclerAdapter: BaseRvAdapter<T>? = null
    var recyclerView: RecyclerView? = null
    /**
     * Assigned in create(), which the constructor always calls, so it is set once construction
     * finishes.
     */
    lateinit var rootView: View

    constructor(context: Context,adapter: BaseRvAdapter<T>){
        this.recyclerAdapter = adapter
        create(context)
    }

    fun getPopWindow(): PopupWindow? {
        return popupWindow
    }


    fun create(context: Context){
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_edit_list, null)
        popupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setOutsideTouchable(false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView?.rootView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = recyclerAdapter
    }

    val isShow: Boolean get() {
        if(popupWindow!=null){
            return popupWindow!!.isShowing
        }
        return  false
    }

    fun show(anchor: View){
        popupWindow?.showAsDropDown(anchor)
    }

    fun showFullDown(anchor: View){
        // The width is set before showAsDropDown so the popup opens at the anchor's width; an
        // anchor that has not been laid out yet reports 0.
        popupWindow?.width=anchor.width
        popupWindow?.showAsDropDown(anchor)
    }


    /**
     * itemSize is used directly as a pixel height and is not multiplied by any row count:
     * setHeight(300) gives a 300px list. The RecyclerView's parent must give it FrameLayout
     * params, or the cast throws ClassCastException.
     */
    fun setHeight(itemSize:Int){
        var viewLayoutParams:ViewGroup.LayoutParams? =recyclerView?.layoutParams
        if(viewLayoutParams==null){
            throw   NullPointerException("null cannot be cast to non-null type android.widget.FrameLayout.LayoutParams")
        }
        val  layoutParams=viewLayoutParams as FrameLayout.LayoutParams
        layoutParams.height=itemSize
        // Assigning layoutParams again makes the view lay itself out with the new height.
        recyclerView?.layoutParams=layoutParams
    }

    fun dismiss(){
        popupWindow?.dismiss()
    }
}
