package com.garvetix.applibs.vo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garvetix.applibs.AppManager;
import com.garvetix.applibs.fragment.ISupport;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of every screen: shows getLayoutId(), sets up the status bar (initImmersionBar), then
 * hands over to initData. Fragments are shown with {@link #start}.
 */
public abstract class BaseActivity extends AppCompatActivity implements ISupport.ISupportActivity {

    protected final String TAG = getClass().getSimpleName();

    protected ImmersionBar mImmersionBar;

    /** True between onResume and onPause. */
    protected boolean isActResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A screen that keeps no saved state starts its fragments anew after a restore.
        super.onCreate(isSaveInstance() ? savedInstanceState : null);
        AppManager.get().addActivity(this);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        initImmersionBar();
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public void initData(Bundle bundle) {
    }

    /** Transparent status bar with dark text; the title bar is padded by getStatusBarHeight(). */
    public void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
    }

    public int getStatusBarHeight() {
        return ImmersionBar.getStatusBarHeight(this);
    }

    public String getTAG() {
        return TAG;
    }

    public boolean isActResume() {
        return isActResume;
    }

    /**
     * True for a see-through screen: Android 8.0 refuses a fixed orientation for those, so it is
     * not set there.
     */
    public boolean isV26Transaction() {
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (isV26Transaction() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /** Whether the fragments of this screen are restored after the system recreated it. */
    public boolean isSaveInstance() {
        return true;
    }

    public void setSaveInstance(boolean isSave) {
    }

    /** Shows fragment in the view containerId, replacing what it held. */
    public void start(int containerId, ISupport.ISupportFragment fragment) {
        fragment.setContainerId(containerId);
        Fragment f = (Fragment) fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, f, f.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActResume = false;
    }

    @Override
    protected void onDestroy() {
        AppManager.get().removeActivity(this);
        super.onDestroy();
    }
}
