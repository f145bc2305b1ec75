/*
 * Builds the one-tap phone-number login page as a bottom dialog half the screen high.
 * configAuthPage clears earlier custom views, picks the screen orientation and registers a custom
 * title bar layout. It then applies the UI config built by getAuthUIConfig, adding a protocol
 * action only for the "CMCC" carrier. The caller-supplied listener is notified when the user taps
 * the title to close the page.
 */
package com.garvetix.tougu.mytel.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.garvetix.tougu.R;
import com.garvetix.tougu.mytel.AppUtils;
import com.garvetix.tougu.weiget.LoginStatusListener;

/**
 * 一键登录页面底部弹出自定义样式
 */

public class DialogBottomConfig extends BaseUIConfig {

    /**
     * Set once by the constructor and called on each title tap, so it must be non-null before the
     * page is shown.
     */
    private LoginStatusListener loginStatusListener;

    public DialogBottomConfig(Activity activity, PhoneNumberAuthHelper authHelper, LoginStatusListener loginStatusListener) {
        super(activity, authHelper);
        this.loginStatusListener = loginStatusListener;
    }

    @Override
    public void configAuthPage() {
        //清理授权页面自定义View
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Clears custom XML and view registrations left by any earlier configuration, so the
        // layout added below does not stack on old ones.
        mAuthHelper.removeAuthRegisterViewConfig();
        //Android 8.0 下使用 BEHIND，其余版本竖屏
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Runs before mScreenHeightDp is read, both on the next line and in getAuthUIConfig.
        updateScreenSize(screenOrientation);
        int unit = ((int) (mScreenHeightDp * 0.5F) - 50) / 10;
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // A tap on the title notifies the listener first and only then quits the
                        // login page, so the listener runs while the page still exists.
                        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //0、界面消失接口，
                                loginStatusListener.close();
                                //1、释放资源
                                mAuthHelper.quitLoginPage();
                            }
                        });

                    }
                })
                .build());

        //自定义布局配置
        switch (mAuthHelper.getCurrentCarrierName()) {
            // Only this carrier gets the extra protocol action on the builder; every other carrier
            // name, including unknown ones, falls to the default branch with the same base
            // settings.
            case "CMCC":
                mAuthHelper.setAuthUIConfig(getAuthUIConfig(screenOrientation)
                        .setProtocolAction("com.zftg.mytel.protocolWeb")
                        .create());
                break;
            default:
                mAuthHelper.setAuthUIConfig(getAuthUIConfig(screenOrientation).create());
                break;

        }
    }

    /**
     * Returns a full-width line view 1dp high, with marginTopDp converted to pixels as its top
     * margin; the RelativeLayout params mean it suits a RelativeLayout parent.
     */
    protected View initLineView(int marginTopDp) {
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // -1 is MATCH_PARENT, so the line spans the parent's width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppUtils.dp2px(mActivity, 1F));
        layoutParams.setMargins(0, AppUtils.dp2px(mContext, marginTopDp), 0, 0);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    //底部弹窗授权页样式，弹窗高度为屏幕一半
    private AuthUIConfig.Builder getAuthUIConfig(int screenOrientation) {
        // For a 700dp screen height, dialogHeight is 350 and unit is (350 - 50) / 10 = 30, so the
        // number sits at 40, the slogan at 90 and the login button at 120dp.
        int dialogHeight = (int) (mScreenHeightDp * 0.5F);
        int unit = (dialogHeight - 50) / 10;
        // Returns the builder rather than a built config, so configAuthPage can add
        // carrier-specific settings before calling create().
        return new AuthUIConfig.Builder()
                .setAppPrivacyOne("用户协议", "app/advisory/agreement.html")
                .setAppPrivacyTwo("隐私政策", "app/advisory/privacyPolicy.html")
                .setAppPrivacyThree("免责声明", "app/advisory/disclaimer.html").setNavHidden(true)
                .setSwitchAccHidden(true).setPrivacyState(false).setCheckboxHidden(false)
                .setLogoImgPath("mytel_app_launcher").setLogoOffsetY(0).setLogoWidth(42).setLogoHeight(42)
                .setNumFieldOffsetY(unit + 10).setNumberSizeDp(30).setSloganOffsetY(unit * 3).setSloganTextSizeDp(13)
                .setLogBtnBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_3c7ce6_5radius))
                .setLogBtnOffsetY(unit * 4).setLogBtnText("本机号码一键登录")
                .setLogBtnHeight(44).setLogBtnMarginLeftAndRight(65).setLogBtnTextSizeDp(17)
                .setLogBtnBackgroundPath("login_btn_bg")
                .setUncheckedImgDrawable(mContext.getResources().getDrawable(R.mipmap.box_blue_normal))
                .setCheckedImgDrawable(mContext.getResources().getDrawable(R.mipmap.box_blue_checked))
                .setPageBackgroundPath("dialog_page_background").setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity").setDialogBottom(true).setDialogHeight(dialogHeight)
                .setScreenOrientation(screenOrientation);
    }
}
