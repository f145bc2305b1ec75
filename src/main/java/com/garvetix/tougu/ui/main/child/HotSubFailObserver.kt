/*
 * Receives hot-subscription load errors and ignores them, so no row is inserted.
 */
package com.garvetix.tougu.ui.main.child

import androidx.lifecycle.Observer
import com.garvetix.applibs.net.ApiException

object HotSubFailObserver :Observer<ApiException?>{
    override fun onChanged(t: ApiException?) {
        
    }

}
