/*
 * Shows a horizontal row of quick entries above several vertical lists, and reports the page's
 * measured height through OnHeightChange. initData attaches the layout managers and adapters,
 * registers the view-model observers in initHttp, and then calls getHomeName and getFunction. The
 * HomeName observer hands the returned sections to the adapters and picks which container is
 * visible. After the hot list is laid out, it measures the page, stores the height and reports it,
 * and the stored height is reported again whenever the page becomes visible.
 */
package com.garvetix.tougu.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.garvetix.tougu.ui.second.SecondActivity
import com.garvetix.tougu.ui.topic.TopicInfoActivity
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_home_exclusive.*

class HomeNewExclusiveFragment : ModuleFragment {
    private var viewModel: MainViewModel? = null
    private var homeBottomAdapter: HomeBottomAdapter? = null // 快捷入口

    var touYanAdapter: TouYanAdapter? = null
    var fastAdapter: FastAdapter? = null
    var selfBannerDataRvAdapter: SelfBannerDataRvAdapter? = null
    // Last known page height, reported by onSupportVisible; it stays 600 until a measurement or
    // the fallback replaces it.
    var height = 600
    // Passed as the position argument of changeHeight by the layout listener, the catch block and
    // onSupportVisible; it stays 1 unless the second constructor sets it.
    var position = 1


    @SuppressLint("ValidFragment")
    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(position: Int) : this() {
        this.position = position
    }

    // Stays null until setData is called, and every height report uses a safe call, so reports are
    // dropped while it is null.
    var onHeightChange: OnHeightChange? = null



    override fun getContentId(): Int {
        return R.layout.fragment_home_exclusive
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    fun setData(onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        // Nested scrolling starts off, and setCanScroll is the only place that can turn it back
        // on.
        sl_parent?.isNestedScrollingEnabled = false

        rv_yan.layoutManager = LinearLayoutManager(context)
        rv_7x24.layoutManager = LinearLayoutManager(context)
        rv_hot.layoutManager = LinearLayoutManager(context)
        rv_yan2.layoutManager = LinearLayoutManager(context)


        rv_function.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        fastAdapter = FastAdapter(requireContext())
        rv_7x24.adapter = fastAdapter

        selfBannerDataRvAdapter = SelfBannerDataRvAdapter(requireContext(), object : SelfBannerDataRvAdapter.OnColumnClickListener {
            override fun columnData(data: SelfRecord) {
                // A missing column id becomes 0 and a missing name becomes an empty string before
                // the topic screen opens.
                TopicInfoActivity.toTopicInfo(requireContext(), data.columnId?.toInt() ?: 0, data.columnName ?: "")
            }
        })

        rv_hot.adapter = selfBannerDataRvAdapter

        touYanAdapter = TouYanAdapter(requireContext())
        rv_yan.adapter = touYanAdapter
        // rv_yan and rv_yan2 share one adapter, so they show the same rows; the HomeName observer
        // makes only one of their containers, ll_yan1 or ll_yan2, visible.
        rv_yan2.adapter = touYanAdapter

        homeBottomAdapter = HomeBottomAdapter(requireContext(), object : HomeBottomAdapter.OnItemClickListener {
            override fun functionClick(data: HomeBannerData) {
                AppHelper.toTwings(requireContext(), data)

            }
        })
        rv_function.adapter = homeBottomAdapter

        // Observers are registered here, before getHomeName and getFunction are called below.
        initHttp()
        viewModel?.getHomeName()
        val map = mutableMapOf<String, Any>()
        map["type"] = "60"
        viewModel?.getFunction(map)

        setBaseUpdata(viewModel)

        // tv_fast and tv_hot both open SecondActivity with 2, and the two tv_touyan titles open it
        // with 1.
        setOnAntiShakeClickListener(tv_fast) {
            SecondActivity.toSelf(requireContext(), 2)
        }
        setOnAntiShakeClickListener(tv_hot) {
            SecondActivity.toSelf(requireContext(), 2)
        }
        setOnAntiShakeClickListener(tv_touyan_2) {
            SecondActivity.toSelf(requireContext(), 1)
        }
        setOnAntiShakeClickListener(tv_touyan) {
            SecondActivity.toSelf(requireContext(), 1)
        }
    }

    private fun initHttp() {
        viewModel?.get("HomeName")?.observe(this, object : Observer<List<HomeName>> {
            override fun onChanged(list: List<HomeName>?) {

                // A null or empty list leaves every adapter and container as it was.
                if (list != null && list.size > 0) {

                    val size = list.size

                    // Only indices 0 and 1 do work; entry 2 is read inside the index-0 branch
                    // only when the list has at least three entries.
                    for (i in 0 until size) {
                        if (i == 0) {
                            // Example: with three entries and list[0].id == -100100, ll_yan2
                            // shows, fastAdapter gets list[0].child and touYanAdapter gets
                            // list[2].child; any other id swaps the two. With only two entries,
                            // the adapter meant for list[2] keeps its old rows but is still
                            // refreshed.
                            if (list[0].id == -100100) {
                                ll_yan1.visibility = View.GONE
                                ll_yan2.visibility = View.VISIBLE

                                fastAdapter?.setList(list[0].child)
                                fastAdapter?.notifyDataSetChanged()

                                if (size > 2) touYanAdapter?.setList(list[2].child)
                                touYanAdapter?.notifyDataSetChanged()
                            } else {
                                ll_yan1.visibility = View.VISIBLE
                                ll_yan2.visibility = View.GONE

                                touYanAdapter?.setList(list[0].child)
                                touYanAdapter?.notifyDataSetChanged()

                                if (size > 2) fastAdapter?.setList(list[2].child)
                                fastAdapter?.notifyDataSetChanged()
                            }


                        }
                        if (i == 1) {
                            selfBannerDataRvAdapter?.setList(list[1].child)
                            selfBannerDataRvAdapter?.notifyDataSetChanged()

                            onHeightChange?.changeHeight(1, 2000)

                            // Once the list has been laid out, report the measured content height
                            rv_hot?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                                override fun onGlobalLayout() {
                                    try {
                                        // The listener removes itself first, so the measurement
                                        // and report happen once rather than on every later layout
                                        // pass.
                                        rv_hot?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                        // A measure spec of 0 is UNSPECIFIED, so ll_parent is
                                        // measured at its full content height, unconstrained by
                                        // its parent.
                                        ll_parent?.measure(0, 0)
                                        // Stored so that onSupportVisible can report the same
                                        // value later.
                                        height = ll_parent.getMeasuredHeight()

                                        onHeightChange?.changeHeight(height, position)
                                    } catch (e: java.lang.Exception) {
                                        // Any exception while measuring falls back to a fixed 700,
                                        // so a height is still reported.
                                        height = 700

                                        onHeightChange?.changeHeight(
                                            height,
                                            position
                                        )
                                    }

                                }
                            })


                        }
                    }

                }
            }
        })

        viewModel?.get("getHomeQuickEnter")?.observe(this, object : Observer<Result<List<HomeBannerData>>> {
            override fun onChanged(data: Result<List<HomeBannerData>>) {

                // A null or empty result hides the quick-entry row; otherwise the list replaces
                // the adapter's rows.
                if (data.getData() == null || data.getData()!!.size == 0) {
                    rv_function.visibility = View.GONE
                } else {
                    homeBottomAdapter?.setList(data.getData())
                    homeBottomAdapter?.notifyDataSetChanged()
                }
            }
        })

        viewModel?.get("getHomeQuickEnterFail")?.observe(this, object : Observer<Any> {
            override fun onChanged(data: Any) {
                // A failure hides the quick-entry row whatever the payload is.
                rv_function.visibility = View.GONE
            }
        })
    }


    override fun onSupportVisible() {
        super.onSupportVisible()

        // Resends the stored height, 600 if nothing has been measured yet, each time the page
        // becomes visible.
        onHeightChange?.changeHeight(height, position)


    }


    fun setCanScroll(canScroll: Boolean) {
        // Lets a caller enable or disable nested scrolling of sl_parent; a null view is ignored.
        sl_parent?.isNestedScrollingEnabled = canScroll
    }

    override fun onResume() {
        super.onResume()


    }
}
