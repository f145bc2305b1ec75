/*
 * Hosts SearchPageFragment as a search screen whose text field drives the fragment. Each edit goes
 * through afterTextChanged, which runs a hidden command, asks the fragment to search, or tells it
 * to show its page view. initCreate wires the text watcher, the cancel button and a hint-swapping
 * focus listener, then focuses the field and keeps the soft keyboard visible; onStop hides it
 * again.
 */
package com.garvetix.tougu.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.test.DebugActivity
import com.garvetix.tougu.utils.DisplayUtil

import io.reactivex.rxjava3.functions.Consumer

import java.util.regex.Matcher
import java.util.regex.Pattern

class SearchPageActivity : ModuleActivity(), TextWatcher {

    override fun getFragment(): BaseFragment {
        return SearchPageFragment()
    }

    companion object {
        fun toSearch(mContext: Context?) {
            val stockintent = Intent(mContext, SearchPageActivity::class.java)
            mContext?.startActivity(stockintent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_page
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        findViewById<ClearEditText>(R.id.search_page_ed).addTextChangedListener(this)
        RxView.click(findViewById<TextView>(R.id.search_page_cancel))
                ?.subscribe(object : Consumer<View> {
                    override fun accept(v: View) {
                        finish()
                    }
                })
        findViewById<ClearEditText>(R.id.search_page_ed).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<ClearEditText>(R.id.search_page_ed).hint = resources.getString(R.string.home_title_search_str_focus)
                } else {
                    findViewById<ClearEditText>(R.id.search_page_ed).hint = resources.getString(R.string.home_title_search_str)
                }
            }
        })
        // Focus is requested together with SOFT_INPUT_STATE_ALWAYS_VISIBLE so the keyboard opens
        // as the screen appears.
        findViewById<ClearEditText>(R.id.search_page_ed).requestFocus();
        findViewById<ClearEditText>(R.id.search_page_ed).setFocusable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }



    override fun initStatus() {
        // Pads the title bar down by the status bar height so its content sits below the status
        // bar.
        findViewById<FrameLayout>(R.id.search_page_title)?.setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val str = s.toString()

        // Command strings are checked first and ignore case; each clears the field before acting,
        // and clearing runs this watcher again with an empty string, which reaches the final
        // branch.
        if ("zf://debug".equals(str, true)) {
            s?.clear()
            DebugActivity.toSelfPage(this, 0)
            return
        } else if ("zf://error".equals(str, true)) {
            s?.clear()
            // This exception is not caught here, so it leaves afterTextChanged and propagates to
            // whatever dispatched the text change.
            throw NullPointerException("测试异常！")
        } else if ("zf://logfile".equals(str, true)) {
            s?.clear()
            ZfLog.setOutType(2)
            return
        }


        // All-digit input needs at least three characters to search ("600" searches, "60" does
        // not), other input needs two ("ab" searches); shorter input, including an empty field,
        // shows the page view instead.
        if (isNumeric(str) && str.length >= 3) {
            (frag as SearchPageFragment).toSearch(str)
            return
        }
        if (!isNumeric(str) && str.length >= 2) {
            (frag as SearchPageFragment).toSearch(str)
            return
        }
        (frag as SearchPageFragment).setPageViewVisable(true)
    }

    fun isNumeric(str: String?): Boolean {
        // With matches() the pattern must cover the whole string, so only ASCII digits pass and an
        // empty string counts as numeric; the pattern is compiled anew on each call.
        val pattern: Pattern = Pattern.compile("[0-9]*")
        val isNum: Matcher = pattern.matcher(str)
        if (!isNum.matches()) {
            return false
        }
        return true
    }

    override fun onStop() {
        // Hides the keyboard before the base onStop, since initCreate forced it to stay visible.
        hideSoftKeyBoard()
        super.onStop()
    }
}
