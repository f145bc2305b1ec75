/*
 * Shows the signed-in user's account page (avatar, nickname, account id, masked phone number,
 * WeChat binding and password state) and starts the actions that change them. initData first
 * obtains SelfViewModel and subscribes to its keyed LiveData results, then wires the click
 * handlers, so selfViewModel exists before any click can reach it. Clicks call view-model
 * requests, and the observers store the outcome through the setter helpers and then call
 * updatePageView, which redraws everything from those stored values. WeChat binding is split
 * across calls: a non-empty "code" preference is sent on each resume until a success or failure
 * observer removes it. Logout runs loginOut2 and then loginOut before clearing local state.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garvetix.applibs.dialog.ActionSheetDialog
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.GlideEngine
import com.garvetix.applibs.until.PicListener
import com.garvetix.applibs.until.PictureSeleUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.account.login.Login
import com.garvetix.tougu.ui.account.login.UserActionActivity
import com.garvetix.tougu.utils.RongIMhHelper
import com.garvetix.tougu.weiget.dialog.ChangeHeadDialog
import com.garvetix.tougu.weiget.dialog.ExitDialog
import com.garvetix.tougu.weiget.dialog.comm.DefaultDialog
import io.rong.imkit.RongIM

class AccountInfoFragment : ModuleFragment(){
    override fun getContentId(): Int = R.layout.fragment_account_info
    override fun isCanShowStutus(): Boolean = false

    private var actionDialog : ActionSheetDialog? = null
    private var weixinApi : IWXAPI? = null
    private var selfViewModel : SelfViewModel? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        initPageView()
    }

    override fun onResume() {
        super.onResume()
        updatePageView()
        // The bind request repeats on every resume while "code" is present, since only the
        // bindWeChat success observer and BindWeChatFailObserver remove it.
        val code = PreferenceUtil.getPreferenceByKey("code")
        if (!code.isNullOrEmpty()){
            httpWeiXinBind(code)
        }
    }

    /**
     * Kept in a field so onActivityResult can forward the picker result and onPick can call
     * getFilePath on the same instance.
     */
    var pictureSeleUtils  : PictureSeleUtils? = null
    private fun httpWeiXinBind(code : String?){
        val map  =mutableMapOf<String,Any>()
        map["acChannel"] = 2
        map["code"] = code ?: ""
        selfViewModel?.bindWeChat(map)
    }

    /**
     * Holds the path chosen in onPick until the upDataAvatar observer stores it as the new avatar.
     */
    private var imagePath = ""


    private fun initHttp() {
        selfViewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        setBaseUpdata(selfViewModel)
        selfViewModel?.get<Result<Boolean>>("upDataAvatar")?.observe(this, Observer<Result<Boolean>>{
            if (it.status == 200){
                setAvatar(this,imagePath)
                RongIMhHelper.getHelper()?.setUserInfo()
                // Only touches the view and shows the toast while the fragment is still attached,
                // because the result can arrive after the user left the page.
                if (!isDetached){
                    GlideEngine.createGlideEngine()?.loadImage(requireContext(), getAvatar(this),requireView().findViewById<AppImageView>(R.id.account_info_head))
                    toast(getString(R.string.change_success))
                }


            }
        })

        // Shared observer object; clearing "code" on failure stops onResume from sending the same
        // failed code again.
        selfViewModel?.get<ApiException?>("bindWeChatFail")?.observe(this, BindWeChatFailObserver )

        selfViewModel?.get<Result<Boolean>>("bindWeChat")?.observe(this, Observer<Result<Boolean>>{
            if (it.status == 200){
                PreferenceUtil.removePreferenceByKey("code")
                setBindWeChat(this,true)
                toast("微信绑定成功")
                updatePageView()
            }
        })

        selfViewModel?.get<ApiException>("unbindWeChatFail")?.observe(this, Observer<ApiException>{
            DefaultDialog(requireContext(),"温馨提示","该微信已绑定过手机号，请更换手机号重新登陆","","我知道呢").show()
        })

        selfViewModel?.get<Result<Boolean>>("unbindWeChat")?.observe(this, Observer<Result<Boolean>>{
            if (it.status == 200){
                setBindWeChat(this,false)
                toast("微信解绑成功")
                updatePageView()
            }
        })


        selfViewModel?.get<ApiException>("loginOut2Fail")?.observe(this, Observer<ApiException>{
            toast("退出失败")
        })

        // First step of logout: only a 200 from loginOut2 leads to the loginOut request, which
        // carries the stored phone number.
        selfViewModel?.get<Result<Any>>("loginOut2")?.observe(this, Observer<Result<Any>>{
            if (it.status == 200){
                val map =  mutableMapOf<String, Any>()
                map["phoneNumber"] =  getLoginPhoneNumber(this)
                selfViewModel?.loginOut(map)
            }
        })

        selfViewModel?.get<Result<Boolean>>("loginOut")?.observe(this, Observer<Result<Boolean>>{
            if (it.status == 200){
                toast(getString(R.string.login_out_success))
                AppKeyCons.UNREAD_MESSAGE = 0
                AppKeyCons.LOGIN_STATE = true
                AppKeyCons.LOGIN_HOME_STATE = true
                AppKeyCons.LOGIN_MAIN_STATE = true
                // The umeng token is written back after clearAllPreferen, so it is the one stored
                // value that survives logout; reversing these two lines would erase it.
                PreferenceUtil.clearAllPreferen()
                setKingAuth(this,false)
                PreferenceUtil.putPreference("umeng", AppKeyCons.UMENG_TOKEN)
                RongIM.getInstance().logout()
                activity?.finish()
                Login.onLogoutApp()
            }
        })
    }

    private fun initPageView() {

        requireView().findViewById<LinearLayout>(R.id.account_info_head_linear).setOnAntiShakeClickListener {
            // On API 33 and above READ_MEDIA_IMAGES is requested and below it
            // READ_EXTERNAL_STORAGE, each with its own prompt texts and a lambda that opens the
            // photo dialog.
            if (Build.VERSION.SDK_INT >= 33) {
                checkAlbum(
                    Manifest.permission.READ_MEDIA_IMAGES, "示例应用申请获取相册权限", "在下方弹窗中选择允许后，你可以在应用" +
                            "内使用头像修改功能。", "提示", "无法选择头像，请授予应用【相册】权限"
                ) {
                    showSelectPhotoDialog()

                }
            } else {
                checkAlbum(
                    Manifest.permission.READ_EXTERNAL_STORAGE, "示例应用申请获取存储权限", "在下方弹窗中选择允许后，你可以在应用" +
                            "内使用头像修改功能。", "提示", "无法选择头像，请授予应用【读写手机存储】权限"
                ) {
                    showSelectPhotoDialog()

                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.account_info_name_linear).setOnAntiShakeClickListener {
            UserSelfInfoActivity.toSelf(context, UserSelfInfoActivity.PAGE_EDIT_NAME)
        }

        requireView().findViewById<TextView>(R.id.account_info_copy).setOnAntiShakeClickListener {
            val clipboard =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Label", requireView().findViewById<TextView>(R.id.account_info_acid).text)
            clipboard?.setPrimaryClip(clip)

            toast("已复制")
        }

        requireView().findViewById<LinearLayout>(R.id.account_info_tel_linear).setOnAntiShakeClickListener {
            // Opens the bind-phone page only while no phone number is stored; a bound number makes
            // the row do nothing.
            if (!isBindMobile()) {
                UserSelfInfoActivity.toSelf(context, UserSelfInfoActivity.PAGE_BIND_PHONE)
            }

        }

        requireView().findViewById<LinearLayout>(R.id.account_info_bind_linear).setOnAntiShakeClickListener {
            if (!getBindWeChat(this)) {
                showDialogBindWeixin()
            } else {
                isBindMobile()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.account_info_pwd_linear).setOnAntiShakeClickListener {
            UserActionActivity.toUserAction(context, UserActionActivity.PAGE_PWD_SET)
        }

        requireView().findViewById<TextView>(R.id.account_info_out).setOnAntiShakeClickListener {
            showLoginOutDialog()
        }
    }

    /**
     * A phone number counts as bound only at 11 or more characters, for example "13812345678"
     * gives true and an empty string gives false; updatePageView relies on this check before it
     * calls substring(7, 11).
     */
    private fun isBindMobile(): Boolean {
        return getLoginPhoneNumber(this).length >= 11
    }

    private fun updatePageView() {
        // Reads everything from the stored values each time, so it is called on resume and again
        // after the bind and unbind results.
        GlideEngine.createGlideEngine()?.loadImage(requireContext(), getAvatar(this),requireView().findViewById<AppImageView>(R.id.account_info_head))

        requireView().findViewById<TextView>(R.id.account_info_name).text = getNikeName(this)
        requireView().findViewById<TextView>(R.id.account_info_acid).text = getAcId(this).toString()
        // An account id of 0 hides both the id and the copy button, and the copy button always
        // takes the id's visibility.
        requireView().findViewById<TextView>(R.id.account_info_acid).visibility = if (getAcId(this) == 0L) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.account_info_copy).visibility = requireView().findViewById<TextView>(R.id.account_info_acid).visibility
        // The first three and last four digits stay visible, so "13812345678" is shown as
        // "138****5678".
        requireView().findViewById<TextView>(R.id.account_info_tel).text = if (!isBindMobile()) {
            ""
        } else {
            "${getLoginPhoneNumber(this)?.substring(0, 3)}****${getLoginPhoneNumber(this)?.substring(7, 11)}"
        }
        requireView().findViewById<AppImageView>(R.id.account_info_tel_img).visibility = if (isBindMobile()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.account_info_unbind).visibility = if (getBindWeChat(this)) {
            View.VISIBLE
        } else {
            View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.account_info_unbind).text = if (getBindWeChat(this)) {
            "已绑定"
        } else {
            null
        }
        requireView().findViewById<TextView>(R.id.tv_has_password).text = if (getHasPwd(this)) "修改" else null
        requireView().findViewById<AppImageView>(R.id.tv_has_password_img).visibility = if (getHasPwd(this)) View.VISIBLE else View.VISIBLE

    }

    /**
     * Opens the photo dialog only when isAll is true; other calls are ignored.
     */
    override fun toSelectAction(type: Int, isAll: Boolean) {
        if (isAll) showSelectPhotoDialog()
    }

    /**
     * Dialog, then picker, then upload: confirming in ChangeHeadDialog starts PictureSeleUtils,
     * and onPick uploads only the first picked item, so an empty pick sends nothing.
     */
    fun showSelectPhotoDialog() {
        ChangeHeadDialog(requireContext(),object : ChangeHeadDialog.OnChangeHeadListener {
            override fun changeHead() {
                pictureSeleUtils = PictureSeleUtils(object : PicListener {
                    override fun onPick(path: MutableList<String>, local: MutableList<LocalMedia>) {
                        if (local.size > 0){
                            imagePath = pictureSeleUtils!!.getFilePath(path[0],local[0])
                            selfViewModel?.upDataAvatar(imagePath)
                        }

                    }

                })
                pictureSeleUtils?.toSelectImage(this@AccountInfoFragment,1, arrayListOf(),false)
            }
        }).show()

    }

    private fun showDialogUnbindWeixin() {
        if (!isBindMobile()) return
        DefaultDialog(
            requireContext(),
            "解绑微信号",
            "确定解绑微信号【微信昵称】吗？",
            "解除绑定",
            "我再想想",
            {}).show()
    }

    /**
     * Creates the WeChat API on first use and then asks for confirmation; only the confirm button
     * sends the SendAuth request.
     */
    private fun showDialogBindWeixin() {
        initWeiXin()
        ExitDialog(requireContext(),object : ExitDialog.OnChangeHeadListener{
            override fun changeHead() {
                // initWeiXin ran just before this dialog, so weixinApi is already set when confirm
                // is pressed.
                if (weixinApi!!.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    weixinApi?.sendReq(req)
                }else{
                    toast(getString(R.string.no_wechat))
                }
            }
        }).apply {
            setTitle("确认绑定微信")
        }.show()
    }

    private fun initWeiXin(){
        // Creates and registers the API only once; later calls return here and reuse it.
        if (weixinApi != null){
            return
        }
        //通过WXAPIFactory工厂获取IWXAPI的示例
        weixinApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", false)
        weixinApi?.registerApp("WECHAT_APP_ID_PLACEHOLDER")

    }

    /**
     * Confirming starts loginOut2, the first request in the two-step logout chain.
     */
    private fun showLoginOutDialog() {
        ExitDialog(requireContext(),object : ExitDialog.OnChangeHeadListener{
            override fun changeHead() {
                selfViewModel?.loginOut2()
            }
        }).show()
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results with request code 188 reach pictureSeleUtils; every other result
        // is ignored here.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                188-> pictureSeleUtils?.onActivityResult(requestCode, resultCode, data,requireContext())

            }
        }

    }

    override fun onDestroy() {
        actionDialog?.onDestroy()
        actionDialog = null
        super.onDestroy()
    }


}
