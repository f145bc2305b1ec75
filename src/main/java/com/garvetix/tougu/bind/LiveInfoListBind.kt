/*
 * Binds a MyRecord into a list row: title, release time and column name go into text views, and
 * the image is loaded only when a URL is present. A tap on the row opens the record's url through
 * AppWebActivity, and a tap on the type label is handed to the listener passed in at construction.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.MyRecord
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity

class LiveInfoListBind(private var listener: OnTeacherClickListener) : IItemBind<Any> {
    interface OnTeacherClickListener {
        fun onClick(data: MyRecord)
    }

    override fun bind(holder: ItemView?, data: Any, position: Int, itemCount: Int) {
        // The cast throws ClassCastException for any item that is not a MyRecord; after it, data
        // is used as a MyRecord.
        data as MyRecord
        val ivImg = holder?.getView<AppImageView>(R.id.home_data_item_img)
        holder?.getView<TextView>(R.id.tv_title)?.text = data.title
        holder?.getView<TextView>(R.id.tv_date)?.text = data.releaseTime
        holder?.getView<TextView>(R.id.tv_type)?.text = data.columnName?.toString()
        if (data.img == null) {
            ivImg?.visibility = View.GONE
        } else {
            ivImg?.visibility = View.VISIBLE
            SimpleLoader
                .loadImage(
                    ivImg!!,
                    data.img ?: "",
                    R.mipmap.img_load_fail
                )
        }
        holder?.itemView?.setOnClickListener {
            AppWebActivity.toAppWeb(
                holder?.context,
                data.url
            )
        }
        holder?.getView<TextView>(R.id.tv_type)?.setOnAntiShakeClickListener {
            listener?.onClick(data)
        }
    }
}
