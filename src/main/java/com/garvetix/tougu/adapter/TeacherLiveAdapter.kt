/*
 * Shows each CourseVideoData as a live-video card: a cover loaded through SimpleLoader.loadRadius
 * with 5 as the radius, plus the videoTime text. Tapping the card opens LiveVideoActivity for the
 * item's columnId.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.data.CourseVideoData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

class TeacherLiveAdapter(context: Context) :
    BaseRvAdapter<CourseVideoData>(context, R.layout.item_teacher_live) {

    private var itemSelectListener: OnItemChildClick? = null
    override fun convert(helper: ItemView?, item: CourseVideoData, position: Int, count: Int) {
        // The !! throws if the holder or iv_live is missing. A null cover falls back to an empty
        // string before loading.
        SimpleLoader.loadRadius(helper?.getView<ImageView>(R.id.iv_live)!!, item.videoCover ?: "", 5, R.mipmap.img_load_fail)
        helper?.getView<TextView>(R.id.tv_live_type)?.text = item.videoTime

        // mContext, not the holder's context, is passed to the activity launcher.
        helper?.itemView?.setOnAntiShakeClickListener {
            LiveVideoActivity.toLiveVideo(mContext, item.columnId.toString())
        }
    }

    interface OnItemChildClick {
        fun click(type: Int, data: CourseDetailDesc?, position: Int)
    }
}
