package com.garvetix.tougu.ui.market

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity
import org.robolectric.Shadows.shadowOf

/** Test helper: the user's steps on the 行情 tab (taps on the app's own views). */
object MarketSteps {
    /** Launcher → main → 行情 tab. */
    fun market(): MainActivity {
        val main = AppStart.main()
        AppStart.tab(main, 1)
        return main
    }

    /** Runs the main looper until the check holds (the backend's replies and the app's workers take their time). */
    fun waitUntil(what: String, check: () -> Boolean) {
        repeat(300) {
            if (try { check() } catch (e: RuntimeException) { false }) return
            AppStart.idle(200)
        }
        throw AssertionError("never came: $what")
    }

    /** The shown TextView with this text under a view. */
    fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The list row (a RecyclerView's child) that holds this view. */
    fun row(v: View): View {
        var x = v
        while (x.parent !is RecyclerView) x = x.parent as View
        return x
    }

    /** Taps a title of the 行情 tab's indicator (自选, 市场, 板块). */
    fun page(main: MainActivity, title: String) {
        find(main.findViewById(R.id.stock_market_indicator), title)!!.performClick()
        AppStart.idle(2500)
    }

    /** The search icon → SearchPageActivity, with this input typed; the result rows as "name code". */
    fun search(main: Activity, input: String): Pair<Activity, List<String>> {
        // RxView.click lets one tap through per 500 ms of real time, so the taps come apart as a user's do
        Thread.sleep(500)
        main.findViewById<View>(R.id.stock_market_search).performClick()
        AppStart.idle(300)
        val search = AppStart.next()
        // the user types once the page holds the stock dictionary
        waitUntil("the dictionary") { search.findViewById<RecyclerView>(R.id.search_page_rv2).adapter!!.itemCount > 0 }
        search.findViewById<EditText>(R.id.search_page_ed).setText(input)
        AppStart.idle(300)
        if (input.isNotEmpty()) waitUntil("rows for $input") { results(search).let { it.isNotEmpty() && it.all { row -> row.contains(input) } } }
        return search to results(search)
    }

    fun results(search: Activity): List<String> {
        val list = search.findViewById<RecyclerView>(R.id.search_page_rv2)
        if (list.visibility != View.VISIBLE) return emptyList()
        return (0 until list.childCount).map {
            val r = list.getChildAt(it)
            r.findViewById<TextView>(R.id.search_list_item_content_name).text.toString() + " " +
                r.findViewById<TextView>(R.id.search_list_item_content_code).text
        }
    }

    /** Searches a code and taps the first row's add icon; once added, leaves the search page. */
    fun addToWatchList(main: Activity, code: String) {
        val (search, _) = search(main, code)
        search.findViewById<RecyclerView>(R.id.search_page_rv2).getChildAt(0)
            .findViewById<View>(R.id.search_list_item_content_icon).performClick()
        waitUntil("$code added") { search.findViewById<RecyclerView>(R.id.search_page_rv2).getChildAt(0)
            .findViewById<View>(R.id.search_list_item_content_icon).background.let { shadowOf(it).createdFromResId } == R.mipmap.stock_remove }
        search.finish()
    }
}
