/*
 * Shows one lecturer's detail page by requesting that lecturer's data through LiveViewModel and
 * then placing either a team page or a single advisor page into the container, depending on
 * whether the result has a team name. The view model is obtained in initView, and initData later
 * uses it to send the request. If it is still null, the safe call skips the request and no child
 * page is shown. The child page gets this fragment's own arguments bundle.
 */
package com.garvetix.tougu.ui.media.advisor

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.DisplayUtil

class DetailUnknowFragment : ModuleFragment(){

    override fun getContentId(): Int = R.layout.fragment_teacher_detail

    private var childFragment: ModuleFragment? = null
    private var teacherInfo: LectTeacheInfo? = null
    private var icId = ""
    private var roomId = ""
    private var viewModel : LiveViewModel? = null
    override fun initView() {

        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The title bar is pushed down by the status bar height so its content sits below the
        // status bar.
        requireView().findViewById<LinearLayout>(R.id.base_title_bar).setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        icId = arguments?.getString("icId", null).toString()
        roomId = arguments?.getString("roomId", null).toString()
        httpGetTeacherDetail()

    }
    fun httpGetTeacherDetail(){
        val param: MutableMap<String, Any> = mutableMapOf()
        // The request reads icId straight from the arguments and falls back to an empty string
        // when it is missing. It does not use the icId field.
        param["icId"] = arguments?.getString("icId")?: ""
        // The first lambda makes the call, the second handles the returned lecturer info, and the
        // third only makes the back button visible.
        viewModel?.request({ it.getLecturerMsg(param) },{
            teacherInfo=it
            requireView().findViewById<LinearLayout>(R.id.base_title_bar).visibility = View.VISIBLE
            // With no lecturer info, only the title bar stays visible and no child page is
            // attached.
            if(teacherInfo==null){
                requireView().findViewById<LinearLayout>(R.id.base_title_bar).visibility = View.VISIBLE
                return@request
            }
            // A team name decides between the team page and the single advisor page
            if ((teacherInfo?.teamName).isNullOrEmpty()) {
                childFragment =
                    DetailAdvisorFragment(it)
            } else {
                childFragment = DetailTeamFragment(it)
            }
            // The child shares the same arguments bundle, so it can read icId and roomId itself.
            childFragment?.arguments = arguments
            // replace is used, so a later response swaps out the current child page instead of
            // stacking a second one.
            childFragmentManager.beginTransaction().replace(
                R.id.coach_teacher_update_fragment,
                childFragment!!
            ).commit()
        },{
            requireView().findViewById<ImageView>(R.id.base_title_back).visibility = View.VISIBLE
        })
    }
    override fun isCanShowStutus(): Boolean {
        return false
    }
}
