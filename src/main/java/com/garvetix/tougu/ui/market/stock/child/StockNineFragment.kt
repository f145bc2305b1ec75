/*
 * Shows one stock's panel for the nine-turn feature: an on/off switch, a styled tip and up to four
 * result rows filled from the shared view model's "TwoNineData" list. initData obtains the
 * activity-scoped view model first, because the click handler, the observer and the getTwoNine
 * request all go through it. The switch starts from a stored flag, and a click toggles it only for
 * authorized users; others are sent to a study page. Heights go to the listener given by
 * setListener, which must run before initData for the first report to arrive.
 */
package com.garvetix.tougu.ui.market.stock.child

import android.os.Bundle
import android.text.Html
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.chart.bean.TwoNineData
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineViewModel
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_stock_nine.*
import org.json.JSONObject

class StockNineFragment:ModuleFragment() {
    private var viewModel: StockLineViewModel? = null
    private var onHeightChange: OnHeightChange?= null
    private var stockName = "" // 股票名字
    private var stockCode = "" // 股票代码
    /**
     * Set only by toHasAuthAction; decides whether a switch click toggles or opens the study page.
     */
    private var hasAuth = false // 是否权限
    /**
     * Mirrors the switch's on state: seeded from the stored flag and flipped on each authorized
     * click.
     */
    private var isShow = false // 是否打开
    /*
  获取内容布局ID
   */
    override fun getContentId(): Int = R.layout.fragment_stock_nine

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(requireActivity(), StockLineViewModel::class.java)
        initAction()
        getHeight()
        setNineTurn()
        initHttp()
        viewModel?.getTwoNine()
        getHasAuth() // 权限相关
    }

    private fun initHttp(){
        // Rows are filled by index: items 0 and 1 go to the two up rows, items 2 and 3 to the two
        // down rows. A two-item list updates only the up rows and leaves the down rows as they
        // were, items past the fourth are ignored, and a null list changes nothing.
        viewModel?.get<List<TwoNineData>?>("TwoNineData")?.observe(this, Observer<List<TwoNineData>?> {
            it?:return@Observer
            if (it.size>0){
                tv_up_name_1.text = it[0].stockName
                tv_up_time_1.text = it[0].endTime
                tv_up_all_1.text = "${it[0].nineRiseFall}%"
                tv_up_three_1.text = "${it[0].threeRiseFall}%"
            }
            if (it.size>1){
                tv_up_name_2.text = it[1].stockName
                tv_up_time_2.text = it[1].endTime
                tv_up_all_2.text = "${it[1].nineRiseFall}%"
                tv_up_three_2.text = "${it[1].threeRiseFall}%"
            }
            if (it.size>2){
                tv_down_name_1.text = it[2].stockName
                tv_down_time_1.text = it[2].endTime
                tv_down_all_1.text = "${it[2].nineRiseFall}%"
                tv_down_three_1.text = "${it[2].threeRiseFall}%"
            }
            if (it.size>3){
                tv_down_name_2.text = it[3].stockName
                tv_down_time_2.text = it[3].endTime
                tv_down_all_2.text = "${it[3].nineRiseFall}%"
                tv_down_three_2.text = "${it[3].threeRiseFall}%"
            }
        })
    }

    /**
     * Drops the text from the last dot on, so "600000.SH" becomes "600000" and "a.b.c" becomes
     * "a.b"; an empty code or one without a dot comes back unchanged.
     */
    fun getCode(code:String):String{
        var return_code = code
        if (code.isNotEmpty() && code.contains(".")){
            return_code = code.substring(0,code.lastIndexOf("."))
        }
        return return_code
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        ZfLog.e("zlz","visi"+ isVisibleToUser.toString())
        if (isVisibleToUser){
            // Waits 500 ms off the UI thread, then calls getHeight, which posts the measurement
            // back to the UI thread; if the activity is gone, nothing is measured.
            object: Thread(){
                override fun run() {
                    super.run()
                    sleep(500)
                    getHeight()
                }
            }.start()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }
    fun getHeight(){
        ZfLog.e("zlz","height")
        activity?.runOnUiThread {
            // Unspecified measure specs give the content's natural height; the listener gets that
            // height plus 400, with position 2.
            ll_nine.measure(0,0)
            onHeightChange?.heightChange(ll_nine.measuredHeight+400,2)
        }
    }

    private fun initAction(){
        switch_push.setOnClickListener {
            if (hasAuth){
                isShow = !isShow
                switch_push.setDefOff(isShow)
                // Persisted under the same key that getHasAuth reads. It is also published as
                // "isShowTurn" on the shared view model, so other observers of that model see the
                // new state.
                SpUtils.encode("hasOpenTurn",isShow)
                viewModel?.get<Any?>("isShowTurn")?.value = isShow
                // 埋点
                val json = JSONObject()
                json.put("model","app.hq_info_page.nine_turn_switch")
                json.put("eventType",1)
                json.put("stockName",stockName)
                json.put("stock",stockCode)
                viewModel?.saveBehavior(json)
            }else{
                AppHelper.goToStudy(requireContext(),"4","8")
            }
        }
        iv_nine.setOnAntiShakeClickListener { AppWebActivity.toAppWeb(requireActivity(),(WebHttpUrls.getH5Url("app/indicators/index.html?showNav=0"))) }
    }

    private fun setNineTurn(){
        val stringBuilder = StringBuffer()
        stringBuilder.append("<span style='font-size:12px'>").append("<font color='#CC000000'>开关开启后，神奇九转将在符合条件的</font>")
                .append("<font color='#3C7CE6'>日K线</font>")
                .append("<font color='#CC000000'>上展示1~9的序列标签，分为上涨序列和下跌序列。</font>")
                .append("</span>")
        tv_nine_tips.text = Html.fromHtml(stringBuilder.toString())
    }
    /*
    判断用户权限
     */
    private fun getHasAuth()
    {
        val isLogin = AppHelper.isAppLogin()
        // Defaults to true, so the switch starts on until the user first turns it off.
        val hasOpenTurn = SpUtils.decodeBoolean("hasOpenTurn",true)
        if (isLogin){
            // Authorization comes from the "nine_turn_auth" preference and is false when missing;
            // logged-out users are always treated as unauthorized.
            val hasAuth = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth") ?: false
            toHasAuthAction(hasAuth,hasOpenTurn)
            toHasAuthAction(hasAuth,hasOpenTurn)
        }else{
            toHasAuthAction(false,hasOpenTurn)
        }
    }

    fun toHasAuthAction(hasTurn:Boolean,hasOpenTurn:Boolean){
        // The switch shows the stored flag whether or not the user is authorized; only clicks are
        // gated.
        isShow = hasOpenTurn
        switch_push.setDefOff(hasOpenTurn)
        hasAuth = hasTurn
    }
    interface OnHeightChange{
        fun heightChange(height:Int,position:Int)
    }

    fun setListener(onHeightChange:OnHeightChange,stockName:String,stockCode:String){
        this.onHeightChange = onHeightChange
        this.stockName = stockName
        this.stockCode = stockCode
    }

    override fun isCanShowStutus(): Boolean = false
}
