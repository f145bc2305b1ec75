/*
 * Binds a VideoDataX row in a video list, styling it by whether it is the one now playing, how
 * much has been watched, whether the user has access and whether it is live. The listener supplies
 * the playing index and receives play requests, and taps also post EventBus messages. isDark is
 * refreshed from AppKeyCons.IS_BLACK at the start of each bind and then read by setTextColor, so
 * colours follow that flag as of the latest bind.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.SecondsToHours
import com.garvetix.tougu.weiget.vedio.LiveVideoBindListener
import org.greenrobot.eventbus.EventBus

class LiveVedioBind(var listener: LiveVideoBindListener?) :
    IItemBind<VideoShowData> {
    private var isDark = false

    override fun bind(holder: ItemView?, data: VideoShowData, position: Int, itemCount: Int) {
        isDark = AppKeyCons.IS_BLACK
        val live = data.isLive
        // A null listener yields -1, which matches no row position, so no row is selected.
        val isSelect = (listener?.getPlayIndex() ?: -1) == position

        holder?.itemView?.setBackgroundResource(R.color.transparent)
        holder?.getView<View>(com.garvetix.appmodule.R.id.lineView)?.visibility = View.GONE

        // Throws ClassCastException when the item is a VideoShowData of another type; the rest of
        // bind relies on the VideoDataX fields.
        data as VideoDataX

        listener?.isShowPlayStat(position)
        holder?.setText(R.id.titleTxt, data.videoName)
        val showTimeLeng = holder?.getView<TextView>(R.id.showTimeLeng)
        val videoTimeTxt = holder?.getView<TextView>(R.id.videoTimeTxt)
        val watchTimeTxt = holder?.getView<TextView>(R.id.watchTimeTxt)
        val playIcon = holder?.getView<ImageView>(R.id.iv_play)
        showTimeLeng?.text = data.videoTime
        playIcon?.visibility = if (isSelect) View.VISIBLE else View.GONE
        videoTimeTxt?.visibility = View.VISIBLE

        val timeText = "${data.videoTime ?: ""}\t 时长${dealTime(data.videoLength)}"
        val kownTime = if (data.getPlayPosition() > 0) data.getPlayPosition() else 0
        holder?.setText(R.id.videoTimeTxt, "▶ " + SecondsToHours().formatTimeS(data.videoLength))

        // Integer percent watched, zero when the length is zero so there is no division by zero;
        // for example playTime 45 of videoLength 60 gives 75.
        val progress = if (data.videoLength != 0) (data.playTime * 100 / data.videoLength) else 0
        // Anything from 99 up is shown as 100, so 594 of 600 seconds reads as watched in full.
        val rate = if (progress < 99) progress else 100
        // 播放进度
        if (rate > 0) {
            holder?.setText(R.id.watchTimeTxt, "已看 ${rate}%")
            watchTimeTxt?.visibility = View.VISIBLE
        } else {
            watchTimeTxt?.visibility = View.GONE
        }
        // Only an explicit false locks the row, and the lock hides both the duration and the
        // watched label set above.
        if (data.hasAuth == false) {
            holder?.getView<View>(R.id.iv_lock)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.videoTimeTxt)?.visibility = View.GONE
            watchTimeTxt?.visibility = View.GONE
        } else {
            holder?.getView<View>(R.id.iv_lock)?.visibility = View.GONE
            holder?.getView<View>(R.id.videoTimeTxt)?.visibility = View.VISIBLE
        }
        // 选中状态
        if (isSelect) {
            setTextColor(holder?.getView(R.id.titleTxt), R.color.blue, R.color.blue)
            setTextColor(holder?.getView(R.id.showTimeLeng), R.color.blue, R.color.blue)
            setTextColor(holder?.getView(R.id.watchTimeTxt), R.color.blue, R.color.blue)
            GlideApp.with(holder!!.context)
                .asGif()
                .load(R.drawable.play) //自定义动画资源
                .centerCrop()
                .into(playIcon!!)
        } else {
            // Unselected rows that have been partly watched get the dimmer colours and the others
            // get the stronger ones; the second argument is the light-theme colour and the third
            // the dark one.
            when {
                rate > 0 -> {
                    setTextColor(holder?.getView(R.id.titleTxt), R.color.black_000000_40, R.color.gray_a)
                    setTextColor(holder?.getView(R.id.showTimeLeng), R.color.black_000000_40, R.color.gray_a)
                    setTextColor(holder?.getView(R.id.watchTimeTxt), R.color.black_000000_40, R.color.gray_a)
                }
                else -> {
                    setTextColor(holder?.getView(R.id.titleTxt), R.color.black_000000_85, R.color.white_fa)
                    setTextColor(holder?.getView(R.id.showTimeLeng), R.color.black_000000_85, R.color.gray_a)
                    setTextColor(holder?.getView(R.id.watchTimeTxt), R.color.black_000000_85, R.color.gray_a)
                }
            }
        }

        // Runs after the auth branch, so a live row always hides the duration and replaces the
        // time text.
        if (live) {
            showTimeLeng?.text = "正在直播"
            videoTimeTxt?.visibility = View.GONE
        }
        // isSelect is captured at bind time, so tapping the row that was playing when bound does
        // not start it again; locked rows ask for the purchase dialog instead of playing.
        holder?.itemView?.setOnClickListener {
            EventBus.getDefault().post(EventMsg("click_live_video_list_item"))

            if (data.hasAuth == false) {
                EventBus.getDefault().post(EventMsg("show_buy_course_dialog"))
            } else {
                if (!isSelect)
                    listener?.onPlay(position, data)
            }
        }

        GlideApp.with(holder!!.context)
            .load(data.videoThumbnail)
            .error(R.mipmap.img_load_fail)
            .into(holder.getView<ImageView>(R.id.imgImg)!!)
    }

    /**
     * Picks darkResId when isDark was set by the latest bind, otherwise defaultId, and resolves it
     * through DisplayUtil.
     */
    private fun setTextColor(textView: TextView?, defaultId: Int, darkResId: Int) {
        textView?.setTextColor(
            DisplayUtil.getColor(if (isDark) darkResId else defaultId)
        )
    }

    //秒转换成天、时、分、秒
    private fun dealTime(time: Int): String {
        var days: Int = time / 86400 //转换天数
        var hours: Int = time % 86400 / 3600 //转换小时
        var minutes: Int = time % 3600 / 60 //转换分钟
        var seconds: Int = time % 60 //转换秒
        var finalTime = ""

        // Fields are not zero-padded: 3725 seconds gives "1:2:5" and 90061 gives "1-1:1:1"; under
        // a minute only the seconds are returned.
        if (days > 0) {
            finalTime += "${days}-${hours}:${minutes}:${seconds}"
            return finalTime
        }
        if (hours > 0) {
            finalTime += "${hours}:${minutes}:${seconds}"
            return finalTime
        }
        if (minutes > 0) {
            finalTime += "${minutes}:${seconds}"
            return finalTime
        }

        return "${seconds}"
    }
}
