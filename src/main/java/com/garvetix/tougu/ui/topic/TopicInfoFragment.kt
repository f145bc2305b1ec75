/*
 * Shows a topic detail page whose body is a child ExclusiveInfoFragment. That child gets this
 * fragment's "itemName" and "advisoryId" arguments plus "isShowTitle" set to true. Setup runs once
 * from initData: it marks the tab indicator and label as selected, registers for app bar offset
 * changes, commits the child, and wires the back image to close the host activity.
 */
package com.garvetix.tougu.ui.topic

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.exclusive.ExclusiveInfoFragment
import kotlin.math.abs

class TopicInfoFragment() : ModuleFragment(),AppBarLayout.OnOffsetChangedListener {
    override val contentId: Int = R.layout.fragment_topicinfo

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPager()
    }

    private fun initPager() {
        requireView().findViewById<View>(R.id.topicinfo_tab_vw).apply {
            isSelected = true
        }
        requireView().findViewById<TextView>(R.id.topicinfo_tab_tv).apply {
            isSelected = true
        }
        // Passing this means onOffsetChanged below is called each time the app bar scrolls or
        // collapses.
        requireView().findViewById<AppBarLayout>(R.id.topicinfo_appbar).addOnOffsetChangedListener(this)
        val fragment = ExclusiveInfoFragment()
        val bundle = Bundle()
        bundle.putBoolean("isShowTitle",true)
        bundle.putString("itemName",arguments?.getString("itemName"))
        // The arguments must be set before initData runs, because !! throws if they are null. A
        // missing "advisoryId" key is passed on as 0.
        bundle.putInt("advisoryId",arguments?.getInt("advisoryId",0)!!)
        fragment.arguments = bundle
        val beginTransaction = childFragmentManager.beginTransaction()
        // Using replace rather than add means any fragment already in the container is swapped out
        // instead of stacked under the new one.
        beginTransaction.replace(R.id.topicinfo_ft, fragment)
        // The commit is asynchronous, so the child is attached only when the fragment manager runs
        // its pending transactions.
        beginTransaction.commit()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            // Once the fragment is detached, activity is null and the click does nothing.
            activity?.finish()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        abs(verticalOffset)
    }

    override fun isCanShowStutus(): Boolean = false

}
