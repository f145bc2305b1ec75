/*
 * Binds one video in a course's episode list and reports taps back to the screen that hosts it.
 * Each row shows the name, formatted length, date, thumbnail and a watched percentage computed
 * from playTime and videoLength. The selected row turns blue and gets an animated play icon,
 * partly watched rows use a second colour, and rows without authorization show a lock. Tapping a
 * row either posts a purchase-dialog event, or posts a selection event and then calls
 * OnchangeVideoListener.changeVideo with the item and its position.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.ImageView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.appmodule.R as ModuleR
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.SecondsToHours
import org.greenrobot.eventbus.EventBus

class CourseInfoListBind(private var listener: OnchangeVideoListener) : IItemBind<Any> {
    override fun bind(holder: ItemView?, data: Any, position: Int, itemCount: Int) {
        // The divider line is hidden for the first row only.
        holder?.getView<View>(ModuleR.id.lineView)?.visibility = if (position == 0) View.GONE else View.VISIBLE
        val data = data as VideoDataX
        holder?.setText(R.id.videoNameTxt, data.videoName)
        holder?.setText(R.id.videoTimeTxt, "▶ ${SecondsToHours().formatTimeS(data.videoLength)}")
        holder?.setText(R.id.videoDateTxt, data.videoTime)


        // Integer percent watched. A zero length gives 0 instead of dividing by zero. For example,
        // playTime 90 with videoLength 120 gives 90*100/120 = 75.
        var progress: Int = if (data.videoLength != 0) {
            data.playTime * 100 / data.videoLength
        } else {
            0
        }

        // Values of 99 or more become 100, so 119 of 120 seconds, which is 99, shows as 100%.
        progress = if (progress < 99) progress else 100

        if (progress > 0) {
            holder?.setText(R.id.watchTimeTxt, "已看 $progress%")
            holder?.getView<View>(R.id.watchTimeTxt)?.visibility = View.VISIBLE
        } else {
            holder?.getView<View>(R.id.watchTimeTxt)?.visibility = View.GONE
        }

        val playImg = holder?.getView<ImageView>(R.id.iv_play)
        playImg?.visibility = if (data.isSelect) View.VISIBLE else View.GONE
        // The thumbnail falls back to img_load_fail if loading fails.
        GlideApp.with(holder?.context!!).load(data.videoThumbnail).error(R.mipmap.img_load_fail).into(holder.getView<ImageView>(R.id.imgImg)!!)
        //选中状态
        if (data.isSelect) {
            if (holder != null) {
                holder.setTextColorRes(R.id.videoNameTxt, R.color.blue)
            }
            if (holder != null) {
                holder.setTextColorRes(R.id.videoDateTxt, R.color.blue)
            }
            if (holder != null) {
                holder.setTextColorRes(R.id.watchTimeTxt, R.color.blue)
            }

            // The animated play icon is loaded only on the selected row; its visibility was
            // already set above from the same isSelect flag.
            GlideApp.with(holder?.context!!).asGif().load(R.drawable.play).centerCrop().into(playImg!!)
        } else if (progress > 0) {
            if (holder != null) {
                holder.setTextColorRes(R.id.videoNameTxt, R.color.black_000000_40)
            }
            if (holder != null) {
                holder.setTextColorRes(R.id.videoDateTxt, R.color.black_000000_40)
            }
            if (holder != null) {
                holder.setTextColorRes(R.id.watchTimeTxt, R.color.black_000000_40)
            }

        } else {
            if (holder != null) {
                holder.setTextColorRes(R.id.videoNameTxt, R.color.black_000000_85)
            }
            if (holder != null) {
                holder.setTextColorRes(R.id.videoDateTxt, R.color.black_000000_85)
            }
            if (holder != null) {
                holder.setTextColorRes(R.id.watchTimeTxt, R.color.black_000000_85)
            }
        }
        // This runs after the progress step, so it overrides the visibility chosen there. Without
        // authorization the length and watch texts are hidden and the lock shows. With
        // authorization the watch text is made visible whatever the progress.
        if (data.hasAuth) {
            holder?.getView<ImageView>(R.id.iv_lock)?.visibility = View.GONE
            holder?.getView<View>(R.id.videoTimeTxt)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.watchTimeTxt)?.visibility = View.VISIBLE
        } else {
            holder?.getView<ImageView>(R.id.iv_lock)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.videoTimeTxt)?.visibility = View.GONE
            holder?.getView<View>(R.id.watchTimeTxt)?.visibility = View.GONE
        }
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unauthorized rows only request the purchase dialog through EventBus. Authorized
                // rows post a selection event first and then hand the item and its bind position
                // to the listener.
                if (!data.hasAuth) {
                    EventBus.getDefault().post(EventMsg("show_buy_course_dialog"))
                } else {
                    EventBus.getDefault().post(EventMsg("click_course_info_list_item"))
                    listener.changeVideo(data, position)
                }
            }
        })
    }

    /**
     * Implemented by the hosting screen; row taps call changeVideo.
     */
    interface OnchangeVideoListener {
        fun changeVideo(item: VideoDataX, position: Int) //切换视频
        fun showStudy()//显示学习过程
    }
}
