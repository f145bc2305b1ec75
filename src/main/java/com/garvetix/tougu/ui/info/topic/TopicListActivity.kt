/*
 * Topic list screen: after base setup it sets its title from resources and supplies
 * TopicListFragment as its content; toTopicList starts it and does nothing for a null context.
 */
package com.garvetix.tougu.ui.info.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

/**
 * 专题-列表
 */
class TopicListActivity : ModuleActivity() {

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        setTitile(R.string.topic_list_title)
    }

    override fun getFragment(): BaseFragment {
        return TopicListFragment()
    }

    companion object {
        fun toTopicList(context: Context?) {
            context?.startActivity(Intent(context, TopicListActivity::class.java))
        }
    }
}
