/*
 * Shows a list in a drop-down PopupWindow: the window wraps the pop_list layout, whose
 * RecyclerView gets a vertical LinearLayoutManager and the adapter passed to the constructor. The
 * constructor calls create() once, so the window, list and adapter are all wired up before show()
 * is called. A click that reaches the root view of the inflated layout closes the popup. The
 * nested DefaultAdapter binds plain strings and reports the tapped row to an OnSelectListener.
 */
package com.garvetix.applibs.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applib.R
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView

/***
 * 通用的列表PopupWindow
 */
class BaseListPop<T> {
    var popupWindow: PopupWindow? = null
    var context: Context? = null
    var recyclerAdapter: BaseRvAdapter<T>? = null
    var recyclerView: RecyclerView? = null

    /**
     * The adapter is stored before create() runs because create() hands recyclerAdapter to the
     * RecyclerView; in the other order the list would get a null adapter.
     */
    constructor(context: Context,adapter: BaseRvAdapter<T>){
        this.recyclerAdapter = adapter
        create(context)
    }

    fun getPopWindow(): PopupWindow? {
        return popupWindow
    }


    fun create(context: Context){
       val  popView = LayoutInflater.from(context).inflate(R.layout.pop_list, null)
        // The fourth argument makes the window focusable. With WRAP_CONTENT on both axes, the
        // popup takes the size of the inflated layout.
        popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setOutsideTouchable(false)
        recyclerView = popView.findViewById(R.id.recyclerView)
        // The view is not yet attached here, so rootView is the top of the inflated popView. Taps
        // on empty space close the popup, while taps that row views consume never reach it.
        recyclerView?.rootView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = recyclerAdapter
    }

    fun show(anchor: View){
        popupWindow?.showAsDropDown(anchor)
    }

    /**
     * Returns false when no window exists, and otherwise the window's own showing state.
     */
    fun isShow():Boolean{
        if(popupWindow!=null){
            return  popupWindow!!.isShowing
        }
        return false
    }


    fun dismiss(){
        popupWindow?.dismiss()
    }


    class  DefaultAdapter : BaseRvAdapter<String> {
        var  selectListener: OnSelectListener? = null
        /**
         * Keeps a reference to the list given to the constructor, which is the same list passed to
         * setList.
         */
        var  outList: ArrayList<String>? = null
        constructor(context: Context, list: ArrayList<String>, listener: OnSelectListener) : super(context,R.layout.pop_list_item_default){
            this.outList = list
            this.selectListener = listener
            this.setList(list)
        }

        interface OnSelectListener {
            fun onItemClick(item:String, position:Int)
        }

        /**
         * Row 0 hides its divider with INVISIBLE, which keeps the space, so lines appear only
         * between rows. A new click listener is set on each bind and captures this bind's item and
         * position.
         */
        override fun convert(helper: ItemView?, item: String, position: Int,Count:Int) {
          if(position ==0){
              helper?.setVisible(R.id.lineView,View.INVISIBLE)
          }else{
              helper?.setVisible(R.id.lineView,View.VISIBLE)
          }
         helper?.setText(R.id.nameTxt,item)
         helper?.getView<View>(R.id.nameTxt)?.setOnClickListener(object : View.OnClickListener {
             override fun onClick(p0: View?) {
                 selectListener?.onItemClick(item,position)
             }
         })
        }

    }
}
