/*
 * A base Fragment for pages whose host activity must implement ISupport.ISupportActivity. It
 * passes lifecycle and visibility events to a VisibleDelegate that is created on first use. The
 * view is built once, kept in mView and reused. The hidden flag and container id go into the saved
 * state and are read back in onCreate, then the hide/show state is applied again. It also offers
 * helpers for the keyboard, status bar text colour, a single permission request at a time, and
 * user fields backed by PreferenceUtil.
 */
package com.garvetix.applibs.vo

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.fragment.ISupport
import com.garvetix.applibs.fragment.SupportHelper
import com.garvetix.applibs.fragment.VisibleDelegate
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.until.antiShakeClick
import com.garvetix.applibs.widget.PermissionDescHelper

/**
 * base fragment abstract
 */
abstract class BaseFragment : Fragment(),ISupport.ISupportFragment{

    /**
     * Set in onAttach; a host that does not implement ISupportActivity fails there, so this is
     * non-null while attached.
     */
    private var mSupport: ISupport.ISupportActivity? = null
    /**
     * Host activity, valid only between onAttach and onDetach; windowBackground dereferences it
     * with !!.
     */
    protected var _mActivity: FragmentActivity? = null
    // Not named TAG: Kotlin pages that extend the Java CustomFragment would see that property's getter
    // next to getTAG() (a JVM signature clash).
    private val logTag = javaClass.simpleName
    fun getTAG()=logTag

    var mView: View? = null

    /**
     * Both forms pass the click to antiShakeClick; the extension below needs JvmName because it
     * also compiles to a (View, Function1) method with the same name.
     */
    fun setOnAntiShakeClickListener(view: View?, click: (View) -> Unit) = antiShakeClick(view, click = click)

    @JvmName("setOnAntiShakeClickListenerOf")
    fun View?.setOnAntiShakeClickListener(click: (View) -> Unit) = antiShakeClick(this, click = click)

    /**
     * Taken first from the "fragment_container_id" argument, then replaced by the saved-state
     * value if there is one.
     */
    override var containerId: Int = 0
    private var mVisibleDelegate: VisibleDelegate? = null
    private val mFirstCreateView: Boolean = true
    /**
     * Read only when restoring from saved state, where onCreate has already replaced it, so its
     * default has no effect.
     */
    private var mIsHidden: Boolean = true

    //是否可以实现沉浸式，当为true的时候才可以执行初始化沉浸式代码
    open var isImmersionBarEnabled: Boolean = false

    //是否修改状态栏文字颜色
    open var isImmersionStatusDark: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so an unsuitable host gives null here and the explicit RuntimeException
        // below, not a ClassCastException.
        mSupport= context as? ISupport.ISupportActivity
        if (mSupport==null){
            throw RuntimeException(context.javaClass.simpleName+" must impl ISupportActivity!")
        }else{
            _mActivity=context as FragmentActivity
        }
    }

    override fun onDetach() {
        _mActivity=null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZfLog.v(logTag, "onCreate()")

        // Any exception from the delegate or the bundle reads is logged, and creation still
        // continues.
        try {
            getVisibleDelegate()?.onCreate(savedInstanceState)
            arguments?.let { containerId=it.getInt("fragment_container_id") }
            // Runs after the arguments read, so saved values win; both use the keys written in
            // onSaveInstanceState.
            savedInstanceState?.let {
                mIsHidden = savedInstanceState.getBoolean("fragment_state_save_status")
                containerId = savedInstanceState.getInt("fragment_container_id")
            }
            processRestoreInstanceState(savedInstanceState)
        }catch (e:Exception)
        {
            ZfLog.printStackTrace(logTag,e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ZfLog.v(logTag, "onDestroy()")
    }

    protected abstract fun getLayoutId(): Int

    override fun onLazyInitView(savedInstanceState: Bundle?) {

    }

    /**
     * Only after recreation: a new transaction applies the saved hidden flag again, committed with
     * state loss allowed.
     */
    private fun processRestoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {

            val ft=fragmentManager!!.beginTransaction()
            if (mIsHidden) {
                ft.hide(this)
            } else {
                ft.show(this)
            }
            ft.commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // A retained view may still be attached to its old container, so it is detached and
        // returned again without being re-inflated.
        if (mView != null) {
            reMoveOld()
        } else {
            // A non-positive layout id leaves mView null, so the fragment has no view; initView
            // still runs.
            if (getLayoutId() > 0) {
                mView = inflater.inflate(getLayoutId(), container, false)
            }
        }

        initView()
        ZfLog.v(logTag, "onCreateView()")

        return mView
    }

    override fun onDestroyView() {
        // The delegate is told before the platform tears down the view.
        getVisibleDelegate()?.onDestroyView()
        super.onDestroyView()
        ZfLog.v(logTag, "onDestroyView()")
    }

    /**
     * 覆写该方法以处理页面拿以及控间初始化
     */
    open fun initView() {

    }

    /**
     * Detaches mView from any parent so that the same instance can be returned from onCreateView
     * again.
     */
    fun reMoveOld() {
        if (mView?.parent!=null){
            //已经被add了
            (mView?.parent as ViewGroup).removeView(mView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getVisibleDelegate()?.onActivityCreated(savedInstanceState)
        // Making the root clickable lets it consume touches, so they do not reach views behind
        // this page; it then gets a default background.
        view?.let {
            it.isClickable=true
            setBackground(it)
        }
        // Runs after the background is set and the delegate has seen onActivityCreated.
        initData(savedInstanceState)
    }

    open fun initData(savedInstanceState: Bundle?){

    }

    fun setBackground(view: View) {
        // Fragments tagged "android:switcher:" (the tag used by FragmentPagerAdapter) and views
        // that already have a background keep what they have; all others get the theme's window
        // background.
        val hasBg = (tag != null && tag!!.startsWith("android:switcher:")) || view.background != null
        if (hasBg)
            return
        view.setBackgroundResource(windowBackground)
    }

    private val windowBackground: Int
        get() {
            // Looks up the theme's windowBackground attribute and returns 0 if it is not set; the
            // TypedArray must be recycled after the read.
            val ta = _mActivity!!.theme.obtainStyledAttributes(
                    intArrayOf(android.R.attr.windowBackground))
            val resId = ta.getResourceId(0, 0)
            ta.recycle()
            return resId
        }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getVisibleDelegate()?.onSaveInstanceState(outState)
        // Written under the same keys that onCreate reads back.
        outState.putBoolean("fragment_state_save_status",isHidden)
        outState.putInt("fragment_container_id",containerId)
    }

    override fun onResume() {
        super.onResume()
        getVisibleDelegate()?.onResume()
    }

    override fun onPause() {
        super.onPause()
        getVisibleDelegate()?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        getVisibleDelegate()?.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        getVisibleDelegate()?.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Applies the stored status bar colour again each time the page becomes visible.
     */
    override fun onSupportVisible() {
        changeStatusTxtColor(isImmersionStatusDark)
    }

    override fun onSupportInvisible() {
    }

    override fun isSupportVisible(): Boolean {
        // Visibility is tracked by the delegate alone, not by isHidden or isVisible.
        return getVisibleDelegate().isSupportVisible()
    }

    /**
     * Returning false means the back press is not handled here.
     */
    override fun onBackPressedSupport(): Boolean {
        return false
    }

    /**
     * 获取栈中特定的fragment
     */
    fun <T : ISupport.ISupportFragment> findChildFragment(fragmentClass: Class<T>): T? {
        return SupportHelper.findFragment(childFragmentManager, fragmentClass)
    }

    /**
     * Created on the first call and reused; every lifecycle forward goes through here.
     */
    override fun getVisibleDelegate(): VisibleDelegate {
        if (mVisibleDelegate == null) {
            mVisibleDelegate = VisibleDelegate(this)
        }
        return mVisibleDelegate!!
    }

    //软键盘
    fun showSoftInput(view: View?) {
        SupportHelper.showSoftInput(view)
    }

    /**
     * Does nothing when not attached; otherwise hides the keyboard for the window's decor view.
     */
    fun hideSoftInput() {
        val activity = activity ?: return
        SupportHelper.hideSoftInput(activity.window.decorView)
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput(view: View) {
        SupportHelper.hideSoftInput(view)
    }

    /**
     * 是否隐藏键盘
     */
    fun isShouldHideKeyBord(editText: View?, ev: MotionEvent): Boolean {
        // Returns true when the touch falls outside the EditText's parent bounds in window
        // coordinates. For example, with the parent at (100,200) and size 300x80, a touch at
        // (50,250) gives true and one at (150,250) gives false. Edges count as outside, and a null
        // or non-EditText view gives false.
        if (editText != null && editText is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框父布局当前的location位置
            val parentGroup = editText.parent as ViewGroup
            parentGroup.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + parentGroup.height
            val right = left + parentGroup.width
            return if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                false
            } else {
                true
            }
        }
        return false
    }

    /**
     * 获取宿主 BaseActivity
     */
    fun root(): BaseActivity? {
        // Throws ClassCastException both when no host is attached and when the host is not a
        // BaseActivity; only the second case is logged.
        return if (_mActivity is BaseActivity) {
            _mActivity as (BaseActivity)
        } else if (_mActivity == null) {
            throw ClassCastException("this activity mast be extends RootActivity")
        } else {
            ZfLog.w(logTag, "Activity is not BaseActivity,class=" + _mActivity?.javaClass?.name)
            throw ClassCastException("this activity mast be extends RootActivity")
        }

    }

    /**
     * 修改状态栏文字颜色
     */
    fun changeStatusTxtColor(isDark:Boolean){
        // Does nothing unless immersion is enabled; otherwise it stores isDark so that
        // onSupportVisible applies it again later.
        if (isImmersionBarEnabled) {
            isImmersionStatusDark = isDark
            ImmersionBar.with(this).statusBarDarkFont(isImmersionStatusDark,0.3f)
                .navigationBarDarkIcon(isImmersionStatusDark,0.3f)
                .init()
        }

    }

    /**
     * State for one pending request only; a second checkAlbum before the result arrives overwrites
     * the first callback and texts.
     */
    private var albumAction: (() -> Unit)? = null
    private var albumDeniedTitle = ""
    private var albumDeniedMsg = ""

    /**
     * Runs callback once permission is granted. Before the system asks, context and content are
     * shown above it; a refusal shows msg in a dialog titled title.
     */
    fun checkAlbum(permission: String, context: String, content: String, title: String, msg: String,
                   callback: () -> Unit) {
        // If the permission is already granted, the callback runs at once and no description or
        // dialog is shown.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            callback()
            return
        }
        albumAction = callback
        albumDeniedTitle = title
        albumDeniedMsg = msg
        // Needs the fragment's view to exist, because requireView throws otherwise; the
        // description is dismissed when the result arrives.
        PermissionDescHelper.instance.show(requireView(), context, content, 0)
        requestPermissions(arrayOf(permission), ALBUM_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are left to super and to subclasses.
        if (requestCode != ALBUM_CODE) return
        PermissionDescHelper.instance.dismiss()
        // Cleared before invoking, so a callback runs at most once for each request.
        val action = albumAction
        albumAction = null
        // Only the first result is checked; an empty result array, as when the request is
        // interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action?.invoke()
        } else if (context != null) {
            AlertDialog.Builder(requireContext()).setTitle(albumDeniedTitle).setMessage(albumDeniedMsg)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }

    /**
     * Member extension properties, usable only inside BaseFragment and its subclasses; each uses a
     * PreferenceUtil delegate with the given key and default.
     */
    var BaseFragment.loginPhoneNumber: String by PreferenceUtil("phone_number", "")
    var BaseFragment.token: String by PreferenceUtil("token", "")
    var BaseFragment.userId: Int by PreferenceUtil("user_id", 0)
    var BaseFragment.nikeName: String by PreferenceUtil("nike_name", "")
    var BaseFragment.avatar: String by PreferenceUtil("avatar", "")
    var BaseFragment.bindWeChat: Boolean by PreferenceUtil("bindWeChat", false)
    var BaseFragment.kingAuth: Boolean by PreferenceUtil("king_auth", false)
    var BaseFragment.aiAuth: Boolean by PreferenceUtil("AI", false)
    var BaseFragment.kingUse: Boolean by PreferenceUtil("king_kingUse", false)
    var BaseFragment.vedioToken: String by PreferenceUtil("videoToken", "")
    var BaseFragment.authority: Boolean by PreferenceUtil("authority", false)
    var BaseFragment.hasPwd: Boolean by PreferenceUtil("hasPwd", false)
    var BaseFragment.uMengToken: String by PreferenceUtil("umeng", "")
    var BaseFragment.weixinToken: String by PreferenceUtil("bindWeChatToken", "")
    var BaseFragment.rongToken: String by PreferenceUtil("rongToken", "")
    var BaseFragment.csName: String by PreferenceUtil("csName", "")
    var BaseFragment.csAvatar: String by PreferenceUtil("csAvatar", "")
    var BaseFragment.acId: Long by PreferenceUtil("acId", 0L)
    var BaseFragment.csId: Long by PreferenceUtil("csId", 0L)
    var BaseFragment.loginType: Int by PreferenceUtil("loginType", 0)

    private companion object {
        // Links onRequestPermissionsResult to the request made in checkAlbum.
        const val ALBUM_CODE = 9200
    }


}
