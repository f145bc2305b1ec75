/*
 * Hosts one of four stock-pool sub-pages in a single activity, chosen by the pageType extra. The
 * companion launchers put pageType plus page-specific extras into the intent. getFragment reads
 * pageType, stores it and returns the matching fragment, and initCreate then uses that stored
 * value to pick the title and decide whether to hide the bar. Both result launchers use request
 * code 1001 and differ only in the from extra, so the opened page can tell which kind of caller
 * started it.
 */
package com.garvetix.tougu.ui.stockpool.huotuichangpool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.base.ModuleFragment
import java.util.ArrayList

class KingInKingActivity : ModuleActivity() {

    companion object {

        //实战
        const val PAGE_KING_SELF: Int = 1
        //历史战绩
        const val PAGE_KING_HISTORY: Int = 2
        //搜索
        const val PAGE_KING_SEARCH: Int = 3
        //消息
        const val PAGE_KING_MESSAGE: Int = 4

        fun toUserAction(context: Context?, pageType: Int) {
            val intent = Intent(context, KingInKingActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        fun toUserActionItem(context: Context?, pageType: Int, itemName: String) {
            val intent = Intent(context, KingInKingActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("itemName", itemName)
            context?.startActivity(intent)
        }

        /**
         * Marks the launch with from=stock and the caller's type, and the result goes back to this
         * fragment under request code 1001.
         */
        fun toUserActionForResult(fragment: ModuleFragment?, pageType: Int, type: Int) {
            val intent = Intent(fragment?.activity, KingInKingActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("from", "stock")
            intent.putExtra("type", type)
            fragment?.startActivityForResult(intent, 1001)
        }

        fun toUserActionForResult(fragment: KingMessageInfoFragment?, pageType: Int, type: Int) {
            val intent = Intent(fragment?.activity, KingInKingActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("from", "message")
            intent.putExtra("type", type)
            fragment?.startActivityForResult(intent, 1001)
        }


        /**
         * Carries stockId in the intent for the opened page, while pageType alone still decides
         * which fragment is shown.
         */
        fun toUserAction(context: Context?, pageType: Int, stockId: String) {
            val intent = Intent(context, KingInKingActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("stockId", stockId)
            context?.startActivity(intent)
        }
    }

    private var pageType: Int = 0

    private var titles: ArrayList<String>?= arrayListOf()
    /**
     * 返回子页面
     */
    override fun getFragment(): BaseFragment? {
        // A missing extra or a null intent falls back to 1, the self page. Any value outside 1..4
        // yields a null fragment.
        pageType =  intent?.getIntExtra("pageType",1)?:1
        return when (pageType) {
            PAGE_KING_SELF -> {
                KingHomeFragment()
            }
            PAGE_KING_HISTORY -> {
                KingListFragment(4)

            }
            PAGE_KING_SEARCH -> {
                KingSearchFragment()
            }
            PAGE_KING_MESSAGE -> {
                KingMessageInfoFragment()
            }
            else -> {
                null
            }
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        titles = arrayListOf("实战股池","历史战绩","搜索","消息")
        // Titles are indexed by pageType-1, so pageType 2 selects index 1, 历史战绩. The order of this
        // list must therefore match the PAGE_KING constants.
        setTitile(titles!![pageType-1])
        // The message page is the only one that keeps the bar, and the other three pages hide it.
        when (pageType) {
            PAGE_KING_SELF -> {
                setBarGone()

            }
            PAGE_KING_HISTORY -> {
                setBarGone()
            }
            PAGE_KING_SEARCH -> {
                // The search page draws its own title row below the status bar.
                setBarGone()
            }
        }

    }

    override fun onDestroy() {
        // Empties and drops the title list before the base class teardown runs.
        titles?.clear()
        titles = null
        super.onDestroy()
    }

}
