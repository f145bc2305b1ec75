/*
 * The host fragment forwards its lifecycle and visibility callbacks here. dispatch turns them into
 * onSupportVisible and onSupportInvisible, with onLazyInitView after the first showing.
 * isSupportVisible is the last state reported. invisibleWhenLeave records that the page was not
 * visible when paused, and it is kept across recreation in the saved Bundle. isFirstVisible means
 * lazy init is still due. Each change passes down to child pages that are themselves shown.
 */
package com.garvetix.applibs.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Tells a page when it becomes visible to the user and when it stops being visible, whether by
 * resume/pause, hide/show, a ViewPager's user-visible hint or its parent's visibility. The first
 * time is posted, so that it comes after the page's initData.
 */
class VisibleDelegate(private val supportF: ISupport.ISupportFragment) {
    /**
     * The delegate's owner has to be a Fragment, or construction fails with ClassCastException.
     */
    private val fragment: Fragment = supportF as Fragment
    private var isSupportVisible = false
    private var invisibleWhenLeave = false
    private var isFirstVisible = true
    private var saveInstanceState: Bundle? = null
    private var handler: Handler? = null

    fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            saveInstanceState = savedInstanceState
            invisibleWhenLeave = savedInstanceState.getBoolean(KEY_INVISIBLE_WHEN_LEAVE)
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_INVISIBLE_WHEN_LEAVE, invisibleWhenLeave)
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        if (!invisibleWhenLeave && !fragment.isHidden && fragment.userVisibleHint) {
            val parent = fragment.parentFragment
            if (parent == null || isFragmentVisible(parent)) {
                safeDispatch(true)
            }
        }
    }

    fun onResume() {
        // The first showing is not made here; it comes from the post set up by safeDispatch.
        if (!isFirstVisible && !isSupportVisible && !invisibleWhenLeave && isFragmentVisible(fragment)) {
            dispatch(true)
        }
    }

    fun onPause() {
        if (isSupportVisible && isFragmentVisible(fragment)) {
            invisibleWhenLeave = false
            dispatch(false)
        } else {
            // Paused while already not visible, so onResume will not show it.
            invisibleWhenLeave = true
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        // Shown while not resumed: nothing is reported now, and clearing the flag lets onResume
        // report it.
        if (!hidden && !fragment.isResumed) {
            invisibleWhenLeave = false
            return
        }
        safeDispatch(!hidden)
    }

    fun onDestroyView() {
        // A new view gets onLazyInitView again, and any pending first-show post is dropped.
        isFirstVisible = true
        handler?.removeCallbacksAndMessages(null)
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (fragment.isResumed || (!fragment.isAdded && isVisibleToUser)) {
            if (!isSupportVisible && isVisibleToUser) {
                safeDispatch(true)
            } else if (isSupportVisible && !isVisibleToUser) {
                dispatch(false)
            }
        }
    }

    fun isSupportVisible(): Boolean = isSupportVisible

    private fun safeDispatch(visible: Boolean) {
        if (isFirstVisible) {
            // Before the first showing, a hide is ignored. The post reports visible only if the
            // fragment is still added.
            if (!visible) return
            val h = handler ?: Handler(Looper.getMainLooper()).also { handler = it }
            h.post { if (fragment.isAdded) dispatch(true) }
        } else {
            dispatch(visible)
        }
    }

    private fun dispatch(visible: Boolean) {
        // A page is not shown under an invisible parent, but a hide is not blocked by the parent.
        if (visible && isParentInvisible()) return
        // Repeats are dropped, so each change is reported once.
        if (isSupportVisible == visible) return
        isSupportVisible = visible
        if (visible) {
            supportF.onSupportVisible()
            if (isFirstVisible) {
                isFirstVisible = false
                supportF.onLazyInitView(saveInstanceState)
            }
        } else {
            supportF.onSupportInvisible()
        }
        if (fragment.isAdded) {
            for (child in fragment.childFragmentManager.fragments) {
                if (child is ISupport.ISupportFragment && !child.isHidden && child.userVisibleHint) {
                    child.getVisibleDelegate().dispatch(visible)
                }
            }
        }
    }

    private fun isParentInvisible(): Boolean {
        val parent = fragment.parentFragment
        // An ISupportFragment parent answers with its own reported state and a plain Fragment with
        // isVisible; having no parent counts as visible.
        return if (parent is ISupport.ISupportFragment) !parent.isSupportVisible()
        else parent != null && !parent.isVisible
    }

    private fun isFragmentVisible(f: Fragment): Boolean = !f.isHidden && f.userVisibleHint

    companion object {
        private const val KEY_INVISIBLE_WHEN_LEAVE = "fragmentation_invisible_when_leave"
    }
}
