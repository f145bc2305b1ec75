/*
 * Runs a live and replay video screen: a top player layout above a tabbed pager whose pages show a
 * web item and a video list. The intent's rootId keys every request made through
 * LiveChatViewModel, and the results come back on string-keyed LiveData streams that update the
 * top layout and the adapter's items. A self-reposting runnable polls the live info every 20
 * seconds. Each response rebuilds the tabs and reloads the video data only when the live state or
 * the live-url flag differs from the previous one. The top layout calls back through
 * LiveVedioBindLinstener to play, reserve, report progress and show toasts, and the handlers that
 * write to the adapter assume initPager has already run.
 */
package com.garvetix.tougu.ui.livevedio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.LiveInfo
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.vedio.LiveVedioBindLinstener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.LiveVedioAdapter
import com.garvetix.tougu.adapter.MarketTitleNavAdapter
import com.garvetix.tougu.ui.chat.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.LiveVideoTopLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Acts as the top layout's listener, so play, reservation and progress events from the player come
 * back into the methods below.
 */
class LiveVedioActivity : ModuleActivity(), LiveVedioBindLinstener {

    override fun getLayoutId()=R.layout.activity_live_vedio

    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.keyboardEnable(true)?.statusBarColor(R.color.black)?.navigationBarColor(R.color.black)?.init()
    }

    override fun initData(bundle: Bundle?) {
        // A missing extra becomes an empty string, not null, so the later `?:"0"` fallbacks pass
        // that empty value through.
        rootId = intent?.getStringExtra("rootId")?:""
        initCreate(bundle)
    }

    var rootId: String?=null
    private val param=HashMap<String, Any>()
    /**
     * Both start as null, so the first response never matches and always builds the page; for
     * example, null compared with an isVideoTime of 1 counts as a change.
     */
    private var lastVideoTime:Int?=null
    private var lastHasLiveUrl:Boolean?=null
    private var liveInfo:LiveInfo?=null

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        // Must run before upDataUi and getInitInfo: with a null viewModel their `?.` calls
        // silently do nothing and no data ever arrives.
        viewModel= AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        setBarVisible(false)
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setListener(this)
        // Pads the top layout by the status bar height so the player is not drawn under the
        // immersive black status bar.
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setPadding(0,getStatusBarHeight(),0,0)
        upDataUi()
        getInitInfo()
    }


    private var viewModel: LiveChatViewModel?=null

    /**
     * The top layout handles back first; when its backPress returns false, the activity returns
     * false and skips the default back handling.
     */
    override fun back(): Boolean {
        if(!findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).backPress()){
            return false
        }
        return super.back()
    }

    private fun getShowVedioInfo(){
        viewModel?.getShowVedioInfo(rootId?:"0")
    }

    /**
     * The first page sends no startid; later pages send startId as the point to continue from, 20
     * items per request.
     */
    fun getVedioList(pageIndex: Int=1,startId: Int){
        val map= HashMap<String,Any>()
        map["id"] = rootId ?:"0"
        map["num"] = "20"
        map["v"] = "20"
        map["utoken"] = AppHelper.getLiveToken()
        if(pageIndex==1){
            map.remove("startid")
            map.remove("endid")
          }else{
            map["startid"] = startId
        }
        viewModel?.videoList(map)
    }

    private fun upDataUi(){
        // Each stream carries an untyped value that is cast here, so a stream must always post the
        // type its observer expects.
        viewModel?.get("liveTimeData")?.observe(this, Observer {
            setInitData(it as LiveDataBean?)
        })
        viewModel?.get("vedioList")?.observe(this, Observer {
            setVedio(it as List<VideoShowData>?)
        })
        viewModel?.get("videoUrlInfo")?.observe(this, Observer {
            setVideoUrl(it as VideoChangeData?)
        })
        viewModel?.get("vedioTopInfo")?.observe(this, Observer {
            setTopInfo(it as VideoLiveMsg?)
        })
        viewModel?.get("retentVideo")?.observe(this, Observer {
            showToast("预约成功")
            findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).changeRetentStat()
        })
    }

    private fun setInitData(jsonObj:LiveDataBean?){
        liveInfo = jsonObj?.liveInfo
        // A missing liveInfo maps to -1, so "no info" is its own state; if two polls both return
        // isVideoTime 1 with a live url, the second one only records the values.
        var keys=liveInfo?.isVideoTime?:-1
        val hasLiveUrl=liveInfo?.isHasLiveUrl?:false
        // Rebuild the page when either the live state or the live url availability changed
        if(lastVideoTime!=keys||lastHasLiveUrl!=hasLiveUrl) {
            // Removing before posting keeps a single pending poll, and the next poll comes 20
            // seconds after this rebuild.
            MainHandler.getInstance().removeCallbacks(queryInfo)
            MainHandler.getInstance().postDelayed(queryInfo,20*1000)
            var arrays: Array<String>
            val nextinfo = jsonObj?.nextLiveInfo
            var date = nextinfo?.statDate
            var liveName = nextinfo?.liveName
            // Stays empty when no next live is announced, so setStartDate gets an empty
            // description.
            var content = if (nextinfo != null) nextinfo.lecturer + "——【" + nextinfo.liveName + "】专题报告会，不可错过的…" else ""
            findViewById<LiveVideoTopLayout>(R.id.live_vedio_top)?.setLiveTitle(liveName)
            // A live session gets the three-tab title set and, when a stream url exists, a live
            // entry in the player list; any other state gets two tabs.
            if (liveInfo?.isVideoTime == 1) {
                arrays = resources.getStringArray(R.array.live_vedio_tab_three)
                if (hasLiveUrl) {
                    findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).addLiveItem(liveInfo?.videoShowData)
                }
                findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setLiveState(liveInfo?.isVideoTime)
                findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setStartDate(date,content)
            }else{
                findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setLiveState(liveInfo?.isVideoTime)
                findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setStartDate(date,content)
                arrays = resources.getStringArray(R.array.live_vedio_tab_two)
            }
            // The pager is rebuilt before the info and list requests because their observers write
            // into the new adapter's items.
            initPager(arrays)
            getShowVedioInfo()
            getVedioList(1, 0)
        }
        // Recorded on every call so the next poll compares against the latest response.
        lastVideoTime = keys
        lastHasLiveUrl = hasLiveUrl
    }

    var topVedioInfo: VideoLiveMsg?=null

    private fun setTopInfo(jsonObj:VideoLiveMsg?){
        topVedioInfo = jsonObj
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setTopInfo(jsonObj)
        // Uses adapter!!, so a top-info result that arrives before the first initPager would
        // throw.
        adapter!!.webItem?.setInfo()
        adapter!!.listItem?.setList(findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).getShowList())
    }



    override fun onResume() {
        // Top info is reapplied only when returning from onStop with data already loaded; a simple
        // pause and resume skips it.
        if(topVedioInfo!=null&&isStop){
            isStop =false
            findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setTopInfo(topVedioInfo)
        }
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top)?.onResume()
        super.onResume()
    }

    private var isStop=false

    override fun onStop() {
        isStop = true
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top)?.onStop()
        super.onStop()
    }


    override fun onPause() {
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top)?.onPause()
        super.onPause()
    }

    private var playIndex=-1

    private fun setVideoUrl(jsonObj:VideoChangeData?){
        // A response without a position keeps the current playIndex.
        playIndex = jsonObj?.position?:playIndex
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).upDataIndex()
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setVideoUrl(jsonObj)
        // Only a non-empty url refreshes the list and starts playback, using position as an index
        // into the show list, so it must fall inside that list.
        if(jsonObj?.videoUrl!=null&&jsonObj.videoUrl.isNotEmpty()) {
            adapter!!.listItem?.setList(findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).getShowList())
            playItem(findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).getShowList()[jsonObj.position])
        }
    }

    fun getShowList():List<VideoShowData>{
        return findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).getShowList()
    }

    private var adapter: LiveVedioAdapter?=null

    private fun setVedio(jsonObj:List<VideoShowData>?){
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).setVedio(jsonObj)
        adapter!!.listItem?.setList(findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).getShowList())
    }

    private fun getInitInfo(){
        param["id"] = rootId+""
        param["v"] = "1"
        param["utoken"] = AppHelper.getLiveToken()
        // Both the first request and each poll send init=1 with the same shared param map.
        param["init"] = 1
        viewModel?.liveTime(param)
    }



    private fun initPager(mTitle:Array<String>){
        // The old adapter and pager views are cleared first so a rebuild with a different tab
        // count leaves no stale pages.
        adapter?.clear()
        findViewById<ViewPager>(R.id.live_vedio_pager).removeAllViews()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = MarketTitleNavAdapter(mTitle, findViewById<ViewPager>(R.id.live_vedio_pager))
        findViewById<MagicIndicator>(R.id.live_vedio_indicator).navigator = commonNavigator
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.live_vedio_indicator), findViewById<ViewPager>(R.id.live_vedio_pager))
        // Keeps every tab page in memory, so the adapter's webItem and listItem are not torn down
        // when the user switches tabs.
        findViewById<ViewPager>(R.id.live_vedio_pager).offscreenPageLimit = mTitle.size
        adapter = LiveVedioAdapter(supportFragmentManager,rootId?:"0",mTitle)
        findViewById<ViewPager>(R.id.live_vedio_pager).adapter = adapter
        findViewById<ViewPager>(R.id.live_vedio_pager).currentItem = 0
    }


    companion object{
        /**
         * Entry point that carries rootId as an extra; with a null context nothing is started.
         */
        fun toLiveVedio(context: Context?,rootId:String){
            val intent= Intent(context,LiveVedioActivity::class.java)
            intent.putExtra("rootId",rootId)
            context?.startActivity(intent)
        }
    }


    /**
     * Treats isVideoTime == 1 as a session that is live now.
     */
    private fun isNowPlay()=liveInfo?.isVideoTime==1

    private fun playItem(item:VideoShowData){
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).playItem(item)
    }

    private fun getVedioUrl(position: Int,vedioId:String,isLive:Boolean){
        val map= HashMap<String,Any>()
        map["id"] = rootId ?:"0"
        map["vid"] = vedioId
        map["utoken"] = AppHelper.getLiveToken()
        viewModel?.getVideoUrl(position,isLive,map)
    }

    override fun isShowPlayStat(position: Int): Boolean {
        // Only the first list entry shows a playing state, and only while a session is live.
        return isNowPlay()&&position==0
    }

    override fun getPlayIndex(): Int {
        return playIndex
    }


    /**
     * Without a url, the url is fetched first; the reply comes back through videoUrlInfo to
     * setVideoUrl, which sets playIndex and starts playback there.
     */
    override fun onPlay(position: Int, item: VideoShowData) {
        if(item.videoUrl==null||item.videoUrl.isEmpty()) {
            getVedioUrl(position, item.videoId + "",item.isLive)
        }else{
            playIndex = position
            findViewById<LiveVideoTopLayout>(R.id.live_vedio_top).upDataIndex()
            playItem(item)
        }

    }

    override fun onRetention(startTime: String, content: String) {
        // Nothing is requested without a rootId; on success the retentVideo observer shows the
        // toast and updates the reservation state.
        if(!rootId.isNullOrEmpty()) {
            viewModel?.retentionVideo(rootId!!, startTime, content)
        }
    }


    override fun initData() {
        // Starts the polling chain at once; each run requests live info again and schedules the
        // next run.
        MainHandler.getInstance().postDelayed(queryInfo,0)
    }

    // Polls the live info every 20 seconds
    private val queryInfo= object : Runnable {
        override fun run() {
            getInitInfo()
            MainHandler.getInstance().postDelayed(this,20*1000)
        }
    }

    override fun showToast(mesg: String) {
        // The message is shown as a dialog on the adapter's web item, so toasts require the pager
        // to be built.
        adapter!!.webItem?.showDialog(ToastData(3, 4,mesg))
    }

    /**
     * Reports how long the item being left was watched, keyed by rootId and the video id.
     */
    override fun upProgessTime(oldItem: VideoShowData) {
        val map= HashMap<String,Any>()
        map["id"] = rootId ?:"0"
        map["vid"] = oldItem.videoId.toString()+""
        map["utoken"] = AppHelper.getLiveToken()
        map["times"] = oldItem.watchedTimes
        viewModel?.stopVideo(map)
    }



    override fun onDestroy() {
        findViewById<LiveVideoTopLayout>(R.id.live_vedio_top)?.onDestroy()
        // Stops the polling chain; otherwise the runnable would keep posting itself and requesting
        // data after the activity is gone.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onDestroy()
    }


}
