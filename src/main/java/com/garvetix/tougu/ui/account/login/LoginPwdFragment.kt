/*
 * Runs a password login screen. It wires the input fields, the clear buttons, a show-password
 * toggle and a dropdown of recent accounts, then sends the account and password through
 * LoginViewModel. initData must run first: it calls initPageView to register the listeners and
 * initHttp to create viewModel. A successful login stores the token and chains into
 * httpGetUserInfo, which updates the recent-account list, reports behavior events and saves the
 * user. accountPopList is loaded from storage in initData and shown by the adapter that
 * showAccountPop builds on first use.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LoginData
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.ToastUtils
import org.json.JSONObject

/**
 * 密码登录
 */
class LoginPwdFragment : ModuleFragment() {

    /**
     * Layout resource handed to the base fragment through getContentId.
     */
    private val contentId: Int = R.layout.fragment_pwd_login
    override fun getContentId(): Int {
        return contentId
    }

    /**
     * Recent accounts, newest first, capped at three after each successful login and persisted as
     * a JSON array under "user_login_accounts_json".
     */
    private var accountPopList = mutableListOf<String>()
    private var accountAdapter: SimpleBaseAdapter<String>? = null
    /**
     * Stays null until initHttp runs. Every request uses a safe call on it, so a request made
     * before then is silently skipped.
     */
    private var viewModel: LoginViewModel? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // Called before any view is wired.
        Login.loginAppInitData()

        // The title bar loses its background, and both it and the login group are pushed down by
        // the status bar height.
        requireView().findViewById<LinearLayout>(R.id.base_title_bar).apply {
            background = null
            setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        }
        requireView().findViewById<RelativeLayout>(R.id.loginGp).apply {
            setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        }
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }

        // Listeners are registered before viewModel exists, which is harmless because requests
        // only start from a button click.
        initPageView()
        initHttp()

        requireView().findViewById<TextView>(R.id.agreeTxt).apply {
            text = Login().getLoginAgreements(requireContext())
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Debug builds prefill the account (one of two values, depending on Apps.isHttpTest), fill
        // the password and tick the agreement box, so the click checks pass at once.
        if (Apps.isDebug()) {
            requireView().findViewById<EditText>(R.id.et_phone_number).setText(if (Apps.isHttpTest()) "10000000001" else "10000000002")
            requireView().findViewById<EditText>(R.id.et_password).setText("TEST_PASSWORD")
            requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked = true
        }

        // Restores saved accounts in stored order, which httpGetUserInfo writes newest first. A
        // missing or empty string leaves the list empty.
        SpUtils.foreverMv().decodeString("user_login_accounts_json", "")?.apply {
            if (!TextUtils.isEmpty(this)) {
                val arr = GsonHelper.newInstance().fromJson(this, Array<String>::class.java)
                if (arr.isNotEmpty()) {
                    arr.forEach {
                        accountPopList.add(it)
                    }
                }
            }
        }

    }

    private fun initHttp() {
        // Creates the view model and registers it with the base fragment through setBaseUpdata,
        // before any observer is attached.
        viewModel = AppUntil.obtainViewModel(this, LoginViewModel::class.java)
        this.setBaseUpdata(viewModel)

        // On status 200 the phone number and password are passed to UserActionActivity with
        // pageType PAGE_CODE_INPUT. Any other status is ignored.
        viewModel?.get<Result<Boolean>>("getCode")?.observe(this, Observer { t ->
            run {
                when (t.status) {
                    200 -> {

                        ToastUtils.toast(requireContext(), getString(R.string.verification_code_sent))
                        val intent = Intent(context, UserActionActivity::class.java)
                        intent.putExtra("pageType", UserActionActivity.PAGE_CODE_INPUT)
                        intent.putExtra("phoneNumber", requireView().findViewById<EditText>(R.id.et_phone_number).text.toString())
                        intent.putExtra("password", requireView().findViewById<EditText>(R.id.et_password).text.toString())
                        intent.putExtra("exist", false)
                        UserActionActivity.toUserAction(context, intent)
                    }
                    else -> {
                    }
                }
            }
        })
        viewModel?.get<Result<PasswordLoginData>>("getUserInfo")?.observe(this, Observer { result ->
            run {
                when (result.status) {
                    200 -> {


                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private fun initPageView() {
        // The agreement warning icon shows whenever the box is unchecked. INVISIBLE keeps its
        // layout space, so nothing shifts.
        requireView().findViewById<CheckBox>(R.id.agreeCb).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<ImageView>(R.id.agreeToastImg).visibility = if (isChecked) View.INVISIBLE else View.VISIBLE
        }

        // Checks run in order (agreement ticked, account non-empty, password at least 6
        // characters), and the first failure toasts and stops. For example, account "123" with
        // password "abc12" stops at the password check. Only lower bounds are tested here, while
        // the watchers also cap the lengths when they enable the button.
        requireView().findViewById<Button>(R.id.pwd_login_bnt).setOnAntiShakeClickListener {
            if (!requireView().findViewById<CheckBox>(R.id.agreeCb).isChecked) {
                ToastUtils.toast(requireContext(), "请先阅读并同意协议")
                return@setOnAntiShakeClickListener
            }
            if (requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().length < 1) {
                ToastUtils.toast(requireContext(), "请输入你的ID号")
                return@setOnAntiShakeClickListener
            }
            if (requireView().findViewById<EditText>(R.id.et_password).text.toString().length < 6) {
                ToastUtils.toast(requireContext(), "请输入登录密码")
                return@setOnAntiShakeClickListener
            }

            // Hides the keyboard before the request starts.
            hideSoftInput()

            httpLogin()
        }

        requireView().findViewById<EditText>(R.id.et_phone_number).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // The clear icon shows only while this field is focused and non-empty. The button
                // is enabled only when the password has 6–20 characters and the account 1–15. For
                // example, a 16-digit account disables the button even with a valid password. The
                // password watcher repeats the same rule, so typing in either field re-evaluates
                // it.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    requireView().findViewById<ImageView>(R.id.phoneClearImg).visibility =
                            if (requireView().findViewById<EditText>(R.id.et_phone_number).isFocused) {
                                if (requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
                            } else {
                                View.GONE
                            }

                    requireView().findViewById<Button>(R.id.pwd_login_bnt).isEnabled =
                            requireView().findViewById<EditText>(R.id.et_password).text.toString().length in 6..20 &&
                                    requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().length in 1..15
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            // Because showAccountPop hides a card that is already visible, tapping a focused field
            // toggles the dropdown closed and open again.
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.phoneClearImg).visibility = if (requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
                showAccountPop()
            }
            // Gaining focus opens the dropdown. Losing focus hides the clear icon but leaves the
            // card as it is.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    showAccountPop()
                }
                requireView().findViewById<ImageView>(R.id.phoneClearImg).visibility = if (hasFocus && requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        // setText("") fires the text watcher, which re-hides the icon and disables the login
        // button.
        requireView().findViewById<ImageView>(R.id.phoneClearImg).apply {
            setOnClickListener {
                visibility = View.GONE
                requireView().findViewById<EditText>(R.id.et_phone_number).setText("")
            }
        }

        requireView().findViewById<EditText>(R.id.et_password).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    requireView().findViewById<ImageView>(R.id.passwordClearImg).visibility =
                            if (requireView().findViewById<EditText>(R.id.et_password).isFocused) {
                                if (requireView().findViewById<EditText>(R.id.et_password).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
                            } else {
                                View.GONE
                            }

                    requireView().findViewById<Button>(R.id.pwd_login_bnt).isEnabled =
                            requireView().findViewById<EditText>(R.id.et_password).text.toString().length in 6..20 &&
                                    requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().length in 1..15
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.passwordClearImg).visibility = if (requireView().findViewById<EditText>(R.id.et_password).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
            // Mirrors the account field: the clear icon shows only while the field is focused and
            // has text. Unlike the account field, no dropdown is tied to it.
            setOnFocusChangeListener { _, hasFocus ->
                requireView().findViewById<ImageView>(R.id.passwordClearImg).visibility = if (hasFocus && requireView().findViewById<EditText>(R.id.et_password).text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        // Clearing the password also fires its watcher, so the login button is disabled until a
        // valid password is entered again.
        requireView().findViewById<ImageView>(R.id.passwordClearImg).apply {
            setOnClickListener {
                it.visibility = View.GONE
                requireView().findViewById<EditText>(R.id.et_password).setText("")
            }
        }

        // Checked shows plain text and unchecked masks it. setSelection puts the caret back at the
        // end after the transformation swap.
        requireView().findViewById<CheckBox>(R.id.iv_eyes).apply {
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(R.id.et_password).setSelection(requireView().findViewById<EditText>(R.id.et_password).text.toString().length)
                } else {
                    requireView().findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(R.id.et_password).setSelection(requireView().findViewById<EditText>(R.id.et_password).text.toString().length)
                }
            }
        }

        // Tapping the fragment's root view, held in mView, closes the recent-account card.
        mView?.apply {
            setOnClickListener {
                requireView().findViewById<CardView>(R.id.lastAccountGp).visibility = View.GONE
            }
        }
    }

    /**
     * 密码登录
     */
    private fun httpLogin() {
        // LinkedHashMap keeps the fields in insertion order. Both values are sent untrimmed, while
        // httpGetUserInfo trims the account before saving it to history. For example, " 123 " is
        // sent with its spaces but stored as "123".
        val map = LinkedHashMap<String, Any>()
        map["source"] = 20
        map["pass"] = requireView().findViewById<EditText>(R.id.et_password).text.toString()
        map["account"] = requireView().findViewById<EditText>(R.id.et_phone_number).text.toString()
        viewModel?.request(
            doRequest = { it.loginByPassword(map) },
            // 请求成功
            data = { response ->
                val data: LoginData? = response
                if (null != data) {
                    // The token is written before httpGetUserInfo is issued. The UMeng bind check
                    // in that method requires this key to be non-empty.
                    PreferenceUtil.putPreference("token", "${data?.token ?: ""}")
                    httpGetUserInfo()

                    // Runs in this callback right after httpGetUserInfo is called, not from that
                    // request's data callback.
                    Login.onLoginApp()

                } else {
                    // A null response only shows a toast: no token is stored and no user info is
                    // requested.
                    toast("登录数据为空！")
                }
            }
        )
    }

    private fun httpGetUserInfo() {
        viewModel?.request(
            doRequest = { it.getUserInfo() },
            // 请求成功
            data = { response ->
                val data: PasswordLoginData? = response
                if (null != data) {
                    // Any existing copy of the account is removed, the account goes to the front,
                    // and a fourth entry is dropped. For example, [A,B,C] plus D gives [D,A,B],
                    // and [A,B,C] plus B gives [B,A,C].
                    val account =
                        requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().trim()
                    if (accountPopList.contains(account))
                        accountPopList.remove(account)
                    accountPopList.add(0, account)
                    if (accountPopList.size > 3)
                        accountPopList.removeAt(3)
                    // The list is written back so initData can restore it on the next launch.
                    SpUtils.foreverMv().encode(
                        "user_login_accounts_json",
                        GsonHelper.newInstance().toJson(accountPopList)
                    )

                    ToastUtils.toast(requireContext(), getString(R.string.login_success))

                    // Two behavior events are recorded. saveBehavior gets the login method, the
                    // page key and the entered phone. saveNewBehavior gets the login action with
                    // the account id from data.info.
                    var model: JSONObject = JSONObject()
                    model.put("loginMethod", 2)
                    model.put("model", "app.login_page.login_success")
                    model.put("phone", requireView().findViewById<EditText>(R.id.et_phone_number).text.toString())
                    viewModel?.saveBehavior(model)
                    model = JSONObject()
                    model.put("actionId", "login")
                    // Requires data.info to be non-null. Otherwise the !! throws a
                    // NullPointerException before the user is saved.
                    model.put("target", data.info!!.acId)
                    model.put("targetType", "pwd_login")
                    viewModel?.saveNewBehavior(model)

                    //保存用户
                    UserInfoSaveUtil().saveUserInfo(data)

                    // The push device token is bound only when both the "umeng" preference and the
                    // token stored by httpLogin are non-empty.
                    if (!PreferenceUtil.getPreferenceByKey("umeng").isNullOrEmpty() && !PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()) {
                        val map = LinkedHashMap<String, Any>()
                        map["deviceToken"] = "${PreferenceUtil.getPreferenceByKey("umeng") ?: ""}"
                        map["acTerminalType"] = 1
                        viewModel?.bindUMeng(map)
                    }

                    // Runs last, after the user has been saved and any device bind has been
                    // issued.
                    Login.onLoginInfo()
                } else {
                    // A null user-info response leaves the account history and the saved user
                    // unchanged.
                    toast("用户数据为空！")
                }
            }
        )
    }

    /**
     * 上次登录的账号
     */
    private fun showAccountPop() {
        // Acts as a toggle: if the card is visible, it is hidden and nothing else happens.
        if (requireView().findViewById<CardView>(R.id.lastAccountGp).visibility == View.VISIBLE) {
            requireView().findViewById<CardView>(R.id.lastAccountGp).visibility = View.GONE
            return
        }
        // The adapter is built once, on the first show, and later calls reuse it along with its
        // layout manager.
        if (null == accountAdapter) {
            // Picking an item fills the account field, which fires the watcher and updates the
            // button state, then closes the card.
            accountAdapter = object : SimpleBaseAdapter<String>(requireContext(), R.layout.item_pop_account, { _, item, _ ->
                requireView().findViewById<EditText>(R.id.et_phone_number).setText(item)
                requireView().findViewById<CardView>(R.id.lastAccountGp).visibility = View.GONE
            }) {
                override fun onConvert(helper: ItemView?, item: String, position: Int, itemCount: Int) {
                    // The first row hides its divider line, and every later row shows one.
                    helper?.getView<View>(com.garvetix.appmodule.R.id.lineView)?.visibility = if (position == 0) View.GONE else View.VISIBLE
                    helper?.setText(com.garvetix.appmodule.R.id.nameTxt, item)
                }
            }
            accountAdapter?.setList(accountPopList)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = accountAdapter
        }
        // With no saved accounts the card stays hidden, so focusing or tapping the field shows
        // nothing.
        if (accountPopList.size > 0)
            requireView().findViewById<CardView>(R.id.lastAccountGp).visibility = View.VISIBLE
    }

}
