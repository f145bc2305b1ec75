/*
 * Shows topics as a paged list. Each refresh or load request calls
 * TopicViewModel.getTopicListData, which posts to "topicList". The observer set up in initData
 * passes that value to setData. Rows are built from topiclist_item and bound by TopicListBind.
 */
package com.garvetix.tougu.ui.topic

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.TopicListBind

class TopicListFragment() : ModuleListFragment<Any>() {
    private var viewModel: TopicViewModel? = null

    override fun initView() {
        // The model is assigned before super.initView, so base-class setup and the later initData
        // already see it as non-null.
        viewModel = AppUntil.obtainViewModel(this, TopicViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        upDataUi()
    }

    private fun upDataUi() {
        setBaseUpdata(viewModel)
        // The observer is tied to this fragment's lifecycle, so it stops receiving once the
        // fragment is destroyed.
        viewModel?.get("topicList")?.observe(this, Observer {
            setData(it)
        })
    }

    override fun isCanShowStutus(): Boolean = false

    /**
     * Both paging arguments are ignored, so every refresh or load fetches the whole list again.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        viewModel?.getTopicListData()
    }

    override fun getItemBind(): IItemBind<Any> = TopicListBind()
    override fun getItemLayout(): Int = R.layout.topiclist_item
}
