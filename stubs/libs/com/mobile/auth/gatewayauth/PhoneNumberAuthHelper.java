// Stand-in for the Aliyun one-click number auth SDK (com.mobile.auth.gatewayauth): a sign-in service with no carrier here, so it grants nothing: every token request fails.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    /** Code of the stand-in's failure: no carrier gateway can be reached for the number. */
    public static final String CODE_ENV_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** No carrier gateway exists here, so the environment is never available. */
    public boolean checkEnvAvailable() {
        return false;
    }

    /** Reports the failure to the listener on the main thread, as the auth page would. */
    public void getLoginToken(Context context, int timeout) {
        final String ret = new TokenRet(CODE_ENV_UNAVAILABLE,
                "本机号码一键登录不可用（运营商：" + getCurrentCarrierName() + "）", null).toJsonString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener current = listener;
                if (current != null) current.onTokenFailed(ret);
            }
        });
    }

    /** The carrier of the SIM, from its MCC+MNC code. */
    public String getCurrentCarrierName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) return "Unknown";
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "Unknown";
        }
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** Custom views are only registered as XML here, so there is none of this kind to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** No auth page or loading view is ever shown. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
