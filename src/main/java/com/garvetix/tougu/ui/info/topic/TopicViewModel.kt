/*
 * Posts a fixed four-element list under the topicList key each time getTopicListData is called,
 * which TopicListFragment observes.
 */
package com.garvetix.tougu.ui.info.topic

import android.app.Application
import com.garvetix.applibs.net.BaseViewModel

class TopicViewModel(application: Application) : BaseViewModel(application) {

    fun getTopicListData() {
        getLiveData().post("topicList", arrayListOf("", "", "", ""))
    }

}
