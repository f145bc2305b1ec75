/*
 * Binds one VipStock to an item_vip_stock row: an optional image, the name, the stock code with
 * its suffix after the last dot removed, the adviser line, a market tag, an expandable detail
 * block with up to four add tags, and the optional add/remove button. The adapter never changes
 * isExpand or optionalFlag itself; each click passes the row position and a type code to
 * SetOnItemClickListener. Tapping the info area opens StockLineActivity for that stock.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.appmodule.data.VipStock
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper

class StockChildAdapter internal constructor(
    context: Context,
    private var listener: SetOnItemClickListener
) : BaseRvAdapter<VipStock>(context, R.layout.item_vip_stock) {
    /**
     * Every view is set on both branches of each condition, because a recycled row still holds the
     * visibility and text of the item it showed before.
     */
    override fun convert(holder: ItemView?, item: VipStock, position: Int, itemCount: Int) {

        val img = holder?.getView<ImageView>(R.id.iv_img)
        val addImg = item.addImg
        // A null stock becomes an empty string, which skips the trimming below and shows an empty
        // code.
        var stockCode = item.stock?:""
        if (addImg != null) {
            img?.visibility = View.VISIBLE

            val requests = GlideApp.with(mContext!!)
            requests
                .load(addImg)
                .error(R.mipmap.img_load_fail)
                .into(object : ViewTarget<ImageView, Drawable>(img!!) {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        img!!.setBackgroundDrawable(resource)
                    }

                    // With error(img_load_fail) set, this receives that placeholder, so a failed
                    // load still fills the background.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        img?.setBackgroundDrawable(errorDrawable)
                    }
                })

        } else {
            img?.visibility = View.GONE
        }

        holder?.getView<TextView>(R.id.tv_stock_name)?.text = item.stockName

        // Only the text after the last dot is dropped, so "600000.SH" shows as "600000" and
        // "a.b.c" shows as "a.b".
        if (stockCode.isNotEmpty() && stockCode.contains(".")) {
            val i = stockCode.lastIndexOf(".")
            stockCode = stockCode.substring(0, i)
        }
        holder?.getView<TextView>(R.id.tv_stock_code)?.text = stockCode



        holder?.getView<TextView>(R.id.tv_icName)?.text =
            "投资顾问  " + item.icName + "   执业编号：" + item.icNumber


        // The tag is worked out from the full stock string, with its suffix, not from the trimmed
        // code; an empty tag hides tv_tag.
        val stockTag = StockHelper.getStockTag(item.stock)
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.tv_tag,false)
        } else {
            holder?.setVisible(R.id.tv_tag,true)
            holder?.setText(R.id.tv_tag,stockTag)
        }
        //展开效果
        if (item.isExpand) {
            holder?.getView<LinearLayout>(R.id.ll_expand_des)?.visibility = View.VISIBLE
            holder?.getView<ImageView>(R.id.iv_expand)?.setBackgroundResource(R.mipmap.king_open)
        } else {
            holder?.getView<LinearLayout>(R.id.ll_expand_des)?.visibility = View.GONE
            holder?.getView<ImageView>(R.id.iv_expand)
                ?.setBackgroundResource(R.mipmap.expand_right)
        }
        // Only the first four tags are shown. This block shows tv_add1 and hides the other three,
        // and the checks below turn each one back on by list size. For example, three tags show
        // tv_add1 to tv_add3 and leave tv_add4 hidden.
        val addTagList = item.addTag
        if (addTagList==null||addTagList.isEmpty()) {
            holder?.getView<TextView>(R.id.tv_add1)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add2)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add3)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add4)?.visibility = View.GONE

        } else {
            holder?.getView<TextView>(R.id.tv_add1)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add1)?.text = addTagList[0]
            holder?.getView<TextView>(R.id.tv_add2)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add3)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add4)?.visibility = View.GONE
        }
        if (addTagList != null && addTagList.size>1) {
            holder?.getView<TextView>(R.id.tv_add2)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add2)?.text = addTagList[1]
        }
        if (addTagList != null && addTagList.size>2) {
            holder?.getView<TextView>(R.id.tv_add3)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add3)?.text = addTagList[2]
        }
        if (addTagList != null && addTagList.size>3) {
            holder?.getView<TextView>(R.id.tv_add4)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add4)?.text = addTagList[3]
        }

        holder?.getView<TextView>(R.id.tv_addtime)?.text = "入选时间：" + item.createTimeStr + " "
        holder?.getView<TextView>(R.id.tv_addreason)?.text = "入选理由：" + item.addReason

        // The header and the add-reason block send the same codes: 0 when the row is expanded and
        // 1 when it is collapsed. The position is the one captured at bind time.
        holder?.getView<LinearLayout>(R.id.ll_expand).setOnAntiShakeClickListener {
            if (item.isExpand) {
                listener.onItemClick(position, 0)
            } else {
                listener.onItemClick(position, 1)
            }
        }
        holder?.getView<LinearLayout>(R.id.ll_add_des).setOnAntiShakeClickListener {
            if (item.isExpand) {
                listener.onItemClick(position, 0)
            } else {
                listener.onItemClick(position, 1)
            }
        }

        val isOptional = item.optionalFlag
        if (isOptional) {
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_remove)
            holder?.getView<TextView>(R.id.tv_optional)?.text = "删除"
        } else {
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_add)
            holder?.getView<TextView>(R.id.tv_optional)?.text = "自选"

        }
        // Code 2 is sent when the stock is already optional and the button reads "删除". Code 3 is
        // sent when it is not.
        holder?.getView<LinearLayout>(R.id.ll_optional).setOnAntiShakeClickListener {
            if (item.optionalFlag) {
                listener.onItemClick(position, 2)
            }else{
                listener.onItemClick(position,3)
            }
        }

        holder?.getView<LinearLayout>(R.id.optional_item_info).setOnAntiShakeClickListener {
            // The -1 is passed as StockData's third argument as it stands.
            val stockData = StockData(item.stock,item.stockName,-1)
            StockLineActivity.toStockLine(mContext,stockData)
        }
    }

    /**
     * The type is 0 or 1 for the expand toggle and 2 or 3 for the optional toggle, as sent from
     * convert.
     */
    interface SetOnItemClickListener {
        fun onItemClick(position: Int, type: Int)
    }
}
