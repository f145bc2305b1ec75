/*
 * Shows the lecturer header for the live video screen and two child tabs, a course description and
 * a weekly plan, which share the fl_detail_linear container. initData reuses any child fragments
 * restored by the child FragmentManager, wires the header and tab clicks, and adds the description
 * tab first. Switching tabs hides the current child and adds or shows the other; the tab field
 * decides which label is drawn bold. The host activity is cast to LiveVideoActivity, which
 * supplies the top video info, and it pushes data in through setInfo, setPlanGone and setPlanData.
 */
package com.garvetix.tougu.ui.livevedio

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.view.MyWebView
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.applibs.vo.ToastData
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.live.LiveDetailActivity

import io.reactivex.rxjava3.functions.Consumer

class LiveVedioWebFragment : ModuleWebFragment() {
    /**
     * Set to childFragmentManager in initData; changeFragment dereferences it, so no tab switch
     * may run before initData.
     */
    var fm: FragmentManager? = null
    override fun getContentId(): Int {
        return R.layout.fragment_live_vedio_web
    }

    override fun getCallBackData(): Any {
        return CallBackData.EMPTY_CALLBACK
    }

    override fun initView() {
        setShowResume(true)
        super.initView()
    }

    override fun getShowWeb(): WebView {
        // The WebView gets the application context rather than the activity; if the fragment has
        // no context the argument is null.
        return MyWebView(context?.applicationContext)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // Child tabs use childFragmentManager, so fl_detail_linear is looked up in this fragment's
        // view; fragments it restored are reused instead of new ones.
        fm=childFragmentManager
        // Restored instances replace the fresh ones in the fields, so the tab clicks, setInfo and
        // setPlanData reach the fragments that actually sit in the container.
        fm!!.fragments.forEach {
            if (it is LiveVedioDesFragment) describleFragment = it
            if (it is LiveVideoPlanFragment) liveVideoPlanFragment = it
        }
        val ll_conent = view!!.findViewById<LinearLayout>(R.id.live_vedio_web_top)
        // Opens LiveDetailActivity for the current top video's icId, with roomId "0" when the
        // activity has none; nothing opens while there is no top video or its icId is null, and a
        // host other than LiveVideoActivity throws on the cast.
        RxView.clicks(ll_conent)?.subscribe(object : Consumer<View>{
            /**
             * Consume the given value.
             *
             * @param t the value
             */
            override fun accept(t: View) {
                var icId=(activity as LiveVideoActivity).getTopVedioInfo()?.icId
                var roomId=(activity as LiveVideoActivity).getRootId()
                icId?.let { LiveDetailActivity.toLiveInfo(context, "$it", roomId ?: "0") }

            }
        })
        view!!.findViewById<TextView>(R.id.tv_live_content).setOnAntiShakeClickListener {
            // tab must be set before changeFragment, which reads it to pick the bold label.
            tab=0
            // Clicking the tab that is already selected hides an already hidden fragment and shows
            // a visible one, so the screen does not change.
            changeFragment(liveVideoPlanFragment,describleFragment )
        }
        view!!.findViewById<TextView>(R.id.tv_plan).setOnAntiShakeClickListener {
            tab=1
            changeFragment(describleFragment,liveVideoPlanFragment)
        }

        // The description is the only child added up front; the plan fragment is added lazily on
        // the first switch to it.
        if (!describleFragment.isAdded) fm!!.beginTransaction()
            .add(R.id.fl_detail_linear,describleFragment)
            .commit()



    }
    /**
     * 0 selects the description label, any other value the plan label; the default 0 matches the
     * description being added first.
     */
    private var tab=0
    /**
     * Resets both labels to the normal style and color, then makes the selected one bold with the
     * darker color.
     */
    private fun changeFragment(fromFragment:CustomFragment,toFragment:CustomFragment){

        view!!.findViewById<TextView>(R.id.tv_live_content).setTextColor(resources.getColor(R.color.black_000000_60))
        view!!.findViewById<TextView>(R.id.tv_plan).setTextColor(resources.getColor(R.color.black_000000_60))
        view!!.findViewById<TextView>(R.id.tv_plan).typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
        view!!.findViewById<TextView>(R.id.tv_live_content).typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
        if (tab==0){
            view!!.findViewById<TextView>(R.id.tv_live_content).setTextColor(resources.getColor(R.color.black_000000_85))
            view!!.findViewById<TextView>(R.id.tv_live_content).typeface= Typeface.defaultFromStyle(Typeface.BOLD)

        }else{
            view!!.findViewById<TextView>(R.id.tv_plan).setTextColor(resources.getColor(R.color.black_000000_85))
            view!!.findViewById<TextView>(R.id.tv_plan).typeface= Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // The outgoing child is hidden, not removed, so both stay alive and keep their state when
        // the user switches back.
        val transaction = fm!!.beginTransaction()
        if (!toFragment.isAdded) { // 先判断是否被add过
            transaction.hide(fromFragment).add(
                R.id.fl_detail_linear,
                toFragment
            ).commit() // 隐藏当前的fragment，add下一个到Activity中

        } else {
            transaction.hide(fromFragment).show(toFragment).commit() // 隐藏当前的fragment，显示下一个
        }

    }
    override fun onSupportVisible() {
        super.onSupportVisible()

    }
    override fun showWeb(wv: WebView) {
    }

    override fun dealurl(url: String, url_para: MutableMap<String, String>?) {
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
    }

    override fun showDialog(bean: ToastData?) {
    }
    /**
     * Created with this fragment; initData may swap them for restored instances.
     */
    private var describleFragment=LiveVedioDesFragment()
    private var liveVideoPlanFragment = LiveVideoPlanFragment()
    /**
     * Fills the header and passes the course description and disclaimers to the description tab;
     * any exception, such as a missing view or a different host activity, is swallowed and leaves
     * the header as it was.
     */
    fun setInfo(){
        try {
            val data=(activity as LiveVideoActivity).getTopVedioInfo()
            if (data!=null){
                SimpleLoader.loadImage(view!!.findViewById<AppImageView>(R.id.live_vedio_web_head),
                    data.columnLecturerInfo?.avatar ?: "", true, R.mipmap.header_fail)
                view!!.findViewById<TextView>(R.id.live_vedio_web_name).text=data.columnLecturerInfo?.name ?: ""
                view!!.findViewById<TextView>(R.id.live_vedio_web_num).text=data.columnLecturerInfo?.desc?.toString() ?: ""
                describleFragment.setMyData(data.courseDesc?:"",
                    data.disclaimers)
            }

        }catch (e:Exception){

        }


    }
    /**
     * Dereferences view, so it may only be called while the fragment's view exists.
     */
    fun setPlanGone(){
        view!!.findViewById<TextView>(R.id.tv_plan).visibility=View.GONE
    }
    /**
     * The plan fragment keeps the list even if its own view is not created yet and draws it later.
     */
    fun setPlanData(data: MutableList<LivePlanData>){
        view!!.findViewById<TextView>(R.id.tv_plan).visibility=View.VISIBLE
        liveVideoPlanFragment.setList(data)
    }
}
