package com.garvetix.applibs.fragment

import android.os.Bundle

/**
 * Host and page contracts of the fragment stack: a host activity implements ISupportActivity,
 * a page ISupportFragment (its visibility to the user is tracked by a VisibleDelegate).
 */
interface ISupport {

    interface ISupportActivity

    interface ISupportFragment {
        /** Id of the view that holds this fragment. */
        var containerId: Int

        fun getVisibleDelegate(): VisibleDelegate

        /** Runs once, the first time the page becomes visible. */
        fun onLazyInitView(savedInstanceState: Bundle?)

        fun onSupportVisible()

        fun onSupportInvisible()

        fun isSupportVisible(): Boolean

        /** True when the page handled the back key itself. */
        fun onBackPressedSupport(): Boolean
    }
}
