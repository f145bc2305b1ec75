/*
 * Builds a home page child screen from MainViewModel data: several vertical lists plus a
 * horizontal function list, and it reports its own content height to a host through
 * OnHeightChange. initData sets up layout managers and adapters, registers the observers in
 * initHttp, and then asks the view model for home groups and function entries. Home groups are
 * handled by index. Group 0 and group 2 go to rv_7x24 and the TouYanAdapter lists, in an order
 * chosen by group 0's id. Group 1 fills rv_hot and starts a height measurement. The host must call
 * setData before group data arrives for height reports to reach it, and setCanScroll toggles
 * nested scrolling of sl_parent.
 */
package com.garvetix.tougu.ui.main.child

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FastAdapter
import com.garvetix.tougu.adapter.HomeBottomAdapter
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.tougu.adapter.TouYanAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.data.HomeName
import com.garvetix.tougu.ui.info.second.SecondActivity
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper

class HomeNewExclusiveFragment : ModuleFragment, HomePageChild {
    private val contentId = R.layout.fragment_home_exclusive
    override fun getContentId(): Int {
        return contentId
    }

    /**
     * Null until initData runs; every later use goes through a null-safe call.
     */
    private var viewModel: MainViewModel? = null

    /**
     * Set only by setData; while it is null, every height report is silently dropped.
     */
    private var onHeightChange: OnHeightChange? = null
    /**
     * Last height sent to the host: 600 until the first measurement, then the measured ll_parent
     * height, or 700 if measuring throws.
     */
    var height = 600
    /**
     * Sent back with every changeHeight call so the host can tell which child reported; defaults
     * to 1.
     */
    var position = 1

    constructor()
    constructor(position: Int) {
        this.position = position
    }
    constructor(position: Int,isNotCoordinatorLayout: Boolean) {
        this.position = position
        this.isNotCoordinatorLayout = isNotCoordinatorLayout
    }

    /**
     * The class has no primary constructor, so this initializer runs before each secondary
     * constructor body; the two-argument constructor's value is kept, and the others leave it
     * true.
     */
    var isNotCoordinatorLayout = true

    /**
     * Keeps the callback that receives height reports; it must be set before the home groups
     * arrive for those reports to be delivered.
     */
    override fun setData(columnId: Int, onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // When true, nested scrolling starts off, and only setCanScroll turns it back on.
        if (isNotCoordinatorLayout) {
            requireView().findViewById<NestedScrollView>(R.id.sl_parent)?.isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.rv_yan).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_7x24).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_hot).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_yan2).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_function).layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)

        fastAdapter = FastAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_7x24).adapter = fastAdapter
        // Clicking a rv_hot item opens the topic screen; a null columnId becomes 0, and a
        // non-numeric one makes Integer.parseInt throw NumberFormatException.
        selfBannerDataRvAdapter = SelfBannerDataRvAdapter(requireContext(), object : SelfBannerDataRvAdapter.OnColumnClickListener {
            override fun columnData(data: SelfRecord) {
                TopicInfoActivity.toTopicInfo(requireContext(), if(data.columnId == null) 0 else Integer.parseInt(data.columnId!!), data.columnName ?: "")

            }

        })
        requireView().findViewById<RecyclerView>(R.id.rv_hot).adapter = selfBannerDataRvAdapter
        touYanAdapter = TouYanAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_yan).adapter = touYanAdapter
        // One TouYanAdapter instance backs both rv_yan and rv_yan2, so whichever of ll_yan1 or
        // ll_yan2 is visible shows the same list.
        requireView().findViewById<RecyclerView>(R.id.rv_yan2).adapter = touYanAdapter
        homeBottomAdapter = HomeBottomAdapter(requireContext(), object: HomeBottomAdapter.OnItemClickListener{
            override fun functionClick(data: HomeBannerData) {
                AppHelper.toTwings(this@HomeNewExclusiveFragment.requireContext(),data)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rv_function).adapter = homeBottomAdapter



        // Observers are attached before getHomeName and getFunction are called, so their results
        // land in observers that are already listening.
        initHttp()
        viewModel?.getHomeName()

        var map = mutableMapOf<String, Any>()
        map["type"] = "60"
        viewModel?.getFunction(map)

        setBaseUpdata(viewModel)

        // tv_fast and tv_hot open SecondActivity with 2; tv_touyan and tv_touyan_2 open it with 1.
        requireView().findViewById<TextView>(R.id.tv_fast).setOnAntiShakeClickListener {
            SecondActivity.toSelf(requireContext(),2)
        }
        requireView().findViewById<TextView>(R.id.tv_hot).setOnAntiShakeClickListener {
            SecondActivity.toSelf(requireContext(),2)
        }
        requireView().findViewById<TextView>(R.id.tv_touyan_2).setOnAntiShakeClickListener {
            SecondActivity.toSelf(requireContext(),1)

        }
        requireView().findViewById<TextView>(R.id.tv_touyan).setOnAntiShakeClickListener {
            SecondActivity.toSelf(requireContext(),1)

        }

    }
    var fastAdapter: FastAdapter? = null
    var selfBannerDataRvAdapter: SelfBannerDataRvAdapter? = null
    var touYanAdapter: TouYanAdapter? = null
    private var  homeBottomAdapter: HomeBottomAdapter? = null

    /**
     * Results come through keyed view-model entries: "HomeName" carries the grouped lists,
     * "getFunction" the function entries, and "getFunctionFail" a signal that hides rv_function.
     */
    private fun initHttp() {
        viewModel?.get< List<HomeName>>("HomeName")?.observe(
            this,
            object : Observer<List<HomeName>> {
                override fun onChanged(data: List<HomeName>?) {
                    // Only groups 0 and 1 trigger work, and group 0 also reads data[2] when it
                    // is present.
                    if (data != null && data.size > 0) {
                        //填充数据
                        for (i in 0 until data.size) {
                            if (i == 0) {
                                // A first group with id -100100 swaps which sections get groups 0 and 2
                                if(data[0].id == -100100){
                                    requireView().findViewById<LinearLayout>(R.id.ll_yan1).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.ll_yan2).visibility = View.VISIBLE
                                    fastAdapter?.setList(data[0].child.toMutableList())
                                    fastAdapter?.notifyDataSetChanged()
                                    // With two or fewer groups, touYanAdapter keeps its previous
                                    // list but is still refreshed; for example, two groups whose
                                    // group 0 id is -100100 fill only rv_7x24 and leave rv_yan2 as
                                    // it was.
                                    if (data.size > 2) touYanAdapter?.setList(data[2].child)
                                    touYanAdapter?.notifyDataSetChanged()
                                }else{
                                    requireView().findViewById<LinearLayout>(R.id.ll_yan1).visibility = View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.ll_yan2).visibility = View.GONE
                                    // In the usual order, group 0 fills the list shown in ll_yan1,
                                    // and group 2, if present, fills rv_7x24.
                                    touYanAdapter?.setList(data[0].child)
                                    touYanAdapter?.notifyDataSetChanged()

                                    if (data.size > 2) fastAdapter?.setList(data[2].child.toMutableList())
                                    fastAdapter?.notifyDataSetChanged()
                                }
                            }
                            if(i == 1){
                                selfBannerDataRvAdapter?.setList(data[1].child)
                                selfBannerDataRvAdapter?.notifyDataSetChanged()
                                // A provisional height of 2000 for this position is sent at once; the
                                // measured height follows after the next layout pass.
                                onHeightChange?.changeHeight(2000,position)
                                // Each emission with a second group adds a new listener, which
                                // removes itself on its first callback, so each registration
                                // measures only once.
                                requireView().findViewById<RecyclerView>(R.id.rv_hot)?.viewTreeObserver?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
                                    override fun onGlobalLayout() {
                                        try {
                                            requireView().findViewById<RecyclerView>(R.id.rv_hot)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                            // A measure spec of 0 means UNSPECIFIED mode, so
                                            // ll_parent reports the full height its children ask
                                            // for instead of one bounded by the screen.
                                            requireView().findViewById<LinearLayout>(R.id.ll_parent)?.measure(0, 0)
                                            height = requireView().findViewById<LinearLayout>(R.id.ll_parent).measuredHeight
                                            onHeightChange?.changeHeight(height, position)
                                        }catch (e: Exception){
                                            height = 700
                                            onHeightChange?.changeHeight(height, position)
                                        }
                                    }

                                })
                            }

                        }
                    }
                }
            })

        viewModel?.get<Result<List<HomeBannerData>>>("getFunction")?.observe(this, object : Observer<Result<List<HomeBannerData>>> {
            override fun onChanged(data: Result<List<HomeBannerData>>?) {
                // A null result, a null list or an empty list all hide rv_function; only a
                // non-empty list is shown.
                if(data?.data != null && data.data?.size != 0){
                    homeBottomAdapter?.setList(data?.data)
                    homeBottomAdapter?.notifyDataSetChanged()
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE

                }
            }

        })
        viewModel?.get<Any>("getFunctionFail")?.observe(this, object : Observer<Any> {
            override fun onChanged(data: Any?) {
                requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE
            }

        })
    }

    /**
     * Resends the last known height each time the fragment becomes visible, so the host gets this
     * child's height again without a new measurement.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        onHeightChange?.changeHeight(height, position)
    }


    /**
     * Does nothing when isNotCoordinatorLayout is false; sl_parent then keeps the nested scrolling
     * its layout gives it.
     */
    override fun setCanScroll(canScroll: Boolean) {
        if (isNotCoordinatorLayout) {
            requireView().findViewById<NestedScrollView>(R.id.sl_parent)?.isNestedScrollingEnabled = canScroll

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
