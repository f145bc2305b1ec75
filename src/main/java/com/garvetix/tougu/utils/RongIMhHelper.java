package com.garvetix.tougu.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.garvetix.applibs.until.ZfLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Connects the signed-in user to RongCloud IM with the stored token and hands IM the user's
 * name and avatar.
 */
public class RongIMhHelper {

    public static final RongIMhHelper helper = new RongIMhHelper();

    private String imUserId;

    public static RongIMhHelper getHelper() {
        return helper;
    }

    /** No token (not logged in to IM) means no connection. */
    public void toConnect() {
        String token = AppHelper.INSTANCE.getRogToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                imUserId = userId;
                setUserInfo();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ZfLog.w("RongIMhHelper", "connect error " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                ZfLog.w("RongIMhHelper", "token incorrect");
            }
        });
    }

    /** Called after a login and whenever the user's name or avatar changes. */
    public void setUserInfo() {
        String userId = imUserId != null ? imUserId : String.valueOf(AppHelper.INSTANCE.getAcId());
        String avatar = AppHelper.INSTANCE.getAvatar();
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, AppHelper.INSTANCE.getNikeName(),
                TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar)));
    }
}
