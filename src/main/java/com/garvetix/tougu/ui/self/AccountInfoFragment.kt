/*
 * Shows the signed-in user's account screen: nickname, account id, masked phone number, avatar,
 * and whether a password and WeChat are set up. It also handles avatar changes, WeChat binding and
 * logout through a SelfViewModel. Each server reply arrives as LiveData looked up by a string key,
 * and initData attaches the observers before any request is made. Logout takes two steps: the
 * "loginOut2" reply triggers loginOut, and only a successful "loginOut" reply clears local state.
 * The WeChat code is read back from preferences in onResume and sent for binding.
 */
package com.garvetix.tougu.ui.self

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.dialog.ActionSheetDialog
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppLog
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.GlideEngine
import com.garvetix.applibs.until.PicListener
import com.garvetix.applibs.until.PictureSeleUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.dialog.ChangeHeadDialog
import com.garvetix.tougu.dialog.ExitDialog
import com.garvetix.tougu.ui.login.UserActionActivity
import com.garvetix.tougu.utils.GetImgUrl
import com.garvetix.tougu.utils.RongIMhHelper
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.fragment_account_info.*

class AccountInfoFragment : ModuleFragment(), PicListener {
    override val contentId: Int = R.layout.fragment_account_info
    private var actionDialog: ActionSheetDialog? = null
    private var selfViewModel: SelfViewModel? = null
    // Path of the most recent avatar upload; the "upDataAvatar" observer reads it back on success
    // to save it with setAvatar.
    private var imagePath: String = ""

    private var selectPaths: MutableList<LocalMedia>? = null
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initAction()

        if (!nikeName.isNullOrEmpty())
            account_info_name.text = nikeName

        account_info_acid.text = "" + acId
        if (hasPwd) {
            tv_has_password.text = "已设置"
        } else {
            tv_has_password.text = "未设置"
        }

        if (bindWeChat) {
            account_info_bind.text = getString(R.string.bind)
        } else {
            account_info_bind.text = getString(R.string.not_bind)
        }

        // Masks the middle digits, e.g. "13812345678" becomes "138****5678". Numbers shorter than
        // 11 characters leave the label as it is here, and characters after index 10 are dropped.
        if (loginPhoneNumber.length >= 11) {
            account_info_tel.text =
                "${loginPhoneNumber.substring(0, 3)}****${loginPhoneNumber.substring(
                    7,
                    11
                )}"
        }

        // Created after initAction has set up the click listeners, which is why the handlers reach
        // the view model through safe calls.
        selfViewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        setBaseUpdata(selfViewModel)

        selfViewModel?.get("loginOut")?.observe(this,
            Observer<Result<Boolean>> {
                if (it.status == 200) {
                    //退出成功
                    toast(getString(R.string.login_out_success))
                    AppKeyCons.UNREAD_MESSAGE = 0
                    AppKeyCons.LOGIN_STATE = true
                    AppKeyCons.LOGIN_HOME_STATE = true
                    AppKeyCons.LOGIN_MAIN_STATE = true
                    PreferenceUtil.clearAllPreferen()
                    setKingAuth(this, false)
                    // Runs after clearAllPreferen so that the "umeng" token survives the wipe of
                    // every other preference.
                    PreferenceUtil.putPreference("umeng", AppKeyCons.UMENG_TOKEN)
                    RongIM.getInstance().logout()
                    activity?.finish()
                }
            })

        selfViewModel?.get("loginOut2")?.observe(this,
            Observer<Result<Any>> {
                if (it.status == 200) {
                    // The second logout step runs only after the first call returns 200 and sends
                    // the current login phone number.
                    val map: MutableMap<String, Any> = mutableMapOf()
                    map["phoneNumber"] = loginPhoneNumber
                    selfViewModel?.loginOut(map)
                }
            })

        selfViewModel?.get("loginOut2Fail")?.observe(this,
            Observer<ApiException> {
                toast("退出失败")
            })

        selfViewModel?.get("bindWeChat")?.observe(this,
            Observer<Result<Boolean>> {
                if (it.status == 200) {
                    // "code" is removed on success and on failure, so onResume does not send the
                    // same code for binding again.
                    PreferenceUtil.removePreferenceByKey("code")
                    account_info_bind.text = getString(R.string.bind)
                    toast(getString(R.string.bind_success))
                }
            })

        selfViewModel?.get("bindWeChatFail")?.observe(this,
            Observer<ApiException> {
                PreferenceUtil.removePreferenceByKey("code")
            })

        selfViewModel?.get("upDataAvatar")?.observe(this,
            Observer<Result<Boolean>> {
                if (it.status == 200) {
                    //更改头像成功
                    setAvatar(this, imagePath)
                    RongIMhHelper.getHelper().setUserInfo()
                    this.context?.let { it1 ->
                        GlideEngine.createGlideEngine()
                            ?.loadImage(
                                it1,
                                avatar,
                                account_info_head
                            )
                    }
                    toast(getString(R.string.change_success))
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (!nikeName.isNullOrEmpty())
            account_info_name.text = nikeName
        // Unlike initData, a number shorter than 11 characters is shown in full here instead of
        // leaving the old text.
        account_info_tel.text = if (loginPhoneNumber.length >= 11)
            "${loginPhoneNumber.substring(0, 3)}****${loginPhoneNumber.substring(7, 11)}"
        else loginPhoneNumber
        this.context?.let {
            GlideEngine.createGlideEngine()?.loadImage(
                it,
                avatar,
                account_info_head
            )
        }

        // Any value stored under "code" by the time the screen resumes is sent as a WeChat bind
        // request with acChannel 2, and the bind observers then remove it.
        val code: String = PreferenceUtil.getPreferenceByKey("code")
        if (!code.isNullOrEmpty()) {
            val map: MutableMap<String, Any> = mutableMapOf()
            map["acChannel"] = 2
            map["code"] = code
            selfViewModel?.bindWeChat(map)
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private fun initAction() {
        // Every tap target uses the anti-shake listener, so repeated fast taps do not open
        // duplicate dialogs or screens.
        account_info_out.setOnAntiShakeClickListener {
            showLoginOutDialog()
        }

        account_info_head_linear.setOnAntiShakeClickListener {
            getPerssionAction()
        }

        account_info_name_linear.setOnAntiShakeClickListener {
            // Opens the nickname editor; onResume refreshes the name label when the user comes
            // back.
            UserSelfInfoActivity.toSelf(this.context, 3)
        }

        account_info_bind_linear.setOnAntiShakeClickListener {
            showBindWXDialog()
        }

        account_info_pwd_linear.setOnAntiShakeClickListener {
            UserActionActivity.toUserAction(this.context, 4)
        }

        account_info_tel_linear.setOnAntiShakeClickListener {
        }

        // Copies the account id as currently displayed in the label, not the acId value itself.
        account_info_copy.setOnAntiShakeClickListener {
            val cmb: ClipboardManager? =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val mClipData = ClipData.newPlainText(
                "Label",
                account_info_acid.text
            )
            cmb?.setPrimaryClip(mClipData)
            toast("已复制")
        }

    }

    // The type argument is ignored, and the photo dialog opens only when isAll is true.
    override fun toSelectAction(type: Int, isAll: Boolean) {
        if (isAll) {
            showSelectPhotoDialog()
        }
    }

    private fun showSelectPhotoDialog() {
        ChangeHeadDialog(requireContext(), object : ChangeHeadDialog.OnChangeHeadListener {
            override fun changeHead() {
                // A fresh list is built and filled from selectPaths (when non-null), then given to
                // the picker as its starting selection.
                val selectList: MutableList<LocalMedia> = mutableListOf()
                selectPaths?.let {
                    selectList.addAll(it)
                }
                PictureSeleUtils(this@AccountInfoFragment).toSelectImage(
                    this@AccountInfoFragment,
                    1,
                    selectList
                )
            }
        }).show()
    }

    private fun showLoginOutDialog() {
        ExitDialog(requireContext(), object : ExitDialog.OnChangeHeadListener {
            override fun changeHead() {
                // Only starts the first logout call; the observers in initData finish the
                // sequence.
                selfViewModel?.loginOut2()
            }
        }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 188 with RESULT_OK is acted on; other results and cancellations are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {
                        AppLog.log(media.path)
                        this.context?.let {
                            GlideEngine.createGlideEngine()?.loadImage(
                                it,
                                media.path,
                                account_info_head
                            )
                        }
                        // Prefers the compressed file, then a path resolved from the media URI,
                        // and finally an empty string. With several selected items, each is
                        // uploaded in turn and imagePath keeps the last one.
                        imagePath = media.compressPath
                            ?: GetImgUrl().getRealPathFromURI(
                                requireContext(),
                                Uri.parse(media.path)
                            ) ?: ""

                        selfViewModel?.upDataAvatar(imagePath)
                    }
                }
            }
        }
    }

    private var api: IWXAPI? = null
    // The WeChat API object is created and registered each time this dialog opens, before the
    // confirm callback uses it.
    private fun showBindWXDialog() {
        regToWx()

        ExitDialog(requireContext(), object : ExitDialog.OnChangeHeadListener {
            override fun changeHead() {
                if (!(api?.isWXAppInstalled)!!) {
                    toast(getString(R.string.no_wechat))
                } else {
                    // send oauth request
                    val req: SendAuth.Req =
                        SendAuth.Req()
                    // On confirm, asks the installed WeChat app for user-info authorization;
                    // without WeChat, only a toast is shown.
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api?.sendReq(req)
                }
            }
        }).apply {
            show()
            setTitle("确认绑定微信")
        }
    }

    private fun regToWx() {
        api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun onDestroy() {
        // Releases the action sheet before the base class tears the fragment down.
        actionDialog?.onDestroy()
        actionDialog = null
        super.onDestroy()
    }

    // Only previews the first picked path in the header image; no upload starts here.
    override fun onPick(path: MutableList<String>, local: MutableList<LocalMedia>) {
        AppLog.log(local[0].toString())
        if (path.size > 0) {
            this.context?.let {
                GlideEngine.createGlideEngine()?.loadImage(
                    it,
                    path[0],
                    account_info_head
                )
            }
        }
    }
}
