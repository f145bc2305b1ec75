/*
 * Binds one stock-pool row per StockData, choosing between two layouts in the same item view by
 * hasAuth. When hasAuth equals 1, the row shows a vertical list of the item's stocks through a
 * nested StockChildAdapter; expand and collapse clicks from that list are handled here, and its
 * other clicks go up to the outer listener. Otherwise the row shows a no-access panel with two
 * contact buttons and a horizontal VipStarAdapter for the item's id. Because views are recycled,
 * each branch sets the visibility of every switched view.
 */
package com.garvetix.tougu.adapter

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper

class StockAdapter(context: Context, listener: SetOnItemClickListener) : BaseRvAdapter<StockData>(context, R.layout.item_stock) {
    private var listener: SetOnItemClickListener? = listener

    override fun convert(holder: ItemView?, item: StockData, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_column_name)?.text = item.name

        if (item.hasAuth==1) {
            holder?.getView<RecyclerView>(R.id.rv_ch)?.let { rv->
                rv.layoutManager=LinearLayoutManager(mContext)
            }
            holder?.getView<RecyclerView>(R.id.rv_ch)?.let { it.visibility = View.VISIBLE }
            holder?.getView<TextView>(R.id.tv_join)?.let { it.visibility = View.VISIBLE }
            holder?.getView<LinearLayout>(R.id.ll_no_auth)?.let { it.visibility = View.GONE }

            // Declared as a nullable var before it is built, so the anonymous listener below can
            // refer back to this adapter to redraw it. A fresh child adapter is made on every
            // bind, so expand state lives in each stock's isExpand and not in the adapter.
            var stockChildAdapter: StockChildAdapter? = null
            stockChildAdapter = StockChildAdapter(mContext!!,object : StockChildAdapter.SetOnItemClickListener {
                // Type 0 collapses and type 1 expands stock childPosition in place, then redraws the
                // child list. Any other type goes to the outer listener with this row's position.
                // item.stocks must be non-null or !! throws.
                override fun onItemClick(childPosition: Int, type: Int) {
                    if (type==0){
                        item.stocks!![childPosition].isExpand = false
                        stockChildAdapter?.notifyDataSetChanged()
                    }else if (type==1){
                        item.stocks!![childPosition].isExpand = true
                        stockChildAdapter?.notifyDataSetChanged()
                    }else{
                        listener?.onItemClick(position,childPosition,type)
                    }
                }
            })
            holder?.getView<RecyclerView>(R.id.rv_ch)?.let { it.adapter = stockChildAdapter }
            stockChildAdapter?.setList(item.stocks)
            stockChildAdapter?.notifyDataSetChanged()
            holder?.getView<TextView>(R.id.tv_join)?.let {
                it.setOnAntiShakeClickListener{
                    VipStockActivity.toUserAction(mContext, 1, item.id);
                }
            }
        }else{
            //未加入股票池
            holder?.getView<TextView>(R.id.tv_gzh).setOnAntiShakeClickListener{
                try {
                    // Starts another app's launcher activity by explicit component. NEW_TASK lets
                    // the start succeed from a non-Activity context, and if the app is not
                    // installed the exception is caught and a toast is shown.
                    val intent = Intent(Intent.ACTION_MAIN);
                    val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(componentName);
                    mContext?.startActivity(intent);
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(mContext, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                }
            }
            holder?.getView<TextView>(R.id.tv_feedback).setOnAntiShakeClickListener{
                // Opens the message screen only when the IM session is logged in; otherwise it
                // sends the user to the login page.
                if (AppHelper.isImLogin()) {
                    RongMsgActivity.toMsg(mContext);
                } else {
                    AppHelper.toLoginPage(mContext!!);
                }
            }
            holder?.getView<RecyclerView>(R.id.rv_ch)?.let { it.visibility = View.GONE }
            holder?.getView<LinearLayout>(R.id.ll_no_auth)?.let { it.visibility = View.VISIBLE }
            holder?.getView<TextView>(R.id.tv_join)?.let { it.visibility = View.GONE }

            val expertAdapter = VipStarAdapter(mContext!!, null,item.id)
            // Horizontal list; its layout manager and a new adapter are set again on each bind.
            holder?.getView<RecyclerView>(R.id.rv_vip)?.layoutManager= LinearLayoutManager(mContext,RecyclerView.HORIZONTAL, false)
            holder?.getView<RecyclerView>(R.id.rv_vip)?.adapter = expertAdapter
            expertAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Receives clicks from a row's child list other than expand and collapse, with the row
     * position, the child position and the click type.
     */
    interface SetOnItemClickListener{
        fun onItemClick(parentPosition:Int,position: Int,type: Int)
    }
}
