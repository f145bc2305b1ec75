/*
 * Deprecated container screen that marks its one tab as selected and embeds an
 * ExclusiveInfoFragment in topicinfo_ft. The child gets a title flag plus the advisoryId and
 * itemName copied from this fragment's own arguments. The back icon finishes the host activity,
 * and the fragment registers itself as the AppBarLayout offset listener.
 */
package com.garvetix.tougu.ui.info.topic

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.info.exclusive.ExclusiveInfoFragment
import kotlin.math.abs

/**
 * 废弃
 */
@Deprecated("废弃")
class TopicInfoFragment : ModuleFragment(), AppBarLayout.OnOffsetChangedListener {

    override fun getContentId(): Int {
        return R.layout.fragment_topicinfo
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initPager()
    }

    private fun initPager() {
        requireView().findViewById<View>(R.id.topicinfo_tab_vw).isSelected = true
        requireView().findViewById<TextView>(R.id.topicinfo_tab_tv).isSelected = true
        (requireView().findViewById<AppBarLayout>(R.id.topicinfo_appbar)).addOnOffsetChangedListener(
            this
        )
        val contentFragment = ExclusiveInfoFragment()
        contentFragment.arguments = Bundle().apply {
            putBoolean("isShowTitle", true)
            // A missing itemName is forwarded as null.
            putString("itemName", arguments?.getString("itemName"))
            // Missing arguments make the !! throw; arguments present without advisoryId give 0.
            putInt("advisoryId", arguments?.getInt("advisoryId", 0)!!)
        }
        // replace keeps a single child in topicinfo_ft; commit is applied asynchronously, not
        // before this method returns.
        childFragmentManager.beginTransaction().replace(R.id.topicinfo_ft, contentFragment)
            .commit()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            // When the fragment is detached, activity is null and nothing happens.
            activity?.finish()
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        abs(verticalOffset)
    }
}
