/*
 * Receives follow errors and ignores them, changing no state or view.
 */
package com.garvetix.tougu.ui.main.child

import androidx.lifecycle.Observer
import com.garvetix.applibs.net.ApiException

object FollowErrorObserver :Observer<ApiException?>{
    override fun onChanged(t: ApiException?) {
        
    }

}
