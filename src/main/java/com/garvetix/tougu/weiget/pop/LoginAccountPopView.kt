/*
 * Shows a caller-supplied list in a drop-down PopupWindow. Construction builds a SimpleBaseAdapter
 * that hands each row bind to the onConvert lambda and gives it the list. It then inflates
 * pop_account_list and attaches that adapter, so the popup is ready to show once the constructor
 * returns. Callers open it with show or showFullDown and close it with dismiss or a tap on the
 * layout background; setHeight resizes the list afterwards.
 */
package com.garvetix.tougu.weiget.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter

class LoginAccountPopView<T>(context: Context,itemResId:Int,mutableList:MutableList<T>,onConvert:(itemView:ItemView,itemData:T,position:Int,itemCount:Int)->Unit, itemSelectListener:((Int, T, Int)->Unit)? = null)  {
    var recyclerAdapter: BaseRvAdapter<T>? = null
    var recyclerView: RecyclerView? = null
    var context: Context? = null

    var popupWindow: PopupWindow? = null
    lateinit var rootView: View

    init {
        recyclerAdapter = object : SimpleBaseAdapter<T>(context,itemResId,itemSelectListener){
            override fun onConvert(
                itemView: ItemView?,
                itemData: T,
                position: Int,
                itemCount: Int
            ) {
                // Each row bind is passed straight to the caller's lambda, which takes a non-null
                // ItemView.
                onConvert.invoke(itemView!!,itemData,position,itemCount)
            }
        }
        // The list is set before create attaches the adapter, so the first layout already has
        // rows.
        recyclerAdapter?.list=mutableList
        create(context)
    }

    fun create(context: Context){
        rootView =
            LayoutInflater.from(context).inflate(R.layout.pop_account_list, null)
        // The width fills the parent and the height wraps the list; the last argument makes the
        // popup focusable.
        popupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isOutsideTouchable = false
        recyclerView= rootView.findViewById(com.garvetix.appmodule.R.id.recyclerView)
        // The RecyclerView is not attached to a window yet, so rootView here is the inflated
        // layout root; a tap on any part of it not taken by a row closes the popup.
        recyclerView?.rootView?.setOnClickListener {
            dismiss()
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = recyclerAdapter
    }

    fun dismiss(){
        popupWindow?.dismiss()
    }

    fun isShow():Boolean{
        // Returns false when no popup was created.
        return popupWindow!=null&&popupWindow?.isShowing!!
    }
    fun show(view: View){
        popupWindow?.showAsDropDown(view)
    }
    fun getPopWindow() = popupWindow

    // 弹窗宽度与锚点视图一致
    fun showFullDown(view: View){
        popupWindow?.width=view.width
        popupWindow?.showAsDropDown(view)
    }

    fun setHeight(height: Int) {
        // The cast assumes the list's parent is a FrameLayout and that recyclerView is non-null;
        // otherwise it throws. height is in pixels.
        var lp = recyclerView?.layoutParams as  FrameLayout.LayoutParams
        lp.height=height
        recyclerView?.layoutParams = lp
    }
}
