/*
 * Fills a home_data_item row from a MyRecord and wires two taps. Tapping the row opens the
 * record's url in AppWebActivity. Tapping the tv_teacher text passes the record to the
 * OnTeacherClickListener given to the constructor.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.MyRecord
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity

class TeacherListAdapter(context: Context, onItemChildClick: OnTeacherClickListener) :
    BaseRvAdapter<MyRecord>(context, R.layout.home_data_item) {

    private var itemSelectListener: OnTeacherClickListener? = onItemChildClick

    override fun convert(holder: ItemView?, myRecord: MyRecord, position: Int, count: Int) {
        var img = holder?.getView<AppImageView>(R.id.home_data_item_img)
        holder?.getView<TextView>(R.id.tv_title)?.text = myRecord.title
        holder?.getView<TextView>(R.id.tv_time)?.text = myRecord.releaseTime
        holder?.getView<TextView>(R.id.tv_teacher)?.text = myRecord.columnName?.toString()

        // With no img, the image view is GONE so its space collapses. Otherwise it is shown and
        // loaded, with img_load_fail as the fallback.
        if (myRecord.img == null) {
            img?.visibility = View.GONE
        } else {
            img?.visibility = View.VISIBLE
            SimpleLoader.loadImage(img!!, myRecord.img ?: "", R.mipmap.img_load_fail)
        }

        holder?.itemView?.setOnClickListener {
            AppWebActivity.toAppWeb(holder.context, myRecord.url)
        }

        // A tap on the column name goes to the listener rather than to the row click, because a
        // clickable child handles its own touch.
        holder?.getView<TextView>(R.id.tv_teacher)?.setOnAntiShakeClickListener {
            itemSelectListener?.onClick(myRecord)
        }
    }

    interface OnTeacherClickListener {
        fun onClick(data: MyRecord?)
    }
}
