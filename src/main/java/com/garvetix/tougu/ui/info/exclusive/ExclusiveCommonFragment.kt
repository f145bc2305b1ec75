/*
 * List fragment that binds each row with ExclusiveCommonBind into the exclusive_common_item
 * layout. initData fills the list locally with three empty strings, so three rows render without
 * any request. onRefreshLoad leaves the list unchanged on refresh or paging.
 */
package com.garvetix.tougu.ui.info.exclusive

import android.os.Bundle

import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.ExclusiveCommonBind

class ExclusiveCommonFragment : ModuleListFragment<Any>() {

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
    }



    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        setData(arrayListOf("", "", ""))
    }

    override fun getItemBind(): IItemBind<Any> {
        return ExclusiveCommonBind()
    }

    override fun getItemLayout(): Int {
        return R.layout.exclusive_common_item
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {}


    private fun initHttp() {
    }

}
