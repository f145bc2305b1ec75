/*
 * Shows a list of WangPaiData lecturer entries under a header image, with a title bar whose
 * opacity follows the scroll position, pull-to-refresh, and follow/unfollow buttons. initData
 * finds the views, obtains the LiveChatViewModel and attaches observers through initHttp, then
 * requests the list with getWangPai; a refresh repeats that request. When an item's follow control
 * is tapped, changePosition records the row and either deleteFollow (after a dialog confirms) or
 * getFollow is called. The "getFollow" observer then flips that row's followed flag, redraws the
 * row and sends a behavior record, so changePosition links each click to its later result.
 */
package com.garvetix.tougu.ui.media.live

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.WangPaiData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.KingLiveAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog

import org.json.JSONObject

class LiveListFragment: ModuleFragment() {

    var viewModel:LiveChatViewModel? = null
    private var adapter: KingLiveAdapter? = null
    /**
     * Index of the row whose follow control was tapped last; the "getFollow" observer reads it
     * later to find which row to update.
     */
    var changePosition = 0

    override fun getContentId(): Int = R.layout.fragment_king_live

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val height= ImmersionBar.getStatusBarHeight(this)

        view?.findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0,height,0,0)
        viewModel = AppUntil.obtainViewModel(
            this,
            LiveChatViewModel::class.java
        )
        // The labeled run lets return@imgEnd stop at the first dictionary entry that matches, so
        // only that URL is loaded into iv_top; if no entry matches, nothing is loaded.
        run imgEnd@ {
            StatisticsCons.imgUrls.forEach {
                if (it.dictType == "image_list" && it.dictLabel == "live_king_image") {
                    Glide.with(requireContext()).load(it.dictValue).into(view?.findViewById<ImageView>(R.id.iv_top)!!)
                    return@imgEnd
                }
            }
        }

        adapter = KingLiveAdapter(requireContext(),object :KingLiveAdapter.OnItemChildClick{
            override fun click(type: Int, data: WangPaiData, position: Int) {
                // Only child clicks of type 0 are handled; other types are ignored.
                if(type == 0) {
                    val param = mutableMapOf<String,Any>()
                    param["icId"] = data.lecturerInfo.icId
                    changePosition = position
                    // An already followed lecturer is unfollowed only after sure() in the dialog;
                    // a lecturer not yet followed is followed at once, with no dialog.
                    if(data.lecturerInfo.followed) {
                        val dialog = GuanZhuDialog(requireContext())
                        dialog.show()
                        dialog.setListener(object : GuanZhuDialog.OnFollowChangeListener{
                            override fun sure() {
                                /**取消关注*/
                                viewModel?.deleteFollow(param)
                            }
                        })
                    } else {
                        /**关注*/
                        viewModel?.getFollow(param)
                    }
                }
            }
        })
        // The title bar starts fully transparent (alpha 0) before any scroll.
        DisplayUtil.setWhiteTitlePushColor(0f, view?.findViewById<LinearLayout>(R.id.ll_title)!!, view?.findViewById<TextView>(R.id.base_title_name)!!, view?.findViewById<ImageView>(R.id.base_title_back)!!, null, null, null, view?.findViewById<View>(R.id.title_line))
        view?.findViewById<androidx.core.widget.NestedScrollView>(R.id.sl_king)?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            var lastAlpha = 0f
            override fun onScrollChange(v: androidx.core.widget.NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Opacity grows linearly with scrollY over the height of dimen_160px; if that
                // resolves to 160 and scrollY is 80, alpha = 80*255/160 = 127, so lastAlpha is
                // about 0.498.
                var alpha: Int = scrollY * 255 / resources.getDimension(R.dimen.dimen_160px).toInt()
                if (alpha > 255) alpha = 255
                // When the bar is already opaque and the last update was also opaque, further
                // scrolling skips the repeated redraw.
                if(alpha >= 255 && lastAlpha >= 1) return
                lastAlpha = alpha / 255f
                if (lastAlpha > 1) lastAlpha = 1f
                DisplayUtil.setWhiteTitlePushColor(lastAlpha, view?.findViewById<LinearLayout>(R.id.ll_title)!!, view?.findViewById<TextView>(R.id.base_title_name)!!, view?.findViewById<ImageView>(R.id.base_title_back)!!, null, null, null,
                    view?.findViewById<View>(R.id.title_line))
                // The status bar text color switches once the bar is more than half opaque.
                changeStatusTxtColor(lastAlpha > 0.5f)
            }
        })
        // Observers are attached before the first getWangPai request is made.
        initHttp()
        val param: MutableMap<String, Any> = HashMap()
        viewModel?.getWangPai(param)
        initClick()
        view?.findViewById<RefreshLoadLayout>(R.id.rl_king)?.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                val param: MutableMap<String, Any> = HashMap()
                viewModel?.getWangPai(param)
                // The refresh indicator is closed as soon as the request is made, not when the
                // data arrives.
                view?.findViewById<RefreshLoadLayout>(R.id.rl_king)?.finishRefresh()
            }
        })

        view?.findViewById<ImageView>(R.id.base_title_back)?.setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        // Load-more is turned off, so only pull-to-refresh reloads the list.
        view?.findViewById<RefreshLoadLayout>(R.id.rl_king)?.setEnableLoadMore(false)
    }

    private fun initHttp() {
        viewModel?.get<List<WangPaiData>>("getWangPai")?.observe(this, object : Observer<List<WangPaiData>> {
            override fun onChanged(t: List<WangPaiData>) {
                // The layout manager and adapter are assigned again on every list emission;
                // setList replaces the data and the whole list is redrawn.
                view?.findViewById<RecyclerView>(R.id.rv_stock)?.layoutManager = LinearLayoutManager(requireContext())
                view?.findViewById<RecyclerView>(R.id.rv_stock)?.adapter = adapter
                adapter?.setList(t)
                adapter?.notifyDataSetChanged()
            }
        })
        // The "other" result becomes the title text.
        viewModel?.get<String>("other")?.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                view?.findViewById<TextView>(R.id.base_title_name)?.text = t
            }

        })
        viewModel?.get<Any>("getFollow")?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any) {
                val param = JSONObject()
                // The followed flag is read before it is flipped, and it sets the action:
                // favor_cancel if the lecturer was followed, favor_add if not.
                param.put("target", adapter?.mData!![changePosition].lecturerInfo.icId)
                param.put("targetType", "investment_consultant")
                if(adapter?.mData!![changePosition].lecturerInfo.followed) {
                    param.put("actionId", "favor_cancel")
                    adapter?.mData!![changePosition].lecturerInfo.followed = false
                } else {
                    param.put("actionId", "favor_add")
                    adapter?.mData!![changePosition].lecturerInfo.followed = true
                }
                // R.id.tv_guanzhu is passed as the payload, so the adapter can update that row in
                // part instead of rebinding it fully.
                adapter?.notifyItemChanged(changePosition,R.id.tv_guanzhu)
                viewModel?.saveNewBehavior(param)

            }

        })
    }

    private fun initClick() {
    }

}
