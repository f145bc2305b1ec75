/*
 * Shows a list of DaKaData entries under a header image. LiveChatViewModel.getDaKa posts results
 * under "getDaKa". initHttp observes that key and feeds each result to BigStarAdapter.
 * Pull-to-refresh sends the request again, and load-more is turned off. As the NestedScrollView
 * scrolls, the title bar fades from transparent to opaque white, and its text colour and back icon
 * are swapped.
 */
package com.garvetix.tougu.ui.vipstockpoor

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.DaKaData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.BigStarAdapter
import com.garvetix.tougu.ui.chat.LiveChatViewModel

class BigStarFragment : ModuleFragment() {
    override val contentId: Int = R.layout.fragment_big_star

    private var viewModel: LiveChatViewModel? = null
    private var adapter: BigStarAdapter? = null
    override fun isNeedRefload(): Boolean = false
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        // The title row is padded down by the status bar height, so its content clears the status
        // bar while its background extends under it.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val viewById = requireView().findViewById<LinearLayout>(R.id.ll_title)
        viewById?.setPadding(0, statusBarHeight, 0, 0)
        val context = requireContext()
        adapter = BigStarAdapter(context)
        val rv_stock = requireView().findViewById<RecyclerView>(R.id.rv_stock)
        rv_stock.layoutManager =
            LinearLayoutManager(context)
        rv_stock.adapter = adapter
        // The observer is registered before the first getDaKa call below, so the first result is
        // not missed.
        initHttp()
        Glide.with(requireContext())
            .load("https://app.example/imgs/statics/2022/08/02/becc4635-4b3f-4d2f-9775-1f3f0b2a6036.jpg?h=720&w=1170")
            .into(requireView().findViewById<ImageView>(R.id.iv_top))
        // The empty map sends the request with no extra parameters.
        var map = HashMap<String, Any>()
        viewModel?.getDaKa(map)
        initClick()
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setOnRefreshListener {
            val map = HashMap<String, Any>()
            viewModel?.getDaKa(map)
            // The refresh indicator is dismissed as soon as the request is sent, not when the
            // observer later receives data.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).finishRefresh()
        }
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        // With load-more disabled, only pull-to-refresh triggers another fetch.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
        requireView().findViewById<NestedScrollView>(R.id.sl_king).setOnScrollChangeListener(object :
            View.OnScrollChangeListener {
            @SuppressLint("ResourceType")
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
//                scrollY: 当前的滑动距离;
//                oldScrollY:之前的滑动距离
                //当前的滑动距离按最大滑动距离换算成0~255的透明度
                var y = scrollY * 255 / (resources.getDimension(R.dimen.dimen_160px).toInt())
                Log.e("xyz",scrollY.toString())
                // Integer maths, with the multiply done before the divide. If the dimension
                // resolves to 160 px, a scrollY of 80 gives 80*255/160 = 127. A scrollY of 400
                // gives 637, so it is clamped to 255, and the title turns black with the
                // button_back2 icon.
                if (y > 255) {//透明度超过255时取255（不透明）
                    requireView().findViewById<TextView>(R.id.base_title_name).setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<ImageView>(R.id.base_title_back).setBackgroundResource(R.mipmap.button_back2)
                    y = 255
                }

                // For example, a scrollY of 5 gives 7, so the title goes back to white with
                // button_back. For y between 10 and 255, neither branch runs, and the colours set
                // last remain.
                if (y < 10) {
                    requireView().findViewById<TextView>(R.id.base_title_name).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<ImageView>(R.id.base_title_back).setBackgroundResource(R.mipmap.button_back)
                }
                // Only the alpha changes with scroll. The RGB stays white, so the bar goes from
                // fully transparent at the top to solid white once y reaches 255.
                requireView().findViewById<LinearLayout>(R.id.ll_title).setBackgroundColor(Color.argb(y, 255, 255, 255));

            }

        })

    }

    private fun initHttp() {
        // The fragment is the lifecycle owner. The cast to List<DaKaData> assumes the model posts
        // that type under "getDaKa".
        viewModel?.get("getDaKa")?.observe(this, object : Observer<List<DaKaData>> {
            override fun onChanged(t: List<DaKaData>) {
                adapter?.setList(t)
                // The list is replaced wholesale, so every row is rebound instead of animating
                // item changes.
                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initClick() {

    }

    override fun isCanShowStutus(): Boolean = false
}
