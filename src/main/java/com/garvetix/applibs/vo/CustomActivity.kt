/*
 * Base activity that supplies a shared title bar, an optional hosted fragment, back-key handling
 * and runtime permission requests through EasyPermissions. initData sets up the bar and asks the
 * subclass for a fragment via getFragment. If one is returned, it gets the intent extras as
 * arguments, initCreate runs, and the fragment is started in the getFragId container. The bar
 * setters look up views by id in activity_base, and most of them skip quietly when a view is
 * absent. The two permission flows either report toSelectAction(1, true) at once or request
 * permissions, and EasyPermissions re-invokes the annotated method after a grant.
 */
package com.garvetix.applibs.vo

import android.Manifest
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvetix.applib.R
import com.garvetix.applibs.fragment.ISupport
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.until.antiShakeClick

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class CustomActivity: BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Passes the lambda to antiShakeClick by name so it binds to the click parameter rather than a
     * positional one.
     */
    fun setOnAntiShakeClickListener(view: View?, click: (View) -> Unit) = antiShakeClick(view, click = click)

    /**
     * JvmName is needed because this extension and the member above both compile to a method
     * taking a View and a function, which would clash on the JVM.
     */
    @JvmName("setOnAntiShakeClickListenerOf")
    fun View?.setOnAntiShakeClickListener(click: (View) -> Unit) = antiShakeClick(this, click = click)


    /**
     * Every id looked up by the setters below comes from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_base
    }

    /**
     * Null means the subclass hosts no fragment; it is filled in initData from getFragment.
     */
    var frag:BaseFragment? = null


    /**
     * The extras are assigned as arguments before initCreate and before start, so both the
     * subclass hook and the fragment itself see them. Without a fragment, initCreate is never
     * called.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initStatus()



        defaultSetting()
        frag= getFragment()
        if (frag!=null) {
            val intent = intent
            val extras = intent.extras
            if (extras != null) frag?.arguments = extras
            initCreate(bundle)
            // initCreate may have replaced or cleared the fragment
            if (frag != null) start(getFragId(), frag as ISupport.ISupportFragment)
        }

    }

    /**
     * Pads the bar by the status bar height so its contents sit below the status bar; the safe
     * call skips layouts without the bar.
     */
    open fun initStatus(){
        val ta_base_title_bar = findViewById<View>(R.id.base_title_bar)
        ta_base_title_bar?.setPadding(0, getStatusBarHeight(), 0, 0)
    }

    /**
     * Container id that the fragment is started into; override this to host the fragment
     * elsewhere.
     */
    open fun getFragId():Int{
        return R.id.base_fragment
    }



    /**
     * Takes a raw color int, unlike setTitileColor, and requires ll_parent to exist in the layout.
     */
    fun setLayoutColor(color: Int){
        val ll_parent = findViewById<LinearLayout>(R.id.ll_parent)
        ll_parent.setBackgroundColor(color)
    }
    /**
     * Preset for a colored bar: white title and right text, with the divider line hidden.
     */
    fun setRedBar(){
        setTitileColor(android.R.color.white)
        setRightTvColor(android.R.color.white)
        setBarLineVis(View.GONE)
    }
    /**
     * Resource ids are passed here, so R.color.blue is applied with setBackgroundResource rather
     * than as a color int.
     */
    fun setBlueBar(){
        setTitileColor(android.R.color.white)
        setBarLineVis(View.GONE)
        val baseTitleBar = findViewById<LinearLayout>(R.id.base_title_bar)
        baseTitleBar.setBackgroundResource(R.color.blue)
        setBackRes(R.mipmap.back_two)

    }
    fun setBarGone(){
        val ll_base_title_bar = findViewById<LinearLayout>(R.id.base_title_bar)
        ll_base_title_bar.setVisibility(View.GONE)
    }







    /**
     * Routes the back arrow to back(), so the arrow and the hardware back key share one exit path.
     */
    open fun defaultSetting() {
        val ta_base_title_l = findViewById<View>(R.id.base_title_back)
        ta_base_title_l?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                back()
            }
        })
    }

    open fun setBarLineVis(visibility: Int){
        val ta_base_title_line = findViewById<View>(R.id.base_title_line)
        if (ta_base_title_line!=null){
            ta_base_title_line.setVisibility(visibility)
        }
    }

    open fun setTitile(id: Int) {
        val ta_base_title_name = findViewById<TextView>(R.id.base_title_name)
        if (ta_base_title_name!=null){
            ta_base_title_name.setText(getString(id))
        }
    }

    open fun setTitile(title: String) {
        val ta_base_title_name = findViewById<TextView>(R.id.base_title_name)
        if (ta_base_title_name!=null){
            ta_base_title_name.setText(title)
        }
    }
    /**
     * color is a resource id resolved through ContextCompat, for example android.R.color.white,
     * not an ARGB value.
     */
    open fun setTitileColor(color: Int){
        val ta_base_title_name = findViewById<TextView>(R.id.base_title_name)
        if (ta_base_title_name!=null){
            ta_base_title_name.setTextColor(ContextCompat.getColor(this,color))
        }
    }

    /**
     * Replaces the listener installed by defaultSetting, so back() is no longer called from the
     * arrow.
     */
    open fun setBack(listener: View.OnClickListener) {
        val ta_base_title_l = findViewById<View>(R.id.base_title_back)
        if (ta_base_title_l!=null)
            ta_base_title_l.setOnClickListener(listener)
    }

    open fun setRightTvColor(color: Int){
        val base_title_right_tv = findViewById<TextView>(R.id.base_title_right_tv)
        if (base_title_right_tv!=null){
            base_title_right_tv.setTextColor(ContextCompat.getColor(this,color))
        }
    }

    /**
     * Setting text also forces the right text view visible.
     */
    open fun setRightTvText(text: String){
        val base_title_right_tv = findViewById<TextView>(R.id.base_title_right_tv)
        base_title_right_tv?.setText(text)
        base_title_right_tv?.setVisibility(View.VISIBLE)
    }

    open fun getRightTv():TextView{
        return findViewById<TextView>(R.id.base_title_right_tv)
    }
    /**
     * Targets the right text view, while setRightVis targets the right image.
     */
    open fun setRightTvVis(visibility: Int) {
        val base_title_right = findViewById<View>(R.id.base_title_right_tv)
        if (base_title_right != null) {
            base_title_right.setVisibility(visibility)
        }
    }

    open fun setRightVis(visibility: Int) {
        val base_title_right = findViewById<View>(R.id.base_title_right)
        if (base_title_right != null) {
            base_title_right.setVisibility(visibility)
        }
    }

    open fun setRightRes(resId: Int) {
        val baseTitleRight = findViewById<ImageView>(R.id.base_title_right)
        if (baseTitleRight!=null){
            baseTitleRight.setImageResource(resId)
        }
    }

    open fun setRightListener(onClickListener: View.OnClickListener){
        val base_title_right = findViewById<ImageView>(R.id.base_title_right)
        if (base_title_right!=null){
            base_title_right.setOnClickListener(onClickListener)
        }
    }

    open fun setBackRes(resId: Int) {
        val baseTitleBack = findViewById<ImageView>(R.id.base_title_back)
        if (baseTitleBack!=null){
            baseTitleBack.setImageResource(resId)
        }
    }

    open fun setBarBgColor(color: Int) {
        val baseTitleBar = findViewById<View>(R.id.base_title_bar)
        baseTitleBar?.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    open fun setBarVisible(visibility: Int) {
        val baseTitleBar = findViewById<View>(R.id.base_title_bar)
        baseTitleBar?.setVisibility(visibility)
    }
    /**
     * false maps to GONE rather than INVISIBLE, so the bar gives up its space.
     */
    open fun setBarVisible(isShow:Boolean){
        val baseTitleBar = findViewById<View>(R.id.base_title_bar)
        baseTitleBar?.setVisibility(if(isShow) View.VISIBLE else View.GONE)
    }

    /**
     * back()'s result becomes onKeyDown's result; the default back() finishes the activity and
     * returns false, reporting the key as unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Override this to intercept leaving the screen; both the arrow and the back key call it.
     */
    open fun back():Boolean{
        finish()
        return false
    }

    override fun onDestroy() {
        hideSoftKeyBoard()
        super.onDestroy()
    }






    /**
     * The annotation makes EasyPermissions call this again once all permissions requested under
     * PERM_C0DE_STORAGE are granted, so the granted branch then runs. Request failures are only
     * logged.
     */
    @AfterPermissionGranted(PERM_C0DE_STORAGE)
    fun getPerssionAction(){
        ZfLog.d(TAG, "getPerssionAction()")
        if ( hasPermission() ) {
            //已经打开权限
            toSelectAction(1,true)
        } else {
            //没有打开相关权限、申请权限
            try {
                EasyPermissions.requestPermissions(this, getPermissionNote(), PERM_C0DE_STORAGE,
                    *getPersionArray())
            }catch (e:Exception){
                ZfLog.printStackTrace(TAG,e)
            }

        }
    }

    /**
     * hasPermission and the request both read getPersionArray, so overriding that array changes
     * what is checked and what is asked for.
     */
    open fun hasPermission():Boolean{
        return EasyPermissions.hasPermissions(this, *getPersionArray())
    }

    open fun getPersionArray():Array<String>{
        return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    /**
     * Same pattern as the storage flow, keyed by PERM_C0DE_PHONE and getPhonePersionArray.
     */
    @AfterPermissionGranted(PERM_C0DE_PHONE)
    fun getPhonePerssionAction(){
        ZfLog.d(TAG, "getPhonePerssionAction()")
        if ( hasPhonePermission() ) {
            //已经打开权限
            toSelectAction(1,true)
        } else {
            //没有打开相关权限、申请权限
            try {
                EasyPermissions.requestPermissions(this, getPermissionNote(), PERM_C0DE_PHONE,
                    *getPhonePersionArray())
            }catch (e:Exception){
                ZfLog.printStackTrace(TAG,e)
            }

        }
    }

    open fun hasPhonePermission():Boolean{
        return EasyPermissions.hasPermissions(this, *getPhonePersionArray())
    }

    open fun getPhonePersionArray():Array<String>{
        return arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )
    }




    /**
     * Request codes used to tell the two permission flows apart in the callbacks.
     */
    companion object{
        const val PERM_C0DE_STORAGE = 9100
        const val PERM_C0DE_PHONE = 91002
    }

    /**
     * Only these two codes are forwarded to EasyPermissions; other codes reach only the
     * superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == PERM_C0DE_PHONE || requestCode == PERM_C0DE_STORAGE){
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this)
        }

    }

    /**
     * Left empty because grants are handled by the annotated methods being re-invoked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * If any permission was denied with "don't ask again", a dialog is shown that leads to the app
     * settings. Only the phone flow then reports toSelectAction(1, false); a storage denial
     * triggers no callback.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //权限申请失败并且选择了拒绝后不再询问
            AppSettingsDialog.Builder(this)
                .setTitle("提示")
                .setRequestCode(PERM_C0DE_STORAGE)
                .setRationale(getPermissionNote())
                .setNegativeButton("取消")
                .setPositiveButton("设置")
                .build().show()
        }

        if(requestCode == PERM_C0DE_PHONE){
            toSelectAction(1,false)
        }

    }

    /**
     * The same rationale text is shown in the request prompt and in the settings dialog.
     */
    open fun getPermissionNote():String{
        return "这个应用程序需要需要您同意一些权限，部分功能才能正常工作"
    }
    open fun setIsBlack(isBlack:Boolean){

    }

    /**
     * Return a fragment to have it hosted; null skips initCreate and start.
     */
    open fun getFragment():BaseFragment?{
        return null
    }
    open fun initCreate(bundle: Bundle?){

    }
    /**
     * Receives the permission outcome: isAll is true after a grant and false after a phone denial;
     * type is always 1 here.
     */
    open fun toSelectAction(type:Int, isAll: Boolean){

    }
}
