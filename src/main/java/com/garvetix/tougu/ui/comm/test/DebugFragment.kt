/*
 * Builds a debug page that shows the message-socket and stock-socket connection state, and lets a
 * tester connect, disconnect, subscribe and unsubscribe the message socket. It also streams that
 * socket's log lines into a ten-row list and switches the API base URL through an http checkbox.
 * initData drives all setup: it wires the title bar and fills the static text, then builds both
 * socket sections. The MsgViewModel obtained in msgSocketInit is subscribed there and unsubscribed
 * only in onDestroy, so those two calls stay paired across the fragment's life.
 */
package com.garvetix.tougu.ui.comm.test

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.MsgViewModel
import com.garvetix.appmodule.greendao.StatisticDataDao
import com.garvetix.appmodule.greendao.manager.DaoManager
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.appmodule.netty.msg.req.SubReq
import com.garvetix.appmodule.netty.msg.req.UnSubReq
import com.garvetix.appmodule.netty.stock.StockManager
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.DisplayUtil
import kotlinx.android.synthetic.main.fragment_test.*
import java.net.URI

/**
 * 测试
 */
class DebugFragment : ModuleFragment() {

    private val contentId: Int = R.layout.fragment_test
    override fun getContentId(): Int = contentId

    override var isImmersionStatusDark = false
    private var mainModel: MainViewModel? = null
    private var msgModel: MsgViewModel? = null

    override fun initData(bundle: Bundle?){
        super.initData(bundle)
        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // Pads the toolbar down by the status bar height so its contents are not covered by the
        // status bar.
        toolbar.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        base_title_name?.text = "测试页面"
        base_title_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        initPageView()
        initPageData()

        // The socket sections come last; msgSocketInit is also where msgModel is assigned, which
        // onDestroy depends on.
        msgSocketInit()
        stockSocketInit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // msgModel stays null if initData never ran, and the safe call then skips unsubscribing.
        msgModel?.unSubscribe()
    }

    private fun msgSocketInit(){
        // This is only the state at setup time; later changes arrive through the
        // regConnectedChange callback below.
        msgSocketStatusTxt.text = if(MsgManager.getInstance().isConnected()){
            "已链接"
        } else{
            ""
        }
        // Both values come from the persistent store, so they survive restarts; 0 and "(无)" are
        // shown when nothing has been recorded.
        msgSocketLostTxt.text = "丢失:" +
                SpUtils.foreverMv().getInt("seq_not_index_count", 0) +
                "次 \n" + SpUtils.foreverMv().getString("seq_not_index_list", "(无)")
        msgModel = AppUntil.obtainViewModel(this, MsgViewModel::class.java)
        msgModel?.subscribe()
        // The label update is posted with runOnUiThread in case the callback arrives off the main
        // thread; the ip and port arguments are ignored here.
        msgModel?.regConnectedChange { isConnected, ip, sPort, port ->
            requireActivity().runOnUiThread {
                msgSocketStatusTxt.text = if(isConnected){
                    "已链接"
                } else{
                    ""
                }
            }
        }

        msgSocketConTxt.setOnAntiShakeClickListener {
            // the message socket of the backend that the hosts' setting (tougu.backend) names
            MsgManager.getInstance().connect(URI(BaseHttpUrls.urlInfo).authority)
        }

        msgSocketDisTxt.setOnAntiShakeClickListener {
            MsgManager.getInstance().disconnect()
        }

        msgSocketSubTxt.setOnAntiShakeClickListener {
            val req = SubReq()
            // Subscribe and unsubscribe put the same fixed id into req.chat, so these two buttons
            // act on one test chat.
            req.chat.add("1043696568549434")
            MsgManager.getInstance().sendMessage(req)
        }

        msgSocketUnsubTxt.setOnAntiShakeClickListener {
            val req = UnSubReq()
            req.chat.add("1043696568549434")
            MsgManager.getInstance().sendMessage(req)
        }

        msgSocketRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The row adapter colors each log line by the log-level marker it contains.
        val msgSocketAdapter = object : SimpleBaseAdapter<String>(requireContext(), R.layout.item_text_test) {
            val colorV = Color.parseColor("#FF949292")
            val colorD = Color.parseColor("#FF85C3DD")
            val colorI = Color.parseColor("#FF4CC680")
            val colorW = Color.parseColor("#FFFDAF01")
            val colorE = Color.parseColor("#FFEA5959")
            val colorA = Color.parseColor("#FFCB68E9")
            val color = Color.parseColor("#78FFFFFF")


            override fun onConvert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item)
                // The first matching marker wins, checked in the order V, D, I, W, E, A. For
                // example, "10:00 W MsgManager: x" contains " W " and gets colorW. A line with no
                // marker falls back to the semi-transparent color.
                when {
                    item.contains(" V ") -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, colorV)
                    item.contains(" D ") -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, colorD)
                    item.contains(" I ") -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, colorI)
                    item.contains(" W ") -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, colorW)
                    item.contains(" E ") -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, colorE)
                    item.contains(" A ") -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, colorA)
                    else -> holder?.setTextColor(com.garvetix.appmodule.R.id.nameTxt, color)
                }
            }
        }

        msgSocketAdapter.list = ArrayList()
        msgSocketRecyclerView.adapter = msgSocketAdapter

        msgSocketLogCb.setOnCheckedChangeListener { cb, isCheck ->
            if(isCheck){
                ZfLog.startLogcat({ !cb.isChecked && !isDetached},{
                    // The list change and the adapter refresh are posted to the UI thread because
                    // RecyclerView reads the list there and may only be updated from the main thread.
                    requireActivity().runOnUiThread {
                        // New lines go to the top. When the list grows past ten, index 10 (the
                        // oldest line) is removed: ten rows plus one new line makes 11, then one
                        // is dropped back to 10.
                        msgSocketAdapter.list.add(0, it)
                        if(msgSocketAdapter.list.size > 10){
                            msgSocketAdapter.list.removeAt(10)
                        }
                        // A full refresh covers both the insert and the possible removal in a
                        // single call.
                        msgSocketRecyclerView.adapter?.notifyDataSetChanged()
                    }
                }, MsgManager.TAG)
            }

        }

        //切换http
        httpCb.isChecked = BaseHttpUrls.urlInfo.startsWith("http://")
        // Besides switching the base URL, this persists the choice under is_http_test. It then
        // deletes every StatisticData row whose Ts is earlier than now, which clears the cached
        // data. executeDeleteWithoutDetachingEntities leaves entity objects that are already
        // loaded in the greenDAO session untouched.
        httpCb.setOnCheckedChangeListener { buttonView, isChecked ->
            BaseHttpUrls.setBaseUrl(isChecked, Apps.getApiVersion())
            if(isChecked){
                SpUtils.foreverMv().encode("is_http_test", true)
            } else{
                SpUtils.foreverMv().encode("is_http_test", false)
            }
            //清除缓存的数据
            DaoManager.getInstance().statisticDataDao.queryBuilder()
                .where(StatisticDataDao.Properties.Ts.lt(System.currentTimeMillis()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        }

    }

    private fun stockSocketInit(){
        // The stock socket status is read once here and has no listener, so it does not change
        // while the page is open.
        stockSocketStatusTxt.text = if(StockManager.getInstance().isConnected()){
            "已链接"
        } else{
            ""
        }
    }

    /**
     * 页面view点击监听
     */
    private fun initPageView() {
        base_title_right_tv.visibility = View.VISIBLE
        // The right title button opens a dialog built from ToastData(3, 2) through the base
        // class's showDialog.
        base_title_right_tv.setOnAntiShakeClickListener {
            showDialog(ToastData(3, 2))
        }
    }

    /**
     * loopTest reschedules itself after each run. Once started, it shows a ToastData(3, 5) dialog
     * every 100 ms on the main thread, and nothing here removes its callbacks.
     */
    private val testHandler: Handler = Handler(Looper.getMainLooper())
    private fun loopTest(){
        testHandler.postDelayed({
            showDialog(ToastData(3, 5))
            loopTest()
        }, 100L)
    }

    private fun initPageData(){
        base_title_right_tv.text = "测试"
        // The stored token is shown with a "Bearer " prefix, matching the form of an HTTP
        // Authorization header value.
        httpTokenTxt.text = "Bearer " + PreferenceUtil.getPreferenceByKey("token")
        registrationIdTxt.text = PreferenceUtil.getPreferenceByKey("umeng")
    }


    override fun onSupportVisible() {
        super.onSupportVisible()

    }

    /**
     * Returning false turns off the base fragment's reload behaviour for this page.
     */
    override fun isNeedRefload(): Boolean {
        return false
    }

    /**
     * Returning false turns off the base fragment's status display for this page.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

}
