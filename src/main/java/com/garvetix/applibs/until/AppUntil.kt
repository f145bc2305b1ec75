package com.garvetix.applibs.until

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object AppUntil {

    /** The view model of type cls that belongs to activity (made on first use). */
    fun <T : ViewModel> obtainViewModel(activity: FragmentActivity, cls: Class<T>): T {
        return ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))[cls]
    }

    /** The view model of type cls that belongs to fragment (made on first use). */
    fun <T : ViewModel> obtainViewModel(fragment: Fragment, cls: Class<T>): T {
        return ViewModelProvider(fragment, ViewModelProvider.AndroidViewModelFactory.getInstance(fragment.requireActivity().application))[cls]
    }

    /** True for null, empty or blank text. */
    fun isStrNull(str: String?): Boolean = str.isNullOrBlank()
}
