/*
 * Lets the user reorder, pin to the top, select and delete the stocks of a watch list passed in
 * through the fragment arguments, then save the new order. The list alist is shared with
 * EditOptionalDataRvAdapter, which calls back into this fragment to start a drag, move a row to
 * the top, select a row or delete it. Each action changes alist first and then refreshes the
 * adapter. Deletes and saves are sent through SearchViewModel, and alist is only changed when the
 * matching result arrives in an observer registered by initHttp. hasSelectId and removePosition
 * record which rows the pending delete covers. OptionalViewModel keeps a market subscription for
 * the listed stocks from initData until onSupportInvisible, and its pushes fill in blank stock
 * names.
 */
package com.garvetix.tougu.ui.market.optional

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.dialog.OperateTipsDialog
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.netty.data.OptionSubData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.EditOptionalDataRvAdapter
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.ui.search.SearchViewModel
import kotlinx.android.synthetic.main.fragment_edit_optional.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 编辑自选
 */
class EditOptionalFragment : ModuleFragment() ,EditOptionalDataRvAdapter.OptionalDataActionListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_optional
    }


    internal var viewModel: SearchViewModel? = null
    private var optionalViewModel: OptionalViewModel? = null
    private var adapter: EditOptionalDataRvAdapter? = null
    private var ssSubData: OptionSubData? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private  var isAllSelect =false
    private var hasSelectNum =0
    /**
     * Backing list for the adapter; initData replaces this default with the list from the
     * arguments, and every edit changes it in place so the adapter sees the same rows.
     */
    internal  var alist: MutableList<StockData> = CopyOnWriteArrayList()
    internal var operateTips: OperateTipsDialog? = null
    /**
     * Row index of a pending single-row delete; -1 means no single delete is pending, so a
     * removeFollow result is handled as a batch delete of hasSelectId.
     */
    private var removePosition =-1
    /**
     * Set by dragging or toTop and cleared only after a successful save; the back button asks
     * whether to save only while it is true.
     */
    internal   var  hasChangeDe =false
    /**
     * Comma-joined stock codes of the selected rows, e.g. "600000,000001", sent as one batch
     * delete and split again when the result arrives.
     */
    internal  var hasSelectId =""
    private var marketRankResData:MarketRankResData? =null
    override fun initView() {
        setResumeoad(true)
        viewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        optionalViewModel =
            AppUntil.obtainViewModel(this, OptionalViewModel::class.java)
        super.initView()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Drops the market subscription that initData opened for the same list.
        optionalViewModel?.removeMarketSub(alist)
    }
    /**
     * Source of showIndex values for a save: it is decremented before each row, so the first row
     * gets 9999 and the next 9998. It is never reset, so a second save starts where the first
     * stopped.
     */
    internal var idNum =10000
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Observers are registered before any request can be sent, so no result is missed.
        initHttp()

        // The host must be EditOptionalActivity, or this cast throws.
        val statusBarHeight = (activity as EditOptionalActivity).statusBarHeight
        ll_title?.setPadding(0,statusBarHeight, 0, 0)

        rv_zixuan.layoutManager = LinearLayoutManager(context)
        adapter = EditOptionalDataRvAdapter(requireContext(), this)
        rv_zixuan?.adapter = adapter
        // Dragging is handled by callback below, which starts drags only through startDragItem.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(rv_zixuan)
        // The arguments must hold a bundle "data" with a parcelable list "list"; if either is
        // missing, the !! throws.
        alist = arguments?.getBundle("data")?.getParcelableArrayList<StockData>("list")!!
        adapter?.setList(alist)
        adapter?.notifyDataSetChanged()

        optionalViewModel?.insertMarketSub(alist)
        base_refreshload.setEnableRefresh(false)
        base_refreshload.setEnableLoadMore(false)

        // Toggles select-all. Selecting marks every row and rebuilds hasSelectId from all codes;
        // clearing unmarks every row and empties hasSelectId, so a later delete sends no codes.
        iv_select.setOnAntiShakeClickListener {
            isAllSelect = !isAllSelect
            if (isAllSelect) {
                for (i in 0 until alist.size) {
                    alist[i].isSlect = true
                    adapter?.notifyDataSetChanged()
                }
                tv_number.setText("已选择" + alist.size + "只")
                iv_select.setBackgroundResource(R.mipmap.optional_select)
                hasSelectId = ""
                for (i in 0 until alist.size) {
                    if (alist[i].isSlect) {
                        hasSelectNum++
                        if (hasSelectId == "") {
                            hasSelectId = alist[i].stockCode
                        } else {
                            hasSelectId += "," + alist[i].stockCode
                        }
                    }
                }
            } else {
                for (i in 0 until alist.size) {
                    alist[i].isSlect = false
                    adapter?.notifyDataSetChanged()
                }
                hasSelectId = ""
                tv_number.setText("已选择" + "0" + "只")
                iv_select.setBackgroundResource(R.mipmap.optional_d)
            }
        }

        // Without unsaved order changes this just closes. Otherwise the dialog's value 2 saves the
        // order (or closes at once for an empty list), and value 1 closes without saving; on a
        // save the screen closes in the stockSortData observer.
        iv_back.setOnAntiShakeClickListener {
            if (hasChangeDe) {
                operateTips = OperateTipsDialog(requireContext(), object : OperateTipsDialog.OperateTipsListener {
                    override fun onOperate(type: Int) {
                        if (type == 2) {
                            if (alist?.size == 0) {
                                activity?.finish()
                            } else {
                                // Each row becomes {name, showIndex, state 0, stock}, with
                                // showIndex falling along the list so earlier rows get larger
                                // values.
                                var  jsonArray = JSONArray()
                                for (item in alist) {
                                    var  jsonobject = JSONObject()
                                    idNum --
                                    jsonobject.put("name",item.stockName)
                                    jsonobject.put("showIndex",idNum)
                                    jsonobject.put("state",0)
                                    jsonobject.put("stock",item.stockCode)
                                    jsonArray.put(jsonobject)
                                }
                                viewModel?.stockSortData(jsonArray.toString())
                            }
                        }
                        if (type ==1){
                            activity?.finish()
                        }
                    }
                }, "是否要保存修改")
                operateTips?.setOnDismissListener {
                    operateTips=null
                }
                operateTips?.apply { show() }
            } else {
                activity?.finish()
            }
        }

        // Always asks. Value 2 saves the current order, or only shows a success toast for an empty
        // list; any other value closes the screen.
        tv_finish.setOnAntiShakeClickListener {
            operateTips = OperateTipsDialog(requireContext(), object : OperateTipsDialog.OperateTipsListener {
                override fun onOperate(type: Int) {
                    if (type == 2) {
                        if (alist?.size == 0) {
                            toast("修改成功")
                        } else {
                            var  jsonArray = JSONArray()
                            for (item in alist) {
                                var  jsonobject = JSONObject()
                                idNum --
                                jsonobject.put("name",item.stockName)
                                jsonobject.put("showIndex",idNum)
                                jsonobject.put("state",0)
                                jsonobject.put("stock",item.stockCode)
                                jsonArray.put(jsonobject)
                            }
                            viewModel?.stockSortData(jsonArray.toString())
                        }

                    } else {
                        activity?.finish()
                    }
                }
            }, "是否要保存修改")
            operateTips?.setOnDismissListener {
                operateTips=null
            }
            operateTips?.apply { show() }
        }

        // Batch delete of the selected codes; removePosition is still -1 here, so the result takes
        // the batch branch of the removeFollow observer.
        tv_delete.setOnAntiShakeClickListener {
            operateTips = OperateTipsDialog(requireContext(), object : OperateTipsDialog.OperateTipsListener {
                override fun onOperate(type: Int) {
                    if (type == 2) {
                        viewModel?.removeItem(hasSelectId, 0)
                    }
                }
            }, "确认删除")
            operateTips?.setOnDismissListener {
                operateTips=null
            }
            operateTips?.apply { show() }
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
    }

    override fun onAction(type: Int, position: Int, code: String) {

    }

    /**
     * Allows vertical drags only, with no swipe; long-press dragging is off, so a drag starts only
     * when the adapter calls startDragItem.
     */
    var callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            //得到拖动ViewHolder的position
            adapter!!.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            // ItemTouchHelper calls onMove once per step, so dragging row 2 to row 0 gives swaps
            // (2,1) then (1,0), keeping alist in the order shown.
            Collections.swap(alist, viewHolder.adapterPosition, target.adapterPosition)

            hasChangeDe =true
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            //不支持侧滑
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Rebinds all rows after a drag ends so each row's bound position matches its new
            // place.
            super.clearView(recyclerView, viewHolder)
            //此方法时滑动或者拖动停止时被调用
            adapter?.notifyDataSetChanged()
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return true
        }

        override fun isLongPressDragEnabled(): Boolean {
            //拖动由startDragItem手动触发
            return false
        }
    }

    /**
     * 初始化http协议
     */
    private fun initHttp() {
        setBaseUpdata(viewModel)
        // An empty string means the delete failed. Otherwise a single-row delete removes the row
        // at removePosition, and a batch delete removes every row whose code is in hasSelectId and
        // resets the selection count.
        viewModel?.get<String>("removeFollow")?.observe(this, Observer {
            if (it == "") {
                toast("删除失败")
            } else {
                if (removePosition!=-1){
                    alist.removeAt(removePosition)
                    adapter?.notifyDataSetChanged()
                    removePosition =-1
                }else{
                // Splits hasSelectId back into codes and removes every row that matches each code.
                for(i in hasSelectId.split(",")){
                    val iterator = alist.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().stockCode == i) {
                            iterator.remove()
                        }
                    }
                }
                    adapter?.notifyDataSetChanged()
                    hasSelectId = ""
                    hasSelectNum = 0
                    tv_number.setText("已选择" + "0" + "只")
                }
            }

        })
        // Any value counts as a successful save; the flag is cleared before the screen closes.
        viewModel?.get<Any>("stockSortData")?.observe(this, Observer<Any> {
            toast("保存成功")
            hasChangeDe = false
            activity?.finish()
        })
        // Pushed stock data only fills in names; null pushes are ignored.
        optionalViewModel?.get<PublicityElem>("dealTopPushFirst")
            ?.observe(this, Observer<PublicityElem> {
                if(it!=null){
                upDataItem(it)
                }
            })
    }

    /**
     * Sets the name only on the first row with this code whose name is empty, then stops; rows
     * that already have a name are left alone.
     */
    private fun upDataItem(publicityElem: PublicityElem) {
        for (i in 0 until alist.size) {
            if (alist[i].stockCode == publicityElem.stockCode) {
                if (alist[i].stockName.isEmpty()) {
                    alist[i].stockName = publicityElem.stockName
                    adapter?.notifyDataSetChanged()
                    return
                }
            }
        }
    }


    /**
     * 处理数据
     */
    private fun dealSsData(data: RankElem?) {
        activity?.runOnUiThread {
        }
    }


    fun dealReceived(chartData: RankElem) {
    }

    /**
     * Called by the adapter, since long-press dragging is turned off in callback.
     */
    override  fun startDragItem(holder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(holder)
    }


    /**
     * Moves a row to the front; e.g. position 3 goes to 0 and rows 0–2 each move down by one. The
     * change is saved only by a later save.
     */
    override fun toTop(position: Int) {
        val data = alist[position]
        alist.removeAt(position)
        alist.add(0, data)
        hasChangeDe = true
        adapter?.notifyDataSetChanged()
    }

    /**
     * The row is removed only once the removeFollow result arrives. removePosition is set after
     * the request is sent, so the observer uses it to take the single-row branch.
     */
    override fun delete(position: Int) {
        operateTips = OperateTipsDialog(requireContext(), object : OperateTipsDialog.OperateTipsListener {
            override fun onOperate(type: Int) {
                if (type == 2) {
                    var assetsno = alist[position].stockCode
                    viewModel?.removeItem(assetsno, 0)
                    removePosition = position
                }
            }
        }, "确认删除")
        operateTips?.setOnDismissListener {
            operateTips=null
        }
        operateTips?.apply { show() }
    }
    /**
     * Recounts the selection from scratch on each toggle, so the count and hasSelectId always
     * match the row flags. E.g. with 3 rows, selecting the last unselected one gives 3 of 3, and
     * the select-all icon and flag turn on.
     */
    override fun select(position: Int, isSelect: Boolean) {
        hasSelectNum =0
        hasSelectId =""
        alist[position].isSlect = isSelect
        for (i in 0 until alist.size) {
            if (alist[i].isSlect) {
                hasSelectNum ++
                if (hasSelectId ==""){
                    hasSelectId = alist[i].stockCode
                }else{
                    hasSelectId +=","+alist[i].stockCode
                }
            }
        }
        tv_number.setText("已选择"+hasSelectNum+"只")
       if(hasSelectNum ==alist.size){
           iv_select.setBackgroundResource(R.mipmap.optional_select)
           isAllSelect =true
       }else{
           iv_select.setBackgroundResource(R.mipmap.optional_d)
           isAllSelect =false
       }
        // Only the toggled row is rebound; the count label and select-all icon are updated
        // directly above.
        adapter?.notifyItemChanged(position)

    }

    override fun onDestroyView() {
        ssSubData = null
        super.onDestroyView()
    }
}
