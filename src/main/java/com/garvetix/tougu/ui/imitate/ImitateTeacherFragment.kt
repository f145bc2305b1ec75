/*
 * Shows a ranked list of simulated-trading entries for one tab of a host screen, with the tab
 * chosen by the constructor's position. initData builds the adapter, wires pull-to-refresh and the
 * sort dialog, and asks KingViewModel for the list. initHttp must run first so the view model
 * exists. Its LiveData observers then filter, sort and display results, fill the three top-summary
 * slots and report the content height through OnHeightChange. Subscribe and unsubscribe pass an
 * auth check first, and the observers then update the row at changePosition, which the click
 * handler stores before sending the request.
 */
package com.garvetix.tougu.ui.imitate

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ImitateTeacherAdapter
import com.garvetix.tougu.dialog.BuyCourseDialog
import com.garvetix.tougu.dialog.SortDialog
import com.garvetix.tougu.dialog.SubscribeDialog
import com.garvetix.tougu.dialog.UnSubscribeDialog
import com.garvetix.tougu.ui.huotuichangpool.KingViewModel
import com.garvetix.tougu.ui.main.OnHeightChange

import org.json.JSONObject

/**
 * position selects tab behaviour: 0 shows the sort bar, 2 keeps only entries with positive total
 * yield, and 3 keeps only subscribed entries and hides both the sort bar and the summary.
 */
class ImitateTeacherFragment(private var position: Int=0) : ModuleFragment() {
    /**
     * Rows currently shown; each list response replaces it, and sortList and the observers reorder
     * it in place.
     */
    var list= mutableListOf<ImitateListData>()
    /**
     * Last computed content height reported to the host; 1500 is reported until a layout has been
     * measured.
     */
    var height=1500
    private var mtitle =""
    private var kingViewModel: KingViewModel? = null
    private var onHeightChange: OnHeightChange?=null
    fun setListener(onHeightChange: OnHeightChange){
        this.onHeightChange=onHeightChange
    }
    //0 总收益率 1 总成功率 其他 15日收益率
    var type =2
    override fun getContentId()= R.layout.fragment_imitate_teacher

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Runs first so kingViewModel is set; the getImitateList calls below use safe calls and
        // would otherwise do nothing.
        initHttp()
        // Positions other than 0, 2 and 3 keep whatever visibility the layout declares.
        if(position==2){
            requireView().findViewById<RelativeLayout>(R.id.rl_sort).visibility= View.GONE
        }else if(position==0){
            requireView().findViewById<RelativeLayout>(R.id.rl_sort).visibility= View.VISIBLE
        }else if(position==3){
            requireView().findViewById<RelativeLayout>(R.id.rl_sort).visibility= View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_top).visibility= View.GONE
        }
        val context = requireContext()
        imitateTeacherAdapter=ImitateTeacherAdapter(context,object :

            ImitateTeacherAdapter.OnGoToAllCourse{
            // The position parameter here is the row index and shadows the fragment's tab
            // position.
            override fun goToAllCourse(data: ImitateListData,position:Int) {
                val params =HashMap<String, Any>()
                params["type"]=11
                params["id"]=data.id
                // Checks access with type 11 for this entry; success toggles the subscription, and
                // error offers the purchase dialog with the same id and type.
                kingViewModel?.getAuth1(params, object :
                    ModuleNetViewModel.OnGetAuthListener {
                    override fun success() {
                        // Stored before any request so the subscribe and unsubscribe observers
                        // know which row to update.
                        changePosition=position
                        val params =HashMap<String, Any>()
                        params["simulationId"]=data.id
                        // A subscribed row asks for confirmation before unsubscribing; an
                        // unsubscribed row subscribes at once.
                        if(data.subscript){
                            UnSubscribeDialog(requireContext(), "取消订阅后，您将不会收到${list[changePosition].title}-${list[changePosition].subTitle}的消息推送。",
                                object : UnSubscribeDialog.OnSureListener{
                                    override fun onSure() {
                                        kingViewModel?.getImitateUnSubscribe(params)
                                    }
                                }).show()
                        }else{
                            StatService.onEvent(requireContext(), "click_texunying_dingyue", "")
                            kingViewModel?.getImitateSubscribe(params)
                        }
                    }
                    override fun error(msg: ApiException?) {
                        BuyCourseDialog(requireContext(),"如果您需要订阅该内容",data.id.toString(),"11").show()
                    }
                })
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_imitate).layoutManager= LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_imitate).adapter=imitateTeacherAdapter
        val params =HashMap<String, Any>()
        // Empty params request the full list; the result arrives in the getImitateList observer.
        kingViewModel?.getImitateList(params)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_list).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_list).setOnRefreshListener {
            val params =HashMap<String, Any>()
            kingViewModel?.getImitateList(params)
            // Ends the refresh indicator right after sending the request, without waiting for the
            // response.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_list).finishRefresh()
        }
        initClick()
    }

    private var imitateTeacherAdapter: ImitateTeacherAdapter?=null
    private fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_sort).setOnAntiShakeClickListener {
            val context = requireContext()
            SortDialog(context,type,0).apply {
                show()
                setListener(object : SortDialog.OnSortChangeListener{
                    override fun changeSort(type: Int) {
                        // The qualified this writes the fragment's type, not the dialog's
                        // parameter, before re-sorting.
                        this@ImitateTeacherFragment.type=type
                        sortList()
                    }
                })
            }
        }
    }
    /**
     * Relabels the sort button and reorders list in descending order of the chosen field; for
     * example, type 1 with success rates 40, 70, 55 gives 70, 55, 40. Any type other than 0 or 1
     * falls back to the 15-day profit rate.
     */
    fun sortList(){
        if(type ==0){
            requireView().findViewById<TextView>(R.id.tv_sort).text="总收益率"
            list.sortByDescending { it.totalYieldRate }
        }else if(type ==1){
            requireView().findViewById<TextView>(R.id.tv_sort).text="总成功率"
            list.sortByDescending { it.totalSuccessRate }
        }else{
            requireView().findViewById<TextView>(R.id.tv_sort).text="15日收益率"
            list.sortByDescending { it.thirtyProfitRate }
        }
        imitateTeacherAdapter?.notifyDataSetChanged()
    }
    /**
     * Row index of the last subscribe or unsubscribe action; set in the auth success callback and
     * read by both subscription observers.
     */
    private var changePosition=0
    private fun initHttp() {
        kingViewModel=AppUntil.obtainViewModel(this, KingViewModel::class.java)
        kingViewModel?.get("getImitateList")?.observe(this, Observer {
            // An empty response leaves the previous list and the empty view as they were.
            if(it.size>0){
                // Measures the summary header with an unspecified size so that its measuredHeight
                // can be added to the reported height later.
                requireView().findViewById<LinearLayout>(R.id.ll_top).measure(0,0)
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility= View.GONE
                if(position==3){
                    // Subscribed tab: drops every entry whose subscript flag is false, then ranks
                    // by thirty-day success rate without filling the summary slots.
                    val x=it.listIterator()
                    while (x.hasNext()){
                        if(!x.next().subscript)x.remove()
                    }
                    list=it
                    list.sortByDescending { it.thirtySuccessRate }
                }else{
                    list=it
                    requireView().findViewById<TextView>(R.id.tv_sort).text="15日收益率"
                    list.sortByDescending { it.thirtyProfitRate }
                    // Each of the three sorts puts the leader for one metric at index 0 to fill a
                    // summary slot; list[0] exists because the response is non-empty.
                    requireView().findViewById<TextView>(R.id.tv_0).setColorText(list[0].thirtyProfitRate,"%")
                    requireView().findViewById<TextView>(R.id.tv_name_0).text=list[0].subTitle
                    list.sortByDescending { it.totalYieldRate }
                    requireView().findViewById<TextView>(R.id.tv_1).setColorText(list[0].totalYieldRate,"%")
                    requireView().findViewById<TextView>(R.id.tv_name_1).text=list[0].subTitle
                    list.sortByDescending { it.thirtySuccessRate }
                    requireView().findViewById<TextView>(R.id.tv_2).text="${list[0].thirtySuccessRate}%"
                    requireView().findViewById<TextView>(R.id.tv_name_2).text=list[0].subTitle
                }
                // Tab 2 keeps only positive total yield, so rates 5, 0, -2 leave just 5. Other
                // tabs end up ranked by thirty-day profit rate, which overrides the ordering left
                // by the summary sorts above.
                if(position==2){
                    list.sortByDescending { it.totalYieldRate }
                    val x=list.listIterator()
                    while (x.hasNext()){
                        if(x.next().totalYieldRate<=0)x.remove()
                    }
                }else{
                    list.sortByDescending { it.thirtyProfitRate }
                }
                // Filtering can empty the list, so the size is checked again.
                if(list.size>0){
                    imitateTeacherAdapter?.setList(list)
                    imitateTeacherAdapter?.notifyDataSetChanged()
                    // Waits for the next layout pass, after the adapter has laid out its rows, so
                    // the scroll range reflects the new content.
                    requireView().findViewById<RecyclerView>(R.id.rv_imitate)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                        override fun onGlobalLayout() {
                            // Removed first so the height is computed once per data update, not on
                            // every later layout.
                            requireView().findViewById<RecyclerView>(R.id.rv_imitate)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            // Full content plus header: a scroll range of 1200 and a header of 300
                            // give 1500, and a zero result falls back to 1000.
                            height=requireView().findViewById<RecyclerView>(R.id.rv_imitate)!!.computeVerticalScrollRange()+requireView().findViewById<LinearLayout>(R.id.ll_top).measuredHeight
                            if (height==0) height=1000
                            onHeightChange?.changeHeight(height,position)
                            if(position==0){
                                onHeightChange?.changeHeight(height,position)
                            }
                        }
                    })
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility= View.VISIBLE
                    // Reports the previous height value when nothing is left to show.
                    onHeightChange?.changeHeight(height,position)
                }
            }
        })
        // A failed load only shows the empty view; the list and the height stay unchanged.
        kingViewModel?.get("getImitateListError")?.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility= View.VISIBLE
        })

        kingViewModel?.get("getImitateSubscribe")?.observe(this, Observer {
            // Marks the row stored by the click handler, shows a confirmation, then records a
            // sub_add behaviour event for that row.
            list[changePosition].subscript=true
            imitateTeacherAdapter?.notifyDataSetChanged()
            SubscribeDialog(requireContext(),"订阅成功后，您将会收到${list[changePosition].title}-${list[changePosition].subTitle}的消息推送，请关注消息中心。").show()

            val jsonObject= JSONObject()
            jsonObject.put("actionId", "sub_add")
            jsonObject.put("target", list[changePosition].id)
            jsonObject.put("targetType", "simulation")
            kingViewModel?.saveNewBehavior(jsonObject)
        })
        kingViewModel?.get("getImitateUnSubscribe")?.observe(this, Observer {
            val jsonObject= JSONObject()
            jsonObject.put("actionId", "sub_cancel")
            jsonObject.put("target", list[changePosition].id)
            jsonObject.put("targetType", "simulation")
            kingViewModel?.saveNewBehavior(jsonObject)
            // The subscribed tab removes the row because it lists only subscribed entries; other
            // tabs just clear the flag. The behaviour event above is built first, while the row is
            // still at changePosition.
            if(position==3){
                list.removeAt(changePosition)
            }else{
                list[changePosition].subscript=false
            }
            imitateTeacherAdapter?.notifyDataSetChanged()
        })
        kingViewModel?.get("title")?.observe(this, Observer {
            try {
                // Expects comma-separated parts: index 0 is the screen title and 1 to 3 are image
                // URLs for the three summary slots. With fewer than four parts the indexing throws
                // and the catch swallows it, so "T,u1,u2" loads two images and never sets the
                // title.
                val list=it.split(",")

                SimpleLoader.loadImage(requireView().findViewById<AppImageView>(R.id.iv_0), list[1], R.mipmap.img_load_fail)
                SimpleLoader.loadImage(requireView().findViewById<AppImageView>(R.id.iv_1), list[2], R.mipmap.img_load_fail)
                SimpleLoader.loadImage(requireView().findViewById<AppImageView>(R.id.iv_2), list[3], R.mipmap.img_load_fail)
                mtitle =list[0]
                (requireActivity() as ImitateActivity).setTitile(mtitle)
            }catch (e:Exception){

            }
        })
    }

    override fun isNeedRefload() = false

    override fun isCanShowStutus(): Boolean {
        return false
    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-reports the stored height whenever this tab becomes visible, so the host can resize
        // to the tab shown.
        onHeightChange?.changeHeight(height,position)
    }
    /**
     * Prefixes positive values with a plus sign and picks one of three colours by sign; for
     * example, 3.5 with "%" becomes "+3.5%", and zero prints as "0.0" because of Float formatting.
     */
    fun TextView.setColorText(text:Float, end:String=""){
        if(text>0){
            setTextColor(Color.parseColor("#F5222D"))
            setText("+${text}${end}")
        }else if(text==0f){
            setTextColor(Color.parseColor("#D9000000"))
            setText("${text}${end}")
        }else{
            setTextColor(Color.parseColor("#52C41A"))
            setText("${text}${end}")
        }
    }
}
