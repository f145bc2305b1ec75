/*
 * Acts on an entry chosen in the more-options dialog, matched by its integer type code. It reaches
 * the fragment through the owning MoreButtonClickListener. An entry either flips the fragment's
 * teacher-only, small-window or background-play flag, changes the page theme, or opens the chat
 * paper page. Type 2 opens it in search mode, and any code not matched opens it in find mode. The
 * small-window and background-play toggles are saved with SpUtils under fixed keys. When the host
 * is LiveVideoActivity, both current flags are passed to it together.
 */
package com.garvetix.tougu.ui.media.live

import android.os.Build
import com.garvetix.applibs.until.SpUtils
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.dialog.LiveChatMoreDialog
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatActivity
import com.garvetix.tougu.weiget.vedio.floatVp.utils.PermissionListener
import com.garvetix.tougu.weiget.vedio.floatVp.utils.Util

class MoreItemClickListener internal constructor(private val owner: MoreButtonClickListener) : LiveChatMoreDialog.OnItemClickListener {
    override fun onCLick(type: Int) {
        // Type 1 switches between teacher-only and all messages, changing the message filter
        // before updating the flag.
        if (type == 1){
            // 只看老师
            if (!owner.fragment.isShowTeacher){
                //只看老师
                owner.fragment.changeMsgType(owner.fragment.MSG_TYPE_TEACHER)
                owner.fragment.isShowTeacher = true
            } else {
                //看所有信息
                owner.fragment.changeMsgType(owner.fragment.MSG_TYPE_ALL)
                owner.fragment.isShowTeacher = false
            }
        } else if (type == 2){
            // 聊天纸条
            LiveChatPaperActivity.toLivePaper(owner.fragment.context, LiveChatPaperActivity.PAGE_SEARCH, owner.fragment.columnId ?: "")

        } else if (type == 5){
            // 切换页面主题
            owner.fragment.onPageThemeChange(false, false)
        } else if (type == 6){
            // 切换页面主题
            owner.fragment.onPageThemeChange(true, false)
        } else if (type == 7){
            // 小窗
            if (!owner.fragment.isSmallPlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Util.hasPermission(owner.fragment.requireActivity())) {
                // The overlay permission is requested only when turning the small window on, on
                // API 23 or newer, and only if it is not already granted; every other case toggles
                // directly in the else branch.
                FloatActivity.request(owner.fragment.requireActivity(), object : PermissionListener{
                    override fun onSuccess() {
                        // The flag is inverted, and this path starts only while it was false, so a
                        // granted request makes it true.
                        owner.fragment.isSmallPlay = !owner.fragment.isSmallPlay
                        SpUtils.encode("Live_isSmallPlay", owner.fragment.isSmallPlay)
                        if (owner.fragment.activity is LiveVideoActivity){
                            (owner.fragment.activity as LiveVideoActivity).changeSmallBackPlay(owner.fragment.isSmallPlay, owner.fragment.isBackPlay)
                        }
                    }

                    override fun onFail() {
                        // On denial the flag is reset to false and the dialog's switch is restored
                        // only while optDialog exists; the toast shows either way.
                        if (owner.fragment.optDialog != null){
                            // 还原切换状态
                            owner.fragment.isSmallPlay = false
                            owner.fragment.optDialog?.reSetSmallWindow()
                        }
                        ToastUtils.toast(owner.fragment.requireContext(), "未开启小窗权限")
                    }

                })
            } else {
                owner.fragment.isSmallPlay = !owner.fragment.isSmallPlay
                SpUtils.encode("Live_isSmallPlay", owner.fragment.isSmallPlay)
                if (owner.fragment.activity is LiveVideoActivity){
                    (owner.fragment.activity as LiveVideoActivity).changeSmallBackPlay(owner.fragment.isSmallPlay, owner.fragment.isBackPlay)
                }
            }
        } else if (type == 8){
            // 后台播放
            owner.fragment.isBackPlay = !owner.fragment.isBackPlay
            SpUtils.encode("Live_isBackPlay", owner.fragment.isBackPlay)
            if (owner.fragment.activity is LiveVideoActivity){
                (owner.fragment.activity as LiveVideoActivity).changeSmallBackPlay(owner.fragment.isSmallPlay, owner.fragment.isBackPlay)
            }
        } else {
            // 跳转直播纸条
            LiveChatPaperActivity.toLivePaper(owner.fragment.context, LiveChatPaperActivity.PAGE_FIND, owner.fragment.columnId ?: "")
        }
    }

}
