/*
 * Renders category sort rows. The selected row gets red text, a visible marker icon and a white
 * background; the others get grey text, a hidden icon and a light grey background. A click reports
 * categoryId and position to the listener. The adapter never changes isSelect itself, so the host
 * must update the items and rebind before the highlight moves.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.R

/**
 *排序
 */
class CourseSortAdapter constructor(context: Context, myCourseChangeListener: onCourseChangeListener) :
    BaseRvAdapter<CourseItem>(context, R.layout.item_course_sort) {

    /**
     * Nullable holder for the listener passed to the constructor. It is called only from row
     * clicks.
     */
    private var myCourseChangeListener: onCourseChangeListener? = null

    init {
        this.myCourseChangeListener = myCourseChangeListener
    }

    override fun convert(holder: ItemView?, item: CourseItem, position: Int, itemCount: Int) {

        val tv:TextView? = holder?.getView(R.id.tv_course_sort)
        val ll:LinearLayout? = holder?.getView(R.id.ll_item)
        val iv:AppImageView? = holder?.getView(R.id.iv_course_sort)
        val data = item
        tv?.text = data.courseName
        if (data.isSelect){
            tv?.setTextColor(Color.parseColor("#EF4132"))
            iv?.visibility= View.VISIBLE
            ll?.setBackgroundColor(Color.parseColor("#ffffff"))
        }else{
            tv?.setTextColor(Color.parseColor("#CC000000"))
            // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
            // between states.
            iv?.visibility= View.INVISIBLE
            ll?.setBackgroundColor(Color.parseColor("#F6F6F7"))
        }

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Uses the position captured when this row was bound.
                myCourseChangeListener?.changeType(data.categoryId,position)
            }

        })
    }

    interface onCourseChangeListener{
        public fun changeType(categoryId: Int,position: Int)
    }


}
