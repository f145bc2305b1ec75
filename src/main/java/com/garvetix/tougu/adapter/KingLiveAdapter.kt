/*
 * Binds each WangPaiData item to an item_king_live row: it loads the column cover and lecturer
 * avatar with rounded corners, fills in the lecturer's name, label and fan count, and styles the
 * follow button by the followed flag. The live indicator shows an animated GIF and "直播中" when
 * liveStatus is 1, and otherwise a static play image and "观看". A nested AutoTopPollRecyclerView
 * gets a fresh AutoAdapter over msgs. Follow taps go to the supplied OnItemChildClick, while the
 * row, play icon and message list open LiveChatActivity for columnId, each behind
 * AppHelper.checkLoginAction.
 */
package com.garvetix.tougu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.WangPaiData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.AutoTopPollRecyclerView

class KingLiveAdapter(context: Context, onItemChildClick: KingLiveAdapter.OnItemChildClick) : BaseRvAdapter<WangPaiData>(context, R.layout.item_king_live) {
    /**
     * Holds the callback passed to the constructor; it is read only inside the follow button's
     * click handler.
     */
    private var itemSelectListener: OnItemChildClick? = onItemChildClick

    interface OnItemChildClick {
        /**
         * In this adapter the only caller passes type 0, for the follow button.
         */
        fun click(type: Int, data: WangPaiData, position: Int)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: ItemView?, item: WangPaiData, position: Int, itemCount: Int) {
        item.run {
            val imgGzhubo = holder?.getView<ImageView>(R.id.iv_king_icon)
            // The cover loads before the lecturerInfo check, so it appears even when there is no
            // lecturer; the corner radius comes from dimen_7px in pixels.
            SimpleLoader.loadRadius(holder!!.getView<ImageView>(R.id.iv_king_live)!!,columnCover,mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_7px),R.mipmap.img_load_fail)

            // When lecturerInfo is null, none of the avatar, name, label, fans, follow styling or
            // ll_king click are set on this bind.
            lecturerInfo?.let { lecturer ->
                SimpleLoader.loadRadius(imgGzhubo!!,lecturer.avatar,mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_7px),R.mipmap.img_load_fail)
                holder?.getView<TextView>(R.id.tv_king_name)?.text = lecturer.name
                holder?.getView<TextView>(R.id.tv_king_zhuanghao)?.text = lecturer.label
                holder?.getView<TextView>(R.id.tv_fensi_num)?.text = lecturer.fans
                // Each branch sets text, colour and background together, so a recycled row never
                // mixes the two states.
                if (lecturer.followed) {
                    holder?.getView<TextView>(R.id.tv_guanzhu)?.text = "已关注"
                    holder?.getView<TextView>(R.id.tv_guanzhu)?.run { setTextColor(mContext!!.resources.getColor(R.color.black_000000_20)) }
                    holder?.getView<TextView>(R.id.tv_guanzhu)?.run { setBackgroundResource(R.drawable.bg_cccccc_4radius_strock) }
                } else {
                    holder?.getView<TextView>(R.id.tv_guanzhu)?.text = "+关注"
                    holder?.getView<TextView>(R.id.tv_guanzhu)?.run { setTextColor(mContext!!.resources.getColor(R.color.blue)) }
                    holder?.getView<TextView>(R.id.tv_guanzhu)?.run { setBackgroundResource(R.drawable.bg_fa541c_2radius_strock) }
                }
                holder.getView<LinearLayout>(R.id.ll_king).setOnAntiShakeClickListener {
                    AdvisorDetailActivity.toLiveInfo(mContext, lecturer.icId.toString(), "857")
                }
            }
            holder?.getView<TextView>(R.id.tv_title)?.text = columnName
            holder?.getView<TextView>(R.id.tv_content)?.text = columnIntro

            holder?.getView<TextView>(R.id.tv_fensi_num)?.run {
                setTypeface(Typeface.DEFAULT_BOLD)
            }
            // Only the exact value 1 counts as live; 0, 2 or any other value gets the play image
            // and "观看".
            if (liveStatus == 1) {
                //直播中图片
                GlideApp.with(mContext!!).asGif().load(R.drawable.video_home).centerCrop().into(holder.getView<ImageView>(R.id.iv_live)!!)
                holder.getView<TextView>(R.id.tv_live)?.text = "直播中"

            } else {
                //播放中图片
                GlideApp.with(mContext!!).load(R.mipmap.live_video_play).into(holder.getView<ImageView>(R.id.iv_live)!!)
                holder.getView<TextView>(R.id.tv_live)?.text = "观看"
            }
            val rvAuto = holder?.getView<AutoTopPollRecyclerView>(R.id.rv_auto)
            // A new LinearLayoutManager is attached on every bind.
            rvAuto?.run { layoutManager = LinearLayoutManager(mContext) }
            // When msgs is empty, rv_auto keeps whatever adapter it already had and start() is not
            // called.
            if (this.msgs.size > 0) {
                val autoAdapter = AutoAdapter(mContext!!, this.msgs)
                holder?.getView<AutoTopPollRecyclerView>(R.id.rv_auto)?.run { adapter = autoAdapter }
                autoAdapter.notifyDataSetChanged()
                holder?.getView<AutoTopPollRecyclerView>(R.id.rv_auto)?.run { start() }
            }
            // The position passed to click is the one captured when this row was bound.
            holder.getView<TextView>(R.id.tv_guanzhu)?.setOnAntiShakeClickListener {
                AppHelper.checkLoginAction(mContext!!){
                    itemSelectListener?.click(0, item, position)
                }
            }
            holder.itemView.setOnAntiShakeClickListener {
                AppHelper.checkLoginAction(mContext!!){
                    LiveChatActivity.toLiveChat(mContext, this.columnId.toString())
                }
            }
            holder.getView<ImageView>(R.id.iv_king_play).setOnAntiShakeClickListener {
                AppHelper.checkLoginAction(mContext!!){
                    LiveChatActivity.toLiveChat(mContext, this.columnId.toString())
                }
            }
            // Only an ACTION_UP within touch slop of the ACTION_DOWN point opens the chat. The
            // listener always returns false, so the list still receives every touch for scrolling.
            var downX = 0f
            // These are locals captured by the listener below, so each bind installs a listener
            // with its own down point.
            var downY = 0f
            holder?.getView<AutoTopPollRecyclerView>(R.id.rv_auto)?.setOnTouchListener(View.OnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        // scaledTouchSlop is in pixels, already scaled for the device's density.
                        val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                        // With a slop of 16 and a down point of (100, 50), an up at (110, 60)
                        // differs by 10 on each axis and opens the chat, while an up at (130, 50)
                        // differs by 30 on x and is ignored.
                        if (Math.abs(event.x - downX) <= slop && Math.abs(event.y - downY) <= slop) {
                            AppHelper.checkLoginAction(mContext!!){
                                LiveChatActivity.toLiveChat(mContext, this.columnId.toString())
                            }
                        }
                    }
                    else -> return@OnTouchListener false
                }
                // Both ACTION_DOWN and ACTION_UP reach this line, so neither one consumes the
                // event.
                false
            })


        }
    }
}
