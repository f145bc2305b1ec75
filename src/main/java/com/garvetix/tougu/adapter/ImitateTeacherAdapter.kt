/*
 * Binds each ImitateListData to one row of a ranked list: a divider, an avatar, style tags, three
 * figures for the chosen period, a rank badge, a subscribe button, up to two stocks, and click
 * handling. BaseRvAdapter calls convert once per row. Because row views are reused, the code sets
 * labels, colors and visibility again on every bind. Clicks first check login through AppHelper.
 * They then open a web page, open the study page, or hand the item to the host's OnGoToAllCourse
 * callback. The type field and rankPeriod are read on each bind, so changing them only shows after
 * the rows are bound again.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.adapter.setColorText
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.comm.web.WebBottomActivity
import com.garvetix.tougu.utils.AppHelper
import java.util.Locale

/**
 * rankPeriod 2 selects the 7-day figures and 1 selects the 15-day figures. Any other value shows
 * the totals, and -2 also hides the ll_zhanji block. onGoToAllCourse may be null, in which case
 * the subscribe button does nothing for rows that are already bought or subscribed.
 */
class ImitateTeacherAdapter(
    context: Context,
    private var onGoToAllCourse: OnGoToAllCourse?,//去订阅所有课程
    private var rankPeriod: Int = 0 //0 总排行  1半月排行 2 周排行

): BaseRvAdapter<ImitateListData>(context, R.layout.item_imitate_teacher) {

    /**
     * A value of 1 bolds the profit label and 2 bolds the success label. Any other value leaves
     * all three labels in the default style. The month label is never bolded.
     */
    var type = 0//点击状态 0,1,2

    /**
     * Although holder is nullable, the avatar line unwraps holder.context with !!, so a null
     * holder throws there before anything else is bound.
     */
    override fun convert(
        holder: ItemView?,
        item: ImitateListData,
        position: Int,
        itemCount: Int
    ) {
        // 分割线
        val lineView = holder?.getView<View>(com.garvetix.appmodule.R.id.lineView)
        // The first row has no divider, so there is no line above the top of the list.
        lineView?.visibility = if(position == 0) View.GONE else View.VISIBLE
        //头像
        Glide.with(holder?.context!!).load(item.icAvatar ?: "").error(R.mipmap.bot_ic_mine_s).into(holder.getView<ImageView>(R.id.ivIcon)!!)


        //几条信息
        val viewGroup = holder.getView<LinearLayout>(R.id.tagGp)
        //标签
        val style = item.style ?: arrayListOf()
        // The number of tag slots comes from the child views already in tagGp, not from the data.
        // For example, with 3 children and 5 styles, only the first 3 names appear. With 1 style,
        // children 1 and 2 are hidden. Every child is cast to TextView.
        val len = viewGroup!!.childCount
        for (i in 0 until len) {
            val v = viewGroup.getChildAt(i) as TextView
            if (i < style.size) {
                v.text = style[i].name
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }


        //清除颜色
        holder?.getView<TextView>(R.id.tv_month_rate_name)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_55))
        // These resets come before the type check. Without them, a reused row would keep bold or
        // dark labels from an earlier bind after type changes.
        holder?.getView<TextView>(R.id.tv_month_rate_name)?.typeface = Typeface.DEFAULT
        holder?.getView<TextView>(R.id.tv_profit_name)?.typeface = Typeface.DEFAULT
        holder?.getView<TextView>(R.id.tv_profit_name)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_55))
        holder?.getView<TextView>(R.id.tv_success_name)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_55))
        holder?.getView<TextView>(R.id.tv_success_name)?.typeface = Typeface.DEFAULT
        // Only the label is restyled here. The figure views keep whatever setColorText gives them.
        if (type == 1) {
            holder?.getView<TextView>(R.id.tv_profit_name)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_80))
            holder?.getView<TextView>(R.id.tv_profit_name)?.typeface = Typeface.DEFAULT_BOLD
        } else if (type == 2) {
            holder?.getView<TextView>(R.id.tv_success_name)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_80))
            holder?.getView<TextView>(R.id.tv_success_name)?.typeface = Typeface.DEFAULT_BOLD
        }


        //3个数据
        if (rankPeriod == 2) {
//            周收益
            holder?.getView<TextView>(R.id.tv_profit_name)?.text = "7日收益率"
            holder?.getView<TextView>(R.id.tv_success_name)?.text = "7日成功率"
            holder?.getView<TextView>(R.id.tv_month_rate_name)?.text = "7日盈亏"
            holder?.getView<TextView>(R.id.tv_success)?.text = String.format("%.2f",item.sevenSuccessRate) + "%"
            holder?.getView<TextView>(R.id.tv_month_rate)?.setColorText(item.sevenProfit)
            // The value is formatted with Locale.US so the decimal point is always '.', which
            // toFloat can parse. For example, 12.345 becomes "12.35" and then 12.35f, which is
            // passed to setColorText with a "%" suffix.
            holder?.getView<TextView>(R.id.tv_profit)?.setColorText(String.format(Locale.US, "%.2f",item.sevenProfitRate).toFloat(),"%")
        } else if (rankPeriod == 1) {
//            半月
            holder?.getView<TextView>(R.id.tv_profit_name)?.text = "15日收益率"
            holder?.getView<TextView>(R.id.tv_success_name)?.text = "15日成功率"
            holder?.getView<TextView>(R.id.tv_month_rate_name)?.text = "15日盈亏"
            holder?.getView<TextView>(R.id.tv_success)?.text = String.format("%.2f",item.fifteenSuccessRate) + "%"
            holder?.getView<TextView>(R.id.tv_month_rate)?.setColorText(item.fifteenProfit)
            holder?.getView<TextView>(R.id.tv_profit)?.setColorText(String.format(Locale.US, "%.2f",item.fifteenProfitRate).toFloat(),"%")
        } else {
//            平常
            holder?.getView<TextView>(R.id.tv_profit_name)?.text = "总收益率"
            holder?.getView<TextView>(R.id.tv_success_name)?.text = "总成功率"
            holder?.getView<TextView>(R.id.tv_month_rate_name)?.text = "累计盈亏"
            holder?.getView<TextView>(R.id.tv_success)?.text = String.format("%.2f",item.totalSuccessRate) + "%"
            holder?.getView<TextView>(R.id.tv_month_rate)?.setColorText(item.accumulativeProfit)
            holder?.getView<TextView>(R.id.tv_profit)?.setColorText(String.format(Locale.US, "%.2f",item.totalYieldRate).toFloat(),"%")
            // A rankPeriod of -2 still takes this totals branch, and it also hides ll_zhanji.
            if (rankPeriod == -2) {
                holder?.getView<View>(R.id.ll_zhanji)?.visibility = View.GONE
            }
        }

        //描述
        holder?.getView<TextView>(R.id.tv_desc)?.text = item.subTitle
        //排名 第几
        holder?.getView<TextView>(R.id.tv_num)?.text = (position+1).toString()
        // The rank comes from the adapter position, so the list order is the ranking. Positions 0
        // to 2, shown as 1 to 3, get the bg_f5222d drawable, and the rest get bg_cccccc.
        if (position < 3) {
            holder?.getView<TextView>(R.id.tv_num)?.setBackgroundDrawable( mContext!!.resources.getDrawable(R.drawable.bg_f5222d_2radius))
        } else {
            holder?.getView<TextView>(R.id.tv_num)?.setBackgroundDrawable( mContext!!.resources.getDrawable(R.drawable.bg_cccccc_2radius))
        }

        //订阅/已订阅
        val tvSubscript = holder?.getView<TextView>(R.id.tv_subscript)

        // The same subscript flag is read again in the click handler below, where it counts as
        // access just like hasAuth == 1.
        if (item.subscript) {
            tvSubscript?.setBackground(mContext?.resources?.getDrawable(R.drawable.bg_e6e6e6_strock_2radius))
            tvSubscript?.setTextColor(mContext?.resources?.getColor(R.color.black_000000_40)!!)
            tvSubscript?.text = "已订阅"
        } else {
            tvSubscript?.setBackground(mContext?.resources?.getDrawable(R.drawable.bg_fa541c_2radius_strock))
            tvSubscript?.setTextColor(mContext?.resources?.getColor(R.color.blue)!!)
            tvSubscript?.text = "+订阅"
        }
        //数据
        val top = item.top
        // When top is null or empty, the placeholder text is shown and the stock row is hidden.
        if (top != null && top.size != 0) {
            holder?.getView<TextView>(R.id.tv_least_one)?.visibility = View.GONE
            holder?.getView<LinearLayout>(R.id.ll_stock)?.visibility = View.VISIBLE

            // With one entry, the second pair is hidden. Otherwise only entries 0 and 1 are shown,
            // and any further entries are ignored. The name and the rate of a stock both open that
            // stock's goodUrl after the login check.
            if (top.size == 1) {
                holder?.getView<TextView>(R.id.tv_stock_rate_2)?.visibility = View.GONE
                holder?.getView<TextView>(R.id.tv_stock_2)?.visibility = View.GONE
                holder?.getView<TextView>(R.id.tv_stock_1)?.text = top[0].stockName
                holder?.getView<TextView>(R.id.tv_stock_rate_1)?.text = "+" + top[0].profitRate + "%"
                holder?.getView<TextView>(R.id.tv_stock_1)?.setOnAntiShakeClickListener {
                    AppHelper.checkLoginAction(holder.context) {
                        WebBottomActivity.toAppWeb(mContext, top[0].goodUrl)
                    }
                }
                holder?.getView<TextView>(R.id.tv_stock_rate_1)?.setOnAntiShakeClickListener {
                    AppHelper.checkLoginAction(holder.context){
                        WebBottomActivity.toAppWeb(mContext,top[0].goodUrl)
                    }
                }

            }else{
                // These views are made visible again because a reused row may have hidden them
                // while showing a one-stock item.
                holder?.getView<TextView>(R.id.tv_stock_rate_2)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_stock_2)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_stock_1)?.text = top[0].stockName
                holder?.getView<TextView>(R.id.tv_stock_rate_1)?.text = "+" + top[0].profitRate + "%"
                holder?.getView<TextView>(R.id.tv_stock_2)?.text = top[1].stockName
                holder?.getView<TextView>(R.id.tv_stock_rate_2)?.text = "+" + top[1].profitRate + "%"
                holder?.getView<TextView>(R.id.tv_stock_1)?.setOnAntiShakeClickListener {
                    AppHelper.checkLoginAction(holder.context) {
                        WebBottomActivity.toAppWeb(mContext, top[0].goodUrl)
                    }
                }
                holder?.getView<TextView>(R.id.tv_stock_rate_1)?.setOnAntiShakeClickListener {
                    AppHelper.checkLoginAction(holder.context){
                        WebBottomActivity.toAppWeb(mContext,top[0].goodUrl)
                    }
                }

                holder?.getView<TextView>(R.id.tv_stock_2)?.setOnAntiShakeClickListener {
                    AppHelper.checkLoginAction(holder.context) {
                        WebBottomActivity.toAppWeb(mContext, top[1].goodUrl)
                    }
                }
                holder?.getView<TextView>(R.id.tv_stock_rate_2)?.setOnAntiShakeClickListener {
                    AppHelper.checkLoginAction(holder.context) {
                        WebBottomActivity.toAppWeb(mContext, top[1].goodUrl)
                    }
                }
            }
        } else {
            holder?.getView<TextView>(R.id.tv_least_one)?.text = "暂无股票，敬请期待"
            holder?.getView<TextView>(R.id.tv_least_one)?.visibility = View.VISIBLE
            holder?.getView<LinearLayout>(R.id.ll_stock)?.visibility = View.GONE
        }
        // A logged-in user whose item has hasAuth == 1 or subscript set is passed to the callback
        // with the item and its bind-time position. Other logged-in users go to the study page.
        // Users who are not logged in go to the login page.
        tvSubscript?.setOnAntiShakeClickListener {
            //去订阅
            if (AppHelper.isAppLogin()) {


                //已购买或已订阅
                if (item.hasAuth == 1 || item.subscript) {
                    onGoToAllCourse?.goToAllCourse(item, position)
                    return@setOnAntiShakeClickListener
                }
                //需要购买
                AppHelper.goToStudy(mContext!!)
            } else {
                AppHelper.toLoginPage(mContext!!)
            }
        }
        //点击订阅
        holder?.getView<View>(R.id.gp_subscript)?.setOnAntiShakeClickListener {
            // Taps on the larger gp_subscript area are forwarded to the button, so both areas
            // share the same logic. If tvSubscript is missing, the tap does nothing.
            tvSubscript?.performClick()
        }
        //点击跳转详情
        (holder?.itemView).setOnAntiShakeClickListener {
            // Unlike the button, the row click opens item.url only when hasAuth == 1. A
            // subscription alone leads to the study page.
            if (AppHelper.isAppLogin()) {
                //跳转网页
                if (item.hasAuth == 1) {
                    AppWebActivity.toAppWeb(mContext,item.url)
                }else {
                    //需要购买
                    AppHelper.goToStudy(mContext!!)
                }
            } else {
                AppHelper.toLoginPage(mContext!!)
            }


        }

    }



    /**
     * The host implements this to handle rows that are already bought or subscribed. The position
     * passed is the one captured when the row was bound.
     */
    interface OnGoToAllCourse {
        //去所有课程
        fun goToAllCourse(data: ImitateListData,position: Int)
    }

}
