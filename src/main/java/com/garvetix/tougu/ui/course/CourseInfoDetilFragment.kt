/*
 * Shows the course detail layout as a fragment that adds nothing to the base class's data setup
 * and answers false to isCanShowStutus.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R

class CourseInfoDetilFragment : ModuleFragment() {


    private val contentId = R.layout.fragment_courseinfo_detil

    override fun getContentId(): Int {
        return contentId
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
