/*
 * Hosts the nine-turn screen. It sets up a title bar whose right button opens an H5 page in the
 * in-app web activity, then places a main fragment in the top container and a history list
 * fragment in the bottom one, each configured by an argument bundle. It records an access-time
 * behavior event with eventType 1 during title setup and with eventType 2 in onDestroy, both
 * through the same StatisticsViewModel.
 */
package com.garvetix.tougu.ui.skill.change

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.statistics.StatisticsViewModel
import com.garvetix.tougu.ui.comm.web.AppWebActivity

import org.json.JSONObject

/**
 * app/indicators/index.html
 */
class NineTurnMainActivity : ModuleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main_nine_turn

    private var statisViewModel: StatisticsViewModel? = null
    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        initPager()
    }

    private fun initTitle() {
        // Both the enter and exit events go through this view model, and each is skipped while it
        // is null.
        statisViewModel = AppUntil.obtainViewModel(this, StatisticsViewModel::class.java)

        initStatus()
        defaultSetting()
        setTitile("神奇九转")
        setRightRes(R.mipmap.icon_dailly)
        setRightVis(View.VISIBLE)
        findViewById<View>(com.garvetix.appmodule.R.id.base_title_right).setOnClickListener {
            AppWebActivity.toAppWeb(this@NineTurnMainActivity, WebHttpUrls.getH5Url("app/indicators/index.html?showNav=0"))
        }

        pageStatistics(1)
        val obj = JSONObject()
        // The acId is read from preferences as a long, and onDestroy sends the same acId and model
        // with eventType 2.
        obj.put("acId", PreferenceUtil.getPreferenceByKeyLong("acId"))
        obj.put("model", "app.nine_turn_page.access_time")
        obj.put("eventType", 1)
        statisViewModel?.saveBehavior(obj)
    }

    private fun pageStatistics(type: Int) {
    }

    private fun initPager() {
        val mainFt = NineTurnMainFragment()
        mainFt.arguments = Bundle().also {
            it.putInt("mPageType", 0)
            it.putInt("showType", 0)
            // The two fragments differ by mHistoryType (0 here, 1 for the list), and only the list
            // also gets sort arguments.
            it.putInt("mHistoryType", 0)
        }

        supportFragmentManager.beginTransaction().replace(R.id.main_nine_turn_main, mainFt).commitAllowingStateLoss()


        val mHistoryFt = NineTurnListFragment()
        mHistoryFt.arguments = Bundle().also {
            it.putInt("mPageType", 0)
            it.putInt("showType", 0)
            it.putInt("mHistoryType", 1)
            it.putInt("sortIndex", 1)
            // With reverse 1 the list's comparator gets returnOne 1 and returnTwo -1, and
            // sortIndex is forwarded to each item's compare.
            it.putInt("reverse", 1)
        }

        supportFragmentManager.beginTransaction().replace(R.id.main_nine_turn_bottom, mHistoryFt).commit()
    }

    override fun onDestroy() {
        val obj = JSONObject()
        obj.put("acId", PreferenceUtil.getPreferenceByKeyLong("acId"))
        obj.put("model", "app.nine_turn_page.access_time")
        obj.put("eventType", 2)
        statisViewModel?.saveBehavior(obj)

        pageStatistics(2)
        super.onDestroy()
    }

    fun setNoteInfoStr(updateTime: String?) {
        // A null time falls back to 15:30 in the note text.
        val updTime = updateTime ?: "15:30"
        findViewById<TextView>(R.id.ac_main_nine_updatetime)?.text = "每个交易日收盘后， ${updTime}左右更新数据"
    }

    companion object {
        fun toTurnPage(mContext: Context?) {
            // Launches with no extras; the fragments take their settings from the bundles built in
            // initPager.
            val intent = Intent(mContext, NineTurnMainActivity::class.java)
            mContext?.startActivity(intent)
        }
    }
}
