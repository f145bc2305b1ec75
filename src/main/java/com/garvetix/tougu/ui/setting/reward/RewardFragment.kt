/*
 * Builds the reward claim page with four parts. A title bar's right text opens the award history
 * web page, and an auto-scrolling list shows strings from MainViewModel. A horizontal row shows
 * example images picked from StatisticsCons.imgUrls, and an upload button attaches
 * RewardUploadFragment as a child fragment. initData sets the order: the adapters are created
 * first, then initHttp registers observers that use them, then updatePageView fills the example
 * row, and userProfitSuccess is called last. The example row's list is one mutable list shared by
 * the fragment and its adapter, so later additions need only a notify.
 */
package com.garvetix.tougu.ui.setting.reward

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AutoSimpleAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil

import kotlinx.android.synthetic.main.fragment_reward.*

class RewardFragment : ModuleFragment() {


    override fun getContentId(): Int {
        return R.layout.fragment_reward
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Both pull gestures are turned off, so the page has no pull-to-refresh or paging.
        refreshView.setEnableLoadMore(false)
        refreshView.setEnableRefresh(false)
        initTitle("领取奖励", "领取历史")
        initRecycler()
        initHttp()
        uploadImgBtn.setOnAntiShakeClickListener { showUploadFragment() }

        updatePageView()
        // Called after initHttp, so the observers for "userProfitSuccess" and
        // "userProfitSuccessFail" are already attached when it runs.
        viewModel?.userProfitSuccess()
    }

    private var viewModel: MainViewModel? = null
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // A failed request hides the scrolling group and shows no error.
        viewModel?.get<ApiException>("userProfitSuccessFail")?.observe(this, Observer {
            rewardUsersGroup.visibility = View.GONE
        })
        viewModel?.get<List<String>>("userProfitSuccess")?.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                rewardUsersGroup.visibility = View.GONE
            } else {
                rewardUsersGroup.visibility = View.VISIBLE
                // Clearing before addAll replaces the contents, so repeated emissions do not pile
                // up.
                autoPollRecyclerAdapter.list.clear()
                autoPollRecyclerAdapter.list.addAll(it)
                autoPollRecyclerAdapter.notifyDataSetChanged()
                autoPollRecyclerView.start()
            }

        })
    }

    private fun initTitle(title: String, menu: String) {
        // Pads the bar down by the status bar height, so its content sits below the status bar.
        base_title_bar.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        base_title_name.text = title
        base_title_right_tv.text = menu
        base_title_right_tv.visibility = View.VISIBLE
        base_title_back.setOnAntiShakeClickListener { requireActivity().finish() }
        base_title_right_tv.setOnAntiShakeClickListener {
            // The right-hand label text is reused as the web page title.
            AppWebActivity.toAppWeb(
                requireContext(),
                WebHttpUrls.getH5Url("app/vite/index.html#/awardHistory"),
                title = base_title_right_tv.text.toString(),
                needTitle = true
            )
        }
    }

    /**
     * 上传凭证
     */
    private var uploadFragment: RewardUploadFragment? = null

    private fun showUploadFragment() {
        // Any child in fragmentGroup means an upload page is already showing, so a second tap does
        // nothing instead of adding it twice.
        if (fragmentGroup.childCount > 0) return
        if (uploadFragment == null)
            // The close callback removes the child and clears the field, so the next tap builds a
            // fresh instance; the `!!` relies on the field still being set when the callback runs.
            uploadFragment = RewardUploadFragment() {
                // 关闭上传凭证页面
                childFragmentManager.beginTransaction().remove(uploadFragment!!)
                    .commit()
                uploadFragment = null
            }
        childFragmentManager.beginTransaction().add(R.id.fragmentGroup, uploadFragment!!)
            .show(uploadFragment!!).commit()

    }

    // lateinit: initRecycler must assign it before the userProfitSuccess observer fires, or access
    // throws.
    private lateinit var autoPollRecyclerAdapter: AutoSimpleAdapter<String>

    /**
     * 初始化列表
     */
    private fun initRecycler() {
        autoPollRecyclerAdapter = object :
            AutoSimpleAdapter<String>(requireContext(), R.layout.item_text_txt_white, mutableListOf()) {
            override fun onConvert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
                holder?.run {
                    setText(com.garvetix.appmodule.R.id.nameTxt, item)
                }
            }
        }
        val layoutManager = LinearLayoutManager(requireContext())
        autoPollRecyclerView.layoutManager = layoutManager
        autoPollRecyclerView.adapter = autoPollRecyclerAdapter
        recyclerAdapter = object : SimpleBaseAdapter<TabData>(requireContext(), R.layout.item_reward_simple) {
            override fun onConvert(holder: ItemView?, item: TabData, position: Int, itemCount: Int) {
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.key)
                Glide.with(this@RewardFragment.requireActivity()).load(item.name).error(R.drawable.rc_image_error)
                    .into(holder?.getView<View>(R.id.imgImg) as ImageView)
                holder?.getView<View>(R.id.imgImg).setOnAntiShakeClickListener {
                    // 预览
                    var imgList = arrayListOf<String>()
                    // Builds the preview list from every example at tap time and opens it at the
                    // tapped index; with three examples, tapping the second opens index 1.
                    for (i in recyclerList)
                        imgList.add(i.name)
                    PhotoPreActivity.previewPhotos(mContext, imgList, position)
                }
            }
        }
        // Hands the adapter the same list instance, so updatePageView's additions show after
        // notifyDataSetChanged.
        recyclerAdapter.list = this.recyclerList
        val layoutManager2 = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager2
        recyclerView.adapter = recyclerAdapter
    }

    private lateinit var recyclerAdapter: SimpleBaseAdapter<TabData>
    private var recyclerList = mutableListOf<TabData>()

    private fun updatePageView() {
        var profitData: TabData? = null
        var icData: TabData? = null
        var storageData: TabData? = null
        // Only entries with dictType "image_list" count. "profit_bro" loads straight into adImg,
        // and each example label keeps its last match, since a later entry with the same label
        // overwrites the earlier one.
        for (i in StatisticsCons.imgUrls) {
            when (i.dictType) {
                "image_list" -> {
                    when(i.dictLabel){
                        "profit_bro"->{
                            Glide.with(requireActivity()).load(i.dictValue)
                                .error(R.drawable.rc_image_error)
                                .into(adImg)
                        }
                        "profit_img_example"->{
                            profitData = TabData(i.remark, i.dictValue)
                        }
                        "ic_img_example"->{
                            icData = TabData(i.remark, i.dictValue)
                        }
                        "storage_img_example"->{
                            storageData = TabData(i.remark, i.dictValue)
                        }
                    }
                }
            }
        }
        // 示例图固定按此顺序展示
        profitData?.let { recyclerList.add(it) }
        icData?.let { recyclerList.add(it) }
        storageData?.let { recyclerList.add(it) }
        // Missing labels are skipped, so with only ic and storage present the row shows two items
        // in that order; the list is appended to, not cleared, and this runs once from initData.
        recyclerAdapter.notifyDataSetChanged()
    }
}
