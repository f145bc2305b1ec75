/*
 * Applies one page of feed items to the fragment. A non-empty page goes to the adapter, triggers
 * the hot-subscription request when it is page 1, and has its height measured after layout. An
 * empty page 1 shows the empty view and reports that view's height instead.
 */
package com.garvetix.tougu.ui.main.child

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.data.GuangData
import com.garvetix.tougu.R

class GuangListObserver(private val fragment: ChildGuangFragment):Observer<List<GuangData>> {
    override fun onChanged(value: List<GuangData>?) {
        fragment.hasAuth = true

        // Hides the no-access view that an earlier getGuangListNoAuth result may have shown.
        fragment.requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.GONE
        if (value != null && value.size > 0) {
            if (fragment.pageNum == 1) {
                fragment.viewModel?.getHotSub()
            }
            fragment.requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE

            fragment.getRefreshLoad()?.pageIndex
            // After the rows reach the adapter, a one-shot GuangLayoutListener reads the scroll
            // range once the new layout exists, because that range is not final before then.
            fragment.setAdapterList(fragment.pageNum,value)

            //1，获取view的viewTreeObserver
            val viewTreeObserver = fragment.getBaseRv()?.viewTreeObserver
            //2，注册listener的回调
            viewTreeObserver?.addOnGlobalLayoutListener(GuangLayoutListener(fragment))

        } else {
            // An empty page after page 1 changes no views; only the refresh state is completed.
            if (fragment.pageNum == 1) {
                fragment.requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                    View.VISIBLE

                // UNSPECIFIED specs give the empty view's wrapped height without waiting for
                // layout.
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
                fragment.height = fragment.requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight
                if (!fragment.isfirst) {
                    fragment.onHeightChange?.changeHeight(fragment.height, fragment.position)
                }
                fragment.isfirst = false
            }

        }
        // Runs for every result, empty or not.
        fragment.refreshComplete()
    }

}
