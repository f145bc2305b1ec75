/*
 * Shows a paged list of SelfRecord items for one column, loaded through the shared MainViewModel.
 * initView reads the arguments and gets the view model, then initData registers the LiveData
 * observers before setting up the title bar. Each page request from the base list fragment arrives
 * in onRefreshLoad, which sends the query parameters to getNewListData. Results come back through
 * named LiveData keys: list pages fill the adapter, a "getOther" string styles the header, and a
 * failure just ends the refresh.
 */
package com.garvetix.tougu.ui.info.exclusive

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valvanor.fjjhclient.data.ShareData
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.weiget.dialog.ShareDialog
import com.garvetix.tougu.weiget.dialog.SharesListener

class ExclusiveSecondFragment : ModuleListFragment<SelfRecord>(), SharesListener {
    override fun getLayoutId(): Int = R.layout.fragment_exclusive_info
    private var advisoryId = 0
    private var viewModel: MainViewModel? = null
    /**
     * One linked map is reused for every request, so each call overwrites the same four keys
     * rather than building a new map.
     */
    private var parm: MutableMap<String, Any> = linkedMapOf()
    private var duJia: MutableList<Any> = ArrayList()
    private var isShowTitle = true
    /**
     * Arguments and the view model are assigned before super.initView so they are already in place
     * when the base setup runs.
     */
    override fun initView() {
        isShowTitle = arguments?.getBoolean("isShowTitle", true) ?: true
        advisoryId = arguments?.getInt("advisoryId", 0) ?: 0
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        if (isShowTitle) {
            // The status bar height becomes top padding on the title bar so its content sits below
            // the status bar.
            val statusBarHeight: Int = ImmersionBar.getStatusBarHeight(this)
            requireView().apply {
                findViewById<LinearLayout?>(R.id.ll_title)?.setPadding(0, statusBarHeight, 0, 0)
                findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.exclusive_info_title).setText(arguments?.getString("itemName"))
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_title).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener() { activity?.finish() }
    }

    /**
     * Besides returning the adapter, this attaches it to baseRv when baseRv is not null.
     */
    override fun initAdapter(): BaseRvAdapter<SelfRecord> {
        return SelfBannerDataRvAdapter(requireContext()).apply {
            baseRv?.adapter = this
        }
    }

    private fun initHttp() {
        setBaseUpdata(viewModel)
        viewModel?.apply {
            // A non-empty page goes to the adapter at refreshLoad's page index, or 1 when
            // refreshLoad is null. When titles are shown, the title text is replaced by the first
            // record's non-empty columnName. A null or empty list only ends the refresh.
            get<List<SelfRecord>>("getNewListData")?.observe(this@ExclusiveSecondFragment, Observer {
                if (it != null && it.size > 0) {
                    setAdapterList(refreshLoad?.pageIndex ?: 1, it)
                    if ((it[0].columnName?:"").isNotEmpty() && isShowTitle) {
                        requireView().findViewById<TextView>(R.id.exclusive_info_title).setText(it[0].columnName?:"")
                    }
                }
                refreshComplete()
            })
        }
        viewModel?.apply {
            // The string is split on "|": element 1 is handed to Glide as the title bar background
            // and element 2 becomes the description. For "a|b" the image load starts, then reading
            // element 2 throws, and the catch logs it.
            get<String>("getOther")?.observe(this@ExclusiveSecondFragment, Observer {
                try {
                    val other = it.split("|")
                    requireActivity().run {
                        Glide.with(this@ExclusiveSecondFragment).load(other[1]).into(object :SimpleTarget<Drawable>(){
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                requireView().findViewById<LinearLayout?>(R.id.ll_title)?.apply {
                                    setBackgroundDrawable(resource)
                                }
                            }
                        })
                    }
                    requireView().findViewById<TextView>(R.id.tv_des).text = other[2]
                } catch (e : Exception) {
                    ZfLog.printStackTrace(e)
                }
            })
        }
        viewModel?.apply {
            // A failed load only stops the refresh indicator and leaves the current list as it is.
            get<Any>("getNewListDataFail")?.observe(this@ExclusiveSecondFragment, Observer {
                refreshComplete()
            })
        }
    }

    /**
     * Both columnId and id take the advisoryId argument, and the page size is fixed at 15. For
     * example, page 2 with advisoryId 7 sends {columnId=7, id=7, page=2, size=15}.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        parm.also {
            it["columnId"] = arguments?.getInt("advisoryId", 0) ?: 0
            it["id"] = arguments?.getInt("advisoryId", 0) ?: 0
            it["page"] = pageIndex
            it["size"] = 15
        }
        viewModel?.getNewListData(parm)
    }

    /**
     * 弹出分享dialog
     */
    private var shareDialog: ShareDialog? = null
    /**
     * The dismiss listener clears the reference, so the next call builds a new dialog.
     */
    private fun showShareDialog(shareData: ShareData) {
        shareDialog = ShareDialog(requireActivity(), shareData,this)
        shareDialog?.setOnDismissListener(DialogInterface.OnDismissListener { shareDialog = null })
        shareDialog?.show()
    }

    override fun getStatRootId(): Int = com.garvetix.appmodule.R.id.base_refreshload

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun shareBack(stat: Int, type: Int, shareData: ShareData?) {

    }

}
