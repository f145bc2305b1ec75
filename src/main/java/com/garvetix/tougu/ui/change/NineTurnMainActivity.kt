/*
 * Hosts a screen with two panels: a NineTurnMainFragment on top and a NineTurnListFragment below.
 * Both get page type 0 and show type 0, but they differ in history type. Setup runs the title and
 * analytics first, then adds the fragments. A behavior record with eventType 1 is saved on entry
 * and one with eventType 2 in onDestroy, under the same model key and account id, so the two mark
 * the start and end of a visit. Both records go through statisViewModel, which only initTitle
 * sets.
 */
package com.garvetix.tougu.ui.change

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.statistics.StatisticsViewModel
import com.garvetix.tougu.ui.web.AppWebActivity
import org.json.JSONObject

class NineTurnMainActivity : ModuleActivity() {
    private var statisViewModel: StatisticsViewModel? = null;
    companion object {
        /**
         * Starts the activity with no extras; initPager builds the fragments' arguments itself.
         */
        fun toTurnPage(mContext: Context?) {
            val intent = Intent(mContext, NineTurnMainActivity::class.java)
            mContext?.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_main_nine_turn

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        initPager()
    }

    private fun initTitle() {
        statisViewModel = AppUntil.obtainViewModel(
            this@NineTurnMainActivity,
            StatisticsViewModel::class.java
        )
        initStatus()
        defaultSetting()
        setTitile("神奇九转")
        setBlueBar()
        setRightRes(R.mipmap.icon_dailly)
        setRightVis(View.VISIBLE)
        // The title's right icon opens a fixed web page in AppWebActivity.
        findViewById<View>(R.id.base_title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppWebActivity.toAppWeb(this@NineTurnMainActivity, "https://app.example/prod-api/app/indicators/index.html?showNav=0")
            }
        })
        pageStatistics(1)
        agentEvent("access_shenqijiuzhuan_index");
        var behavior = JSONObject();
        // Reads the account id from preferences as a long under the acId key.
        behavior.put("acId", PreferenceUtil.getPreferenceByKeyLong("acId"));
        behavior.put("model", "app.nine_turn_page.access_time");
        behavior.put("eventType", 1);
        statisViewModel?.saveBehavior(behavior);
    }

    private fun initPager() {

        val ninePageMain = NineTurnMainFragment()
        val mainBundle = Bundle()
        mainBundle.putInt("mPageType", 0)
        mainBundle.putInt("showType", 0)
        mainBundle.putInt("mHistoryType", 0)
        ninePageMain.arguments = mainBundle
        // Uses commitAllowingStateLoss, which does not throw if the state is already saved; the
        // bottom panel's plain commit would throw in that case.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.main_nine_turn_top, ninePageMain)
            .commitAllowingStateLoss()

        val bottomPage = NineTurnListFragment()
        val bottomBundle = Bundle()
        bottomBundle.putInt("mPageType", 0)
        bottomBundle.putInt("showType", 0)
        // Unlike the top panel, the bottom one gets history type 1 and also sort arguments.
        bottomBundle.putInt("mHistoryType", 1)
        bottomBundle.putInt("sortIndex", 1)
        bottomBundle.putInt("reverse", 1)
        bottomPage.arguments = bottomBundle
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.main_nine_turn_bottom, bottomPage)
            .commit()
    }
    override fun onDestroy() {
        var behavior = JSONObject();
        behavior.put("acId", PreferenceUtil.getPreferenceByKeyLong("acId"));
        behavior.put("model", "app.nine_turn_page.access_time");
        behavior.put("eventType", 2);
        // The safe call means nothing is saved if initTitle never set the view model.
        statisViewModel?.saveBehavior(behavior);
        pageStatistics(2);
        super.onDestroy()
    }

    fun setNoteInfoStr(updateTime: String?) {
        var showTime = updateTime

        // Only null falls back to the 15:30 default.
        if (null == updateTime) {
            showTime = "15:30"
        }
        // The text says data updates around showTime after the close of each trading day; the safe
        // call skips the update if the view is not found.
        findViewById<TextView>(R.id.ac_main_nine_updatetime)?.text =
            "每个交易日收盘后， ${showTime}左右更新数据"
    }
    private fun pageStatistics(state:Int) {
    }
}
