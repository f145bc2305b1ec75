/*
 * Posts a fixed four-element list under the "topicList" key that TopicListFragment observes.
 */
package com.garvetix.tougu.ui.topic

import android.app.Application
import com.garvetix.applibs.net.BaseViewModel

class TopicViewModel(context: Application) : BaseViewModel(context) {
    fun getTopicListData() {
        val topicList: ArrayList<String> = arrayListOf("","","","")
        liveDatas?.post("topicList", topicList)
    }
}
