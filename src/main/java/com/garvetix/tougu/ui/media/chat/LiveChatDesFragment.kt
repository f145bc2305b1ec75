/*
 * Shows the intro header of a live chat room and hosts a LiveDesFragment below it for the column
 * description and disclaimers. initData wires the header click and adds the describe fragment
 * through the activity's FragmentManager. setInfo later fills the header from a ChatLiveRoomInfo
 * and passes text on to that same describe fragment. The room info is shared state: setInfo must
 * run before the header is clicked, because the click handler reads the lateinit field. setInfo
 * also needs the view to exist, since every lookup goes through requireView(). The web hooks
 * inherited from ModuleWebFragment are left empty, apart from supplying a MyWebView.
 */
package com.garvetix.tougu.ui.media.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.view.MyWebView
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleWebFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.comm.LiveDesFragment

class LiveChatDesFragment : ModuleWebFragment() {
    /**
     * Set only by setInfo. Reading it earlier, as the header click handler does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatLiveRoomInfo: ChatLiveRoomInfo
    private val callBackData: Any = CallBackData.EMPTY_CALLBACK
    /**
     * Null until initData runs, then holds the activity's FragmentManager rather than
     * childFragmentManager.
     */
    var fm: FragmentManager? = null
    private var describeFragment: LiveDesFragment = LiveDesFragment(false)
    override fun getContentId(): Int {
        return R.layout.fragment_live_chat_intro
    }

    override fun getCallBackData(): Any? {
        return callBackData
    }

    override fun initView() {
        setShowResume(true)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Clicking the header opens the lecturer's detail page, if the room has a lecturer
        RxView.clicks(requireView().findViewById<LinearLayout>(R.id.live_vedio_web_top))
            ?.subscribe {
                // When there is no lecturer, as in the column branch of setInfo, the click does
                // nothing.
                if (null != chatLiveRoomInfo.columnLecturerInfo) {
                    AdvisorDetailActivity.toLiveInfo(
                        context, "" + chatLiveRoomInfo.columnLecturerId,
                        chatLiveRoomInfo.columnId.toString() ?: "0"
                    )
                }
            }
        // The describe fragment goes through the activity's manager, not childFragmentManager. It
        // is added only when it is not already added, as re-adding the same instance throws.
        fm = requireActivity().getSupportFragmentManager()
        if (!describeFragment.isAdded) {
            val transaction: FragmentTransaction = fm!!.beginTransaction()
            transaction.add(R.id.live_vedio_describe_container, describeFragment)
            transaction.commit()
        }
    }

    override fun getShowWeb(): WebView? {
        // Returns a new MyWebView built on the application context on every call, not on the
        // fragment's context.
        return MyWebView(requireContext().applicationContext)
    }

    override fun dealurl(url: String, url_para: Map<String, String>?) {
    }


    override fun showWeb(wv: WebView) {
    }


    fun setInfo(chatLiveRoomInfo: ChatLiveRoomInfo) {
        this.chatLiveRoomInfo = chatLiveRoomInfo
        val teacher = chatLiveRoomInfo.columnLecturerInfo
        // A lecturer takes precedence: the header shows the lecturer's avatar, name, description
        // and tag, and makes iv_right visible. For example, an empty tag hides tv_label instead of
        // showing a blank label.
        if (teacher != null) {
            SimpleLoader.loadImage(
                requireView().findViewById<View>(R.id.live_chat_web_head) as AppImageView,
                teacher.avatar,
                true,
                R.mipmap.header_fail
            )
            (requireView().findViewById<View>(R.id.live_chat_web_name) as TextView).text =
                teacher.name
            (requireView().findViewById<View>(R.id.live_chat_web_num) as TextView).text =
                teacher.desc
            (requireView().findViewById<View>(R.id.tv_label) as TextView).text = teacher.tag
            (requireView().findViewById<View>(R.id.tv_label) as TextView).visibility =
                if (!TextUtils.isEmpty(teacher.tag)) View.VISIBLE else View.GONE
            (requireView().findViewById<View>(R.id.iv_right) as ImageView).visibility = View.VISIBLE
        } else {
            // Without a lecturer, the column's own icon, name and intro fill the same views and
            // the tag is hidden. iv_right is not touched here, so it keeps whatever visibility it
            // already had.
            SimpleLoader.loadImage(
                requireView().findViewById<View>(R.id.live_chat_web_head) as AppImageView,
                chatLiveRoomInfo.columnIcon,
                true,
                R.mipmap.header_fail
            )
            (requireView().findViewById<View>(R.id.tv_label) as TextView).visibility = View.GONE
            (requireView().findViewById<View>(R.id.live_chat_web_name) as TextView).text =
                chatLiveRoomInfo.columnName
            (requireView().findViewById<View>(R.id.live_chat_web_num) as TextView).text =
                chatLiveRoomInfo.columnIntro
        }
        // Runs after either branch, so the describe fragment gets the column info and disclaimers
        // whether or not the room has a lecturer.
        describeFragment.setMyData(
            chatLiveRoomInfo.columnInfo,
            chatLiveRoomInfo.disclaimers
        )
    }
}
