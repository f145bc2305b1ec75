/*
 * RecyclerView adapter that fills one R.layout.item_all_teacher row from each AllTeacherList item:
 * avatar, live badge, text fields, follow-button state, and a horizontal nested list of the item's
 * lives. Clicks go three ways. The follow button passes through a login check and then reports
 * type 0 to the OnItemChildClick callback given by the host. The info area opens the advisor
 * detail. The avatar opens a live room chosen by liveType, or the advisor detail when there is no
 * live.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.AllTeacherList
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.utils.AppHelper

class AllTeacherAdapter(context: Context, onItemChildClick: OnItemChildClick) :
    BaseRvAdapter<AllTeacherList>(context, R.layout.item_all_teacher) {

    /**
     * Holds the host callback; it is filled from a non-null constructor argument and is only read
     * when the follow button is clicked.
     */
    private var itemSelectListener: OnItemChildClick? = onItemChildClick

    /**
     * Rows are recycled, so every branch below sets both states of visibility, text and colour;
     * otherwise a row would keep values left over from an earlier item.
     */
    override fun convert(
        holder: ItemView?, item: AllTeacherList, position: Int, itemCount: Int,
    ) {
        //头像
        SimpleLoader.loadRadius(
            holder?.getView<ImageView>(R.id.teacherAvatar)!!,
            item.avatar,
            mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_7px),
            R.mipmap.img_load_fail,
        )

        //是否直播
        if (item.liveId != null) {
            // The live badge shows only when liveId is non-null.
            holder.getView<ImageView>(R.id.liveGif)?.visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.liveGif)?.visibility = View.GONE
        }

        //姓名
        holder.getView<TextView>(R.id.teacherName)?.text = item.name
        //标签
        holder.getView<TextView>(R.id.teacherDuty)?.text = item.label
        //粉丝数
        holder.getView<TextView>(R.id.teacherFollow)?.text = item.fans
        //说明
        holder.getView<TextView>(R.id.tv_jieshao)?.text = item.desc
        //是否关注
        if (item.followed == 1) {
            // A followed value of 1 gives the grey "已关注" style; any other value gives the "+关注"
            // style.
            holder.getView<TextView>(R.id.tv_guanzhu)?.text = "已关注"
            holder.getView<TextView>(R.id.tv_guanzhu)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_20))
            holder.getView<TextView>(R.id.tv_guanzhu)
                ?.setBackgroundResource(R.drawable.bg_cccccc_4radius_strock)
        } else {
            holder.getView<TextView>(R.id.tv_guanzhu)?.text = "+关注"
            holder.getView<TextView>(R.id.tv_guanzhu)?.setTextColor(mContext!!.resources.getColor(R.color.blue))
            holder.getView<TextView>(R.id.tv_guanzhu)
                ?.setBackgroundResource(R.drawable.bg_fa541c_2radius_strock)
        }
        //关注
        holder.getView<TextView>(R.id.tv_guanzhu)?.setOnAntiShakeClickListener {
            // The callback fires only through AppHelper.checkLoginAction. Type 0 marks a follow
            // click, and position is the one captured when the row was bound.
            AppHelper.checkLoginAction(mContext!!) {
                itemSelectListener?.click(0, item, position)
            }
        }

        // 讲师信息
        holder.getView<View>(R.id.teacherInfoItem).setOnAntiShakeClickListener {
            // The constant "857" is passed to the detail screen as given.
            AdvisorDetailActivity.toLiveInfo(
                mContext,
                item.icId.toString(),
                "857"
            )
        }
        // 讲师头像
        holder.getView<View>(R.id.teacherAvatarGroup).setOnAntiShakeClickListener {
            if (item.liveId != null) {
                // liveType 10 opens the video room and 20 opens the chat room; with any other
                // liveType, a non-null liveId makes the click do nothing.
                if (item.liveType == 10) {
                    LiveVideoActivity.toLiveVideo(mContext, item.liveId.toString(), 0)
                } else if (item.liveType == 20) {
                    LiveChatActivity.toLiveChat(mContext, item.liveId.toString())
                }
            } else {
                AdvisorDetailActivity.toLiveInfo(
                    mContext,
                    item.icId.toString(),
                    "857"
                )
            }

        }


        // The nested list shows only when lives is non-null and non-empty. Each bind creates a new
        // child adapter and layout manager for it.
        if (item.lives != null) {
            if (item.lives!!.size > 0) {
                holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.VISIBLE
                //讲师历史
                //直播间历史记录
                val rvAdapter = AllTeacherChildAdapter(mContext!!)

                holder.getView<RecyclerView>(R.id.rv_image)?.layoutManager = LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
                holder.getView<RecyclerView>(R.id.rv_image)?.adapter = rvAdapter
                rvAdapter.setList(item.lives)
                rvAdapter.notifyDataSetChanged()
            } else {
                holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.GONE
            }
        } else {
            holder.getView<RecyclerView>(R.id.rv_image)?.visibility = View.GONE
        }
    }


    /**
     * Implemented by the host screen, which receives the click type, the row's item and its bound
     * position.
     */
    interface OnItemChildClick {
        fun click(type: Int, data: AllTeacherList, position: Int)
    }
}
