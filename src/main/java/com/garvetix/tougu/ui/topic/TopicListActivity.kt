/*
 * Opens the topic list screen. The companion helper starts it with no extras. The activity titles
 * its bar from a string resource and uses TopicListFragment as its content.
 */
package com.garvetix.tougu.ui.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class TopicListActivity : ModuleActivity() {
    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        setTitile(R.string.topic_list_title)
    }

    override fun getFragment(): BaseFragment = TopicListFragment()

    companion object {
        fun toTopicList(context: Context?) {
            val intent = Intent(context,TopicListActivity::class.java)
            // With a null context the launch is skipped silently.
            context?.startActivity(intent)
        }
    }
}
