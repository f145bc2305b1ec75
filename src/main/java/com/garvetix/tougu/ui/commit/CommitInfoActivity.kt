/*
 * One activity serves four pages (feedback, refund, feedback history and feedback detail),
 * choosing the fragment and title from the pageType intent extra. toBack and toSuggestDetail build
 * the launching intent, getFragment stores the page type, and initCreate uses that value to index
 * the titles list.
 */
package com.garvetix.tougu.ui.commit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.R
import com.garvetix.appmodule.base.ModuleActivity

class CommitInfoActivity : ModuleActivity() {
    override fun getFragment(): BaseFragment {
        // A missing intent or extra falls back to PAGE_FEEDBACK, and any unmatched value also gets
        // the feedback fragment.
        pageType = intent?.getIntExtra("pageType", PAGE_FEEDBACK) ?: PAGE_FEEDBACK
        return when (pageType) {
            PAGE_FEEDBACK -> FeedBackFragment()
            PAGE_REFUND -> AddRefundFragment()
            PAGE_HISTORY -> HistoryFeedBackFragment()

            PAGE_HISTORY_DETAIL -> FeedBackDetailFragment()
            else -> FeedBackFragment()
        }
    }

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)

        titles = arrayListOf("帮助中心", "退款服务", "历史反馈", "问题详情")

        // Page numbers start at 1, so PAGE_REFUND (2) reads titles[1], the refund service title.
        setTitile(titles!![pageType - 1])
        // Only the feedback page gets right-hand text, but the click listener below is attached on
        // every page and always opens the history page.
        if (pageType == PAGE_FEEDBACK) {
            setRightTvText("历史反馈")
        }
        findViewById<View>(R.id.base_title_right_tv).setOnClickListener {
            toBack(this, PAGE_HISTORY)
        }
        findViewById<TextView>(R.id.base_title_right_tv).setTextColor(resources.getColor(com.garvetix.tougu.R.color.white))
    }

    private var pageType = 0


    private var titles: ArrayList<String>? = ArrayList()

    override fun onDestroy() {
        titles?.clear()
        titles = null

        super.onDestroy()
    }

    companion object {
        const val PAGE_FEEDBACK = 1

        const val PAGE_REFUND = 2


        const val PAGE_HISTORY = 3
        const val PAGE_HISTORY_DETAIL = 4
        fun toBack(context: Context?, pageType: Int) {
            val intent = Intent(context, CommitInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            // NEW_TASK lets these launchers start the activity from a context that is not an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }

        fun toSuggestDetail(context: Context?, suggestId: Int, pageType: Int) {
            val intent = Intent(context, CommitInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            // Same as toBack, plus suggestId, with pageType chosen by the caller instead of fixed.
            intent.putExtra("suggestId", suggestId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }
    }
}
