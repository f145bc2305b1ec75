/*
 * Base list screen for nine-turn data: it reads the page kind, the up/down type, the
 * current-or-history flag and the sort settings from the fragment arguments. From these it sets
 * the page size, turns refresh and load-more on or off, and shows one of two header layouts.
 * initView gets the NineTurnViewModel from the hosting activity before base setup. initData sets
 * the page count before base setup, then wires the clicks and observes named LiveData keys, whose
 * values go to empty open hooks that subclasses override. Header callbacks update the sort and
 * type fields, which are passed on when the full list is opened.
 */
package com.garvetix.tougu.ui.skill.change

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.NineTurnListTopLayout
import com.garvetix.tougu.weiget.NineTurnMainTopLayout

open class BaseNineTurnFragment<T> : ModuleListFragment<T>(), NineTurnTopListener {
    protected var showItemIndex = 0
    protected var mPageType = 0//0:主页详情,1:列表页
    protected var showType = 0//0:下跌，1:上涨
    protected var mHistoryType = 0// 0 当前， 1 历史
    protected  var viewModel: NineTurnViewModel? = null
    /**
     * sortIndex and reverse default to -1 when no argument is given, and that value is passed
     * unchanged to the header layouts and to the list page.
     */
    protected var sortIndex: Int = -1
    protected var reverse: Int = -1
    override fun getLayoutId(): Int {
        return R.layout.fragment_nine_turn
    }

    override fun initView() {
        // The model is set before super.initView so it exists before any base setup runs.
        viewModel = AppUntil.obtainViewModel(requireActivity(), NineTurnViewModel::class.java)
        // Arguments are read before super.initView, so the base view setup and every later step
        // see the page and history flags.
        initParam()
        super.initView()
    }

    open fun initParam(){
        // Each value falls back to its default when arguments are null or the key is missing, e.g.
        // a fragment with no bundle becomes a current home view with sortIndex -1.
        mPageType = arguments?.getInt("mPageType",0) ?:0
        showType = arguments?.getInt("showType",0)?:0
        mHistoryType = arguments?.getInt("mHistoryType",0)?:0
        sortIndex = arguments?.getInt("sortIndex",-1)?:-1
        reverse = arguments?.getInt("reverse",-1)?:-1
        showItemIndex = arguments?.getInt("showItemIndex",0)?:0

    }

    override fun initData(bundle: Bundle?) {
        // Page size depends on the screen: the list page uses 15, home current uses 8 and home
        // history uses 5, all set before super.initData.
        if(mPageType == 1){//列表页
            refreshLoad?.setPagerCount(15)
        }else{
            if(mHistoryType == 0){
                refreshLoad?.setPagerCount(8)
            }else{
                refreshLoad?.setPagerCount(5)
            }
        }
        // initPage, the listeners and the observers run after base data setup, because they look
        // up views through requireView.
        super.initData(bundle)
        initPage()
        initListener()
        initHttp()
    }

    private fun initListener() {
        // Tapping the empty-state label resets the refresh/load state.
        requireView().findViewById<TextView>(R.id.main_nine_turn_empty).setOnClickListener {
            resetRefreshLoad()
        }
        requireView().findViewById<TextView>(R.id.main_nine_turn_more).setOnClickListener {
            // This local showType comes from the main header's current choice, not from the field;
            // the list opens with history 0 and isAll true, and the overload sets mPageType to 1.
            val showType = requireView().findViewById<NineTurnMainTopLayout>(R.id.main_nine_turn_top).getShowType()
            NineTurnListActivity.toListPage(context,showType,0,reverse,sortIndex,showItemIndex,true)
        }


        requireView().findViewById<TextView>(R.id.main_nine_turn_no_permission).setOnClickListener {
            // The study page opens only when the fragment still has a context.
            context?.let { ctx -> AppHelper.goToStudy(ctx, 0, "4", "8") }
        }

    }

    open fun initPage(){
        // Refresh is on only for current data; load-more is on only on the current list page
        // (mPageType 1, mHistoryType 0).
        if(mPageType == 0){//主页详情
            if(mHistoryType == 0){//当前
                refreshLoad?.setEnableRefresh(true)
            }else{//历史
                refreshLoad?.setEnableRefresh(false)
            }
            refreshLoad?.setEnableLoadMore(false)
        }else{//列表页
            if(mHistoryType == 0){//当前
                refreshLoad?.setEnableRefresh(true)
                refreshLoad?.setEnableLoadMore(true)
            }else{//历史
                refreshLoad?.setEnableRefresh(false)
                refreshLoad?.setEnableLoadMore(false)
            }
        }

        // Current data uses the main header and history uses the list header; the other header is
        // hidden, and this fragment receives its sort and type callbacks.
        if(mHistoryType == 0){
            requireView().findViewById<NineTurnMainTopLayout>(R.id.main_nine_turn_top)?.visibility = View.VISIBLE
            requireView().findViewById<NineTurnListTopLayout>(R.id.list_nine_turn_top)?.visibility = View.GONE
            requireView().findViewById<NineTurnMainTopLayout>(R.id.main_nine_turn_top)?.setListener(this)
            requireView().findViewById<NineTurnMainTopLayout>(R.id.main_nine_turn_top)?.setShowDefault(mPageType == 0,showType)
            requireView().findViewById<NineTurnMainTopLayout>(R.id.main_nine_turn_top)?.setDefaultSort(reverse,sortIndex,showItemIndex)
        }else{
            requireView().findViewById<NineTurnMainTopLayout>(R.id.main_nine_turn_top)?.visibility = View.GONE
            requireView().findViewById<NineTurnListTopLayout>(R.id.list_nine_turn_top)?.visibility = View.VISIBLE
            requireView().findViewById<NineTurnListTopLayout>(R.id.list_nine_turn_top)?.setListener(this)
            requireView().findViewById<NineTurnListTopLayout>(R.id.list_nine_turn_top)?.setDefaultValue(reverse,sortIndex,showType)
            requireView().findViewById<NineTurnListTopLayout>(R.id.list_nine_turn_top)?.setShowDefault(mPageType,showType)
        }
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Shows either the list or the empty label, based on the flag that setAdapterList sets from
     * the adapter item count.
     */
    override fun showIsEmpty() {
        if(isHashData()){
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.main_nine_turn_empty)?.visibility = View.GONE
        }else{
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.main_nine_turn_empty)?.visibility = View.VISIBLE
        }
    }

    private fun initHttp() {
        // Each observed key forwards its value to an open hook, which does nothing in this class.
        viewModel?.get<PublicityElem?>("dealTopPush")?.observe(this, Observer {
            dealTopPush(it)
        })

        viewModel?.get<SubRespInsertElem?>("dealTopHis")?.observe(this, Observer {
            dealTopHis(it)
        })

        viewModel?.get<String?>("removeFollow")?.observe(this, Observer {
            removeFollow(it)
        })

        viewModel?.get<String?>("addFollow")?.observe(this, Observer {
            addFollow(it)
        })

        // The same map goes first to setCurrentList and then to setAllData.
        viewModel?.get<Map<String, MutableList<NineTurnItemData>>>("currentListAll")?.observe(this, Observer {
            setCurrentList(it)
            setAllData(it)
        })

        viewModel?.get<ApiException?>("currentErr")?.observe(this, Observer {
            setCurrentErr(it)
        })

        viewModel?.get<MutableList<NineTurnItemData>?>("historyList")?.observe(this, Observer {
            setHistoryList(it)

        })

        viewModel?.get<ApiException?>("historyErr")?.observe(this, Observer {
            setHistoryErr(it)
        })

        viewModel?.get<String?>("turnsUpdateTime")?.observe(this, Observer {
            setTurnsUpdateTime(it)
        })

    }

    fun setListData(dataBean: List<NineTurnItemData>){
        super.setDataIndexSize(20,1,dataBean.size,dataBean)
    }
    /**
     * Page 1 clears the adapter before adding; later pages append. For example, page 1 with no
     * items leaves itemCount 0, so the empty label is shown.
     */
    override fun setAdapterList(pIndex: Int, data: Any?) {
        if(pIndex == 1){
            mAdapter?.clear()
        }
        mAdapter?.addList(data as MutableList<T>)
        setHashData((mAdapter?.itemCount?:0) > 0)
        showIsEmpty()
    }


    /**
     * The data hooks below do nothing here; subclasses override the ones they need.
     */
    open fun dealTopPush(elem: PublicityElem?){

    }

    open fun dealTopHis(elem: SubRespInsertElem?){

    }

    open fun removeFollow(stockCode: String?){

    }

    open fun addFollow(stockCode: String?){

    }

    open fun setCurrentList(map: Map<String, MutableList<NineTurnItemData>>?){}

    open fun setAllData(allData: Map<String, MutableList<NineTurnItemData>>){

    }

    open fun setCurrentErr(e: ApiException?){

    }

    open fun setHistoryList(list: MutableList<NineTurnItemData>?){
    }

    open fun setHistoryErr(e: ApiException?){

    }

    open fun setTurnsUpdateTime(updateTime: String?){

    }

    /**
     * Only the selection is stored; nothing reloads here, but the "more" click and subclasses read
     * these fields.
     */
    override fun onShowTypeChange(showType: Int, itemIndex: Int) {
        this.showType = showType
        this.showItemIndex = itemIndex
    }

    override fun onSortChange(sortIndex: Int, reverse: Int) {
        this.sortIndex = sortIndex
        this.reverse = reverse

    }

    /**
     * Follow changes from the header are ignored at this level.
     */
    override fun onFollowChange(position: Int, stockCode: String, stockName: String, isFollow: Boolean) {

    }
    /**
     * These constants match the mPageType values read in initParam.
     */
    companion object{
        const val TYPE0 = 0//主页详情
        const val TYPE1 = 1//列表页
    }

}
