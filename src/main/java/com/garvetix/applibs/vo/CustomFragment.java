package com.garvetix.applibs.vo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garvetix.applib.R;
import com.garvetix.applibs.loadsir.callback.CallBackType;
import com.garvetix.applibs.loadsir.callback.Callback;
import com.garvetix.applibs.loadsir.callback.SuccessCallback;
import com.garvetix.applibs.loadsir.core.LoadService;
import com.garvetix.applibs.loadsir.core.LoadSir;
import com.garvetix.applibs.loadsir.core.LoadSirUtil;
import com.garvetix.applibs.net.BaseViewModel;
import com.garvetix.applibs.until.PreferenceUtil;
import com.garvetix.applibs.widget.RefreshLoadLayout;
import com.garvetix.applibs.widget.RefreshLoadListener;

/**
 * Base page. Its view is getLayoutId(): by default the content layout getContentId(), or, when
 * isNeedRefload(), that content inside a pull-to-refresh / load-more layout (id base_refreshload)
 * whose pages arrive in onRefreshLoad. When isCanShowStutus(), the view getStatRootId() (0: the
 * whole page) is wrapped by LoadSir so that loading and empty pages can be shown over it.
 */
public abstract class CustomFragment extends BaseFragment implements RefreshLoadListener, Callback.OnViewListener {

    private static final int STORAGE_CODE = 9201;

    protected RefreshLoadLayout refreshLoad;
    protected LoadService mLoadService;
    /** The state page register() shows first (the app's default one): shown for every state but SUCCESS. */
    private Class<? extends Callback> stateCallback;
    /** Whether the page reloads each time it becomes visible again. */
    protected boolean resumeoad = false;
    protected boolean hashData = false;
    private boolean headRefresh = true;
    private boolean loadMoreOpen = false;
    private DialogObserver dialogObserver;
    private boolean visibleBefore = false;

    @Override
    public int getLayoutId() {
        return isNeedRefload() ? R.layout.base_refresh_layout : getContentId();
    }

    @Override
    public int getContentId() {
        return 0;
    }

    public boolean isNeedRefload() {
        return false;
    }

    public boolean isCanShowStutus() {
        return false;
    }

    /** The view the state pages cover; 0 means the whole page. */
    public int getStatRootId() {
        return 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getMView() == null && getLayoutId() > 0) {
            View root = inflater.inflate(getLayoutId(), container, false);
            setMView(root);
            refreshLoad = root.findViewById(R.id.base_refreshload);
            if (refreshLoad != null) {
                refreshLoad.setRefreshLoadListener(this);
                // the content layout goes inside the refresh layout of a separate page layout
                if (getContentId() > 0 && getContentId() != getLayoutId()) {
                    refreshLoad.setRefreshContent(inflater.inflate(getContentId(), refreshLoad, false));
                }
            }
            if (isCanShowStutus()) {
                View target = getStatRootId() != 0 ? root.findViewById(getStatRootId()) : null;
                mLoadService = LoadSir.getDefault().register(target != null ? target : root, this);
                stateCallback = mLoadService.getCurrentCallback();
                if (target == null) {
                    setMView(mLoadService.getLoadLayout());
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        if (refreshLoad != null) {
            refreshLoad.setEnableRefresh(headRefresh);
            refreshLoad.setEnableLoadMore(loadMoreOpen);
        }
    }

    /** The first load, when the page is first visible: page 1. */
    public void firstLoad() {
        if (refreshLoad != null) {
            refreshLoad.setPageIndex(1);
        }
        onRefreshLoad(1, refreshLoad != null ? refreshLoad.getPagerCount() : RefreshLoadLayout.PAGER_COUNT);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        firstLoad();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (visibleBefore && resumeoad) {
            firstLoad();
        }
        visibleBefore = true;
    }

    @Override
    public void onRefreshLoad(int pageIndex, int pagerCount) {
    }

    public RefreshLoadLayout getRefreshLoad() {
        return refreshLoad;
    }

    public void refreshComplete() {
        if (refreshLoad != null) {
            refreshLoad.finishRefreshLoad();
        }
    }

    public boolean isHeadRefresh() {
        return headRefresh;
    }

    public void setHeadRefresh(boolean headRefresh) {
        this.headRefresh = headRefresh;
        if (refreshLoad != null) refreshLoad.setEnableRefresh(headRefresh);
    }

    public boolean isLoadMoreOpen() {
        return loadMoreOpen;
    }

    public void setLoadMoreOpen(boolean loadMoreOpen) {
        this.loadMoreOpen = loadMoreOpen;
        if (refreshLoad != null) refreshLoad.setEnableLoadMore(loadMoreOpen);
    }

    public boolean isResumeoad() {
        return resumeoad;
    }

    public void setResumeoad(boolean resumeoad) {
        this.resumeoad = resumeoad;
    }

    /** Whether the page holds data; when it does, errors come as a toast, not an empty page. */
    public boolean isHashData() {
        return hashData;
    }

    public void setHashData(boolean hashData) {
        this.hashData = hashData;
    }

    /** Shows the page's content when it holds data, else its empty page. */
    public void showIsEmpty() {
        showView(isHashData() ? CallBackType.SUCCESS : CallBackType.EMPTY);
    }

    public void showView(CallBackType callType) {
        if (mLoadService != null) {
            LoadSirUtil.postCallbackDelayed(mLoadService,
                    callType == CallBackType.SUCCESS ? SuccessCallback.class : stateCallback, callType, 0L);
        }
    }

    // state pages (Callback.OnViewListener)
    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public Object getCallBackData() {
        return null;
    }

    @Override
    public boolean isShowBnt() {
        return true;
    }

    @Override
    public void onReload(View v, CallBackType type, int stat, boolean isBnt) {
        firstLoad();
    }

    /** Shows the view model's loading and result dialogs on this page. */
    public void setBaseUpdata(BaseViewModel viewModel) {
        if (viewModel != null) {
            viewModel.dialog().observe(this, this::showDialog);
        }
    }

    /**
     * action 1 shows the dialog of the given type, 2 closes it, 3 shows it and closes it after
     * 1.5 s.
     */
    public void showDialog(ToastData bean) {
        if (getActivity() == null) return;
        if (dialogObserver == null) dialogObserver = new DialogObserver(requireActivity());
        dialogObserver.onChanged(bean);
    }

    public void toast(String mess) {
        if (!TextUtils.isEmpty(mess) && getContext() != null) {
            Toast.makeText(getContext(), mess, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the storage permissions, then calls toSelectAction(1, whether all were granted).
     */
    public void getPerssionAction() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(requireContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, STORAGE_CODE);
                return;
            }
        }
        toSelectAction(1, true);
    }

    /** What the page does once asked-for permissions are answered; isAll: all were granted. */
    public void toSelectAction(int type, boolean isAll) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_CODE) {
            boolean all = grantResults.length > 0;
            for (int result : grantResults) all &= result == PackageManager.PERMISSION_GRANTED;
            toSelectAction(1, all);
        }
    }

    @Override
    public void onDestroy() {
        if (dialogObserver != null) dialogObserver.onDestroy();
        super.onDestroy();
    }

    // The signed-in user's details as the login stores them in the preferences (UserInfoSaveUtil);
    // the owner argument some callers pass is the calling page.
    private static String userPref(String key) {
        String value = PreferenceUtil.Companion.getPreferenceByKey(key);
        return value == null ? "" : value;
    }

    private static boolean userFlag(String key) {
        return Boolean.TRUE.equals(PreferenceUtil.Companion.getPreferenceByKeyBoolean(key));
    }

    public String getToken() { return userPref("token"); }

    public String getToken(Object owner) { return getToken(); }

    public String getAvatar() { return userPref("avatar"); }

    public String getAvatar(Object owner) { return getAvatar(); }

    public void setAvatar(Object owner, String avatar) { PreferenceUtil.Companion.putPreference("avatar", avatar); }

    public String getNikeName() { return userPref("nike_name"); }

    public String getNikeName(Object owner) { return getNikeName(); }

    public void setNikeName(Object owner, String name) { PreferenceUtil.Companion.putPreference("nike_name", name); }

    public String getLoginPhoneNumber() { return userPref("phone_number"); }

    public String getLoginPhoneNumber(Object owner) { return getLoginPhoneNumber(); }

    public long getAcId(Object owner) {
        Long acId = PreferenceUtil.Companion.getPreferenceByKeyLong("acId");
        return acId == null ? 0L : acId;
    }

    public boolean getHasPwd(Object owner) { return userFlag("hasPwd"); }

    public void setHasPwd(boolean hasPwd) { PreferenceUtil.Companion.putPreference("hasPwd", hasPwd); }

    public boolean getBindWeChat(Object owner) { return userFlag("bindWeChat"); }

    public void setBindWeChat(Object owner, boolean bind) { PreferenceUtil.Companion.putPreference("bindWeChat", bind); }

    public void setKingAuth(Object owner, boolean auth) { PreferenceUtil.Companion.putPreference("king_auth", auth); }
}
