/*
 * Binds answered questions to rows that show the question, the advisor's name, avatar and follow
 * box, the answer time and the answer. Follow taps are not applied locally but passed to the
 * caller's listener with type 0. Avatar and name taps open the advisor page when isToDetail is
 * true. A row tap opens the answer's web page after a login check.
 */
package com.garvetix.tougu.ui.media.qa.adapter

import android.view.View
import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Answer
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils

/**
 * des:问答adapter
 */

class QaAdapter(context: Context, itemSelectListener:(position: Int, t: Answer, type: Int)->Unit, private var isToDetail: Boolean=true): SimpleBaseAdapter<Answer>(context, R.layout.item_home_child_qa, { p, t, type -> itemSelectListener(p!!, t!!, type!!) }) {

    override fun onConvert(holder: ItemView?, item: Answer, position: Int, itemCount: Int) {
        val teacherAvatarImg = holder?.getView<ImageView>(R.id.teacherAvatarImg)
        val teacherNameTxt = holder?.getView<TextView>(R.id.teacherNameTxt)

        holder?.setText(R.id.questionTxt,TextUtils.replaceEnter(item.question))
        teacherNameTxt?.text = item.ic?.name
        // A followed value of 1 counts as followed; a null advisor shows the unfollowed text and
        // state.
        holder?.setText(R.id.subCb,if ( item.ic != null && item.ic!!.followed == 1) "已关注" else "+关注")
        holder?.setChecked(R.id.subCb,item.ic != null && item.ic!!.followed == 1)
        holder?.setText(R.id.answerTimeTxt,item.answerTime)
        holder?.setText(R.id.answerTxt,TextUtils.replaceEnter(item.answer))

        // The avatar loads from the advisor's URL and falls back to a local image on error.
        Glide.with(holder?.context!!).load(item.ic?.avatar).error(R.mipmap.bot_ic_mine_s).into(teacherAvatarImg!!)

       holder?.getView<View>(R.id.subCb).setOnAntiShakeClickListener {
           (it as CheckBox).isChecked = item.ic != null && item.ic!!.followed == 1
           if (item.ic != null) itemSelectListener?.invoke(position,item,0)
       }

        teacherAvatarImg.setOnAntiShakeClickListener {
            if(isToDetail) AdvisorDetailActivity.toLiveInfo(holder?.context,item.ic?.icId.toString(),"857","问答")
        }
        teacherNameTxt?.setOnAntiShakeClickListener {
            // Name taps reuse the avatar handler, so both obey isToDetail.
            teacherAvatarImg.performClick()
        }
        holder?.itemView?.setOnAntiShakeClickListener {
            // The web page opens only through the login check; a null URL becomes an empty string.
            AppHelper.checkLoginAction(holder!!.context){
                AppWebActivity.toAppWeb(holder?.context,item?.url?:"")
            }
        }


    }
}
