/*
 * Binds Team entries into rows with a rounded avatar (radius 5, falling back to img_load_fail) and
 * the team name. Tapping a row opens AdvisorDetailActivity for the item's icId as a string,
 * together with the fixed value "857".
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.data.Team
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity

class ZhanDuiAdapter(
    context: Context
) :
    BaseRvAdapter<Team>(context, R.layout.item_teacher_zhandui) {
    private var itemSelectListener: OnItemChildClick? = null
    override fun convert(holder: ItemView?, item: Team, position: Int, itemCount: Int) {
        // The !! throws if the holder or the avatar view is null, before the name or the click
        // handler is bound.
        SimpleLoader.loadRadius(
            holder?.getView<ImageView>(R.id.mIvAdviserAvatar)!!, item.avatar,
            5, R.mipmap.img_load_fail
        )
        holder?.getView<TextView>(R.id.tvAdviserName)?.text = item.name
        // The item is captured here, so each click opens the Team bound to this holder at the time
        // of the bind.
        holder?.itemView?.setOnAntiShakeClickListener {
            AdvisorDetailActivity.toLiveInfo(mContext, item.icId.toString(), "857")
        }
    }


    /** 回调 */
    interface OnItemChildClick {
        /**
         * item child 点击
         */
        fun click(type: Int, data: CourseDetailDesc, position: Int)
    }
}
