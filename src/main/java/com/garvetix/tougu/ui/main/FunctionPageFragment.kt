/*
 * Shows a list of function entries in a five-column RecyclerView grid and sends taps on them to
 * the right screen. Entries are copied in through the constructor, and updateRecycler can replace
 * them later. initData builds the adapter, so updateRecycler only works after that. In the paired
 * layout each adapter row shows two entries, so the item count and the indexing both work on half
 * the list. A tap on the "全部" entry or on id -1 opens the all-services screen, actionType 5 goes
 * to AppHelper.toTwings, and any other entry goes to the listener.
 */
package com.garvetix.tougu.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeAllSeriviceItemAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.main.child.AllServiceActivity
import com.garvetix.tougu.utils.AppHelper

class FunctionPageFragment : BaseFragment {

    private val layoutId = R.layout.fragment_home_function

    /**
     *  true 时每列显示两个功能项
     */
    private var isVertical = false

    /**
     * Set only in initRecycler, so calling updateRecycler before initData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerAdapter: SimpleBaseAdapter<HomeBannerData>

    // 构造方法的时候就设置好数据
    private var recyclerList: MutableList<HomeBannerData> = mutableListOf()

    /**
     * Stays null with the no-arg constructor, and then taps on ordinary entries do nothing.
     */
    private var onItemClickListener: OnFunctionItemListener? = null

    /**
     * Fragments recreated by the framework go through this constructor, so they start with an
     * empty list and no listener.
     */
    constructor()

    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list do
     * not reach the grid.
     */
    constructor(list: List<HomeBannerData>, listener: OnFunctionItemListener) {
        recyclerList.let {
            it.clear()
            it.addAll(list)
        }
        this.onItemClickListener = listener
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // initRecycler calls requireView, so the fragment's view must already exist at this point.
        initRecycler()
    }

    private fun initRecycler() {
        recyclerAdapter = object :
            SimpleBaseAdapter<HomeBannerData>(
                this.requireContext(),
                if (isVertical) {
                    R.layout.home_function_2p6
                } else {
                    R.layout.home_function_item
                }
            ) {
            override fun onConvert(
                holder: ItemView?,
                item: HomeBannerData,
                position: Int,
                itemSize: Int
            ) {
                // Paired mode: adapter row n binds entries n*2 and n*2+1. With 7 entries, row 2
                // shows entries 4 and 5.
                if (isVertical) {
                    // 第一个
                    updateRecyclerItemView(
                        this.list.get(position * 2),
                        holder?.getView(R.id.icoView) as View,
                        holder?.getView(R.id.icoImg) as ImageView,
                        holder?.getView(R.id.hotImg) as ImageView,
                        holder?.getView(com.garvetix.appmodule.R.id.nameTxt) as TextView
                    )

                    // 第二个
                    val data2Index = position * 2 + 1

                    var data2: HomeBannerData?
                    if (position == itemCount - 1 && this.list.size % 2 != 0) {
                        // 如果没有第二个
                        data2 = null
                    } else {
                        data2 = this.list.get(data2Index)
                    }
                    updateRecyclerItemView(
                        data2,
                        holder?.getView(R.id.item2View) as View,
                        holder?.getView(R.id.ico2Img) as ImageView,
                        holder?.getView(R.id.hot2Img) as ImageView,
                        holder?.getView(R.id.name2Txt) as TextView
                    )
                } else {
                    updateRecyclerItemView(
                        item,
                        holder?.getView(R.id.icoView) as View,
                        holder?.getView(R.id.home_function_item_icon) as ImageView,
                        holder?.getView(R.id.home_function_hot) as ImageView,
                        holder?.getView(R.id.home_function_item_tv) as TextView
                    )
                }
            }

            // Paired mode rounds up. For example, 7 entries give 7/2 + 7%2 = 3 + 1 = 4 rows, and 6
            // entries give 3.
            override fun getItemCount(): Int {
                return if (isVertical) {
                    // 垂直定义为2 排
                    return recyclerList.size / 2 + recyclerList.size % 2
                } else {
                    return recyclerList.size
                }
            }
        }
        // onConvert reads entries from the adapter's list by index in paired mode, and the row
        // count comes from recyclerList, so the two must hold the same entries.
        recyclerAdapter.list = recyclerList

        // If functionRv is missing from the layout, the adapter is still built but never attached.
        requireView().findViewById<RecyclerView>(R.id.functionRv)?.let {
            it.layoutManager = GridLayoutManager(this.requireContext(), 5)
            it.adapter = recyclerAdapter
        }

        homeAllAdapter = HomeAllSeriviceItemAdapter(
            this.requireContext(),
            object : HomeAllSeriviceItemAdapter.OnQuickEnterListener {
                override fun quickEnter(item: HomeBannerData) {
                    // Uses the same three-way routing as the click handler in
                    // updateRecyclerItemView.
                    if (item?.id == -1 || item?.name == "全部") {
                        // 进入全部服务
                        AllServiceActivity.toSelf(
                            this@FunctionPageFragment.requireContext(), 1
                        )
                    } else {


                        if (item?.actionType == 5) {
                            // 跳转用户权益
                            AppHelper.toTwings(this@FunctionPageFragment.requireContext(), item)
                        } else {
                            onItemClickListener?.onItemClick(item)
                        }
                    }


                }
            })
    }

    /**
     * Replaces all entries in the fragment's list and redraws the whole grid.
     */
    fun updateRecycler(list: List<HomeBannerData>) {
        recyclerList.clear()
        recyclerList.addAll(list)
        recyclerAdapter.notifyDataSetChanged()

    }

    /**
     * Binds one slot from one entry. A null entry hides the slot; otherwise the slot gets its
     * visibility, tap routing, icon, hot badge and name.
     */
    private fun updateRecyclerItemView(
        item: HomeBannerData?,
        itemView: View,
        icoImg: ImageView,
        hotImg: ImageView,
        nameTxt: TextView
    ) {
        if (item == null) {
            // INVISIBLE rather than GONE keeps the empty half of a paired row taking up its space.
            itemView.visibility = View.INVISIBLE
            return
        }

        // Has to be reset on every bind, because a reused holder may have been hidden for an
        // earlier empty slot.
        itemView.visibility = View.VISIBLE
        itemView.setOnAntiShakeClickListener {
            if (item?.id == -1 || item?.name == "全部") {
                // 进入全部服务
                AllServiceActivity.toSelf(
                    this@FunctionPageFragment.requireContext(), 1
                )
            } else {
                if (item?.actionType == 5) {
                    // 跳转用户权益
                    AppHelper.toTwings(this@FunctionPageFragment.requireContext(), item)
                } else {
                    onItemClickListener?.onItemClick(item)
                }

            }
        }
        // 加载网络
        if (item?.id == -1 || item?.name == "全部") {
            // The all-services entry uses a local icon and never shows the hot badge.
            icoImg.setImageResource(R.mipmap.home_fun_all)
            hotImg.visibility = View.GONE
        } else {
            SimpleLoader.loadImage(icoImg, item?.imgUrl, R.mipmap.img_load_fail)
            // A non-null tip is loaded as a second image from its string form. The badge is hidden
            // explicitly when tip is null, because reused holders may still show an earlier badge.
            if (item?.tip == null) {
                hotImg.visibility = View.GONE
            } else {
                hotImg.visibility = View.VISIBLE
                SimpleLoader.loadImage(hotImg, item?.tip.toString(), R.mipmap.img_load_fail)
            }
        }

        nameTxt.text = item?.name
    }


    @Deprecated("不可用")
    private var homeAllAdapter: HomeAllSeriviceItemAdapter? = null

    /**
     * 首页功能选项的点击事件
     */
    interface OnFunctionItemListener {
        /**
         * Called only for entries that are neither the all-services entry nor actionType 5.
         */
        fun onItemClick(item: HomeBannerData)
    }
}
