/*
 * List screen that renders topiclist_item rows bound by TopicListBind. Each refresh or load
 * callback asks TopicViewModel for data, and the topicList observer hands whatever is posted to
 * setData.
 */
package com.garvetix.tougu.ui.info.topic

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.TopicListBind

/**
 * 专题-列表
 */
class TopicListFragment : ModuleListFragment<Any>() {

    private var viewModel: TopicViewModel? = null

    override fun initView() {
        // Assigned before super.initView so any base-class code run from there already sees the
        // view model.
        viewModel = AppUntil.obtainViewModel(this, TopicViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
    }

    private fun initHttp() {
        // Passes the view model to the base list before the topicList observer is attached.
        setBaseUpdata(viewModel)
        viewModel?.get<List<Any>>("topicList")?.observe(this, Observer {
            setData(it)
        })
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // pageIndex and pagerCount are ignored, so every page request posts the same list.
        viewModel?.getTopicListData()
    }

    override fun getItemLayout(): Int {
        return R.layout.topiclist_item
    }

    override fun getItemBind(): IItemBind<Any> {
        return TopicListBind()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
