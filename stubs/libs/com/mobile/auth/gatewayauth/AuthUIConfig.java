// Stand-in for the Aliyun one-click number auth SDK (com.mobile.auth.gatewayauth): the auth page's look, kept as named settings.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    /**
     * The settings stay in this private map, and no getter reads them back, so none of them
     * changes any page here. The SDK's own class styles its one-click auth page from these
     * settings.
     */
    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder set(String name, Object... values) {
            settings.put(name, values.length == 1 ? values[0] : values);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("appPrivacyTwo", name, url); }
        public Builder setAppPrivacyThree(String name, String url) { return set("appPrivacyThree", name, url); }
        public Builder setNavHidden(boolean hidden) { return set("navHidden", hidden); }
        public Builder setSwitchAccHidden(boolean hidden) { return set("switchAccHidden", hidden); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setCheckboxHidden(boolean hidden) { return set("checkboxHidden", hidden); }
        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }
        public Builder setLogoOffsetY(int dp) { return set("logoOffsetY", dp); }
        public Builder setLogoWidth(int dp) { return set("logoWidth", dp); }
        public Builder setLogoHeight(int dp) { return set("logoHeight", dp); }
        public Builder setNumFieldOffsetY(int dp) { return set("numFieldOffsetY", dp); }
        public Builder setNumberSizeDp(int dp) { return set("numberSizeDp", dp); }
        public Builder setSloganOffsetY(int dp) { return set("sloganOffsetY", dp); }
        public Builder setSloganTextSizeDp(int dp) { return set("sloganTextSizeDp", dp); }
        public Builder setLogBtnBackgroundDrawable(Drawable drawable) { return set("logBtnBackgroundDrawable", drawable); }
        public Builder setLogBtnOffsetY(int dp) { return set("logBtnOffsetY", dp); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnHeight(int dp) { return set("logBtnHeight", dp); }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return set("logBtnMarginLeftAndRight", dp); }
        public Builder setLogBtnTextSizeDp(int dp) { return set("logBtnTextSizeDp", dp); }
        public Builder setLogBtnBackgroundPath(String path) { return set("logBtnBackgroundPath", path); }
        public Builder setUncheckedImgDrawable(Drawable drawable) { return set("uncheckedImgDrawable", drawable); }
        public Builder setCheckedImgDrawable(Drawable drawable) { return set("checkedImgDrawable", drawable); }
        public Builder setPageBackgroundPath(String path) { return set("pageBackgroundPath", path); }
        public Builder setAuthPageActIn(String enter, String exit) { return set("authPageActIn", enter, exit); }
        public Builder setAuthPageActOut(String enter, String exit) { return set("authPageActOut", enter, exit); }
        public Builder setDialogBottom(boolean bottom) { return set("dialogBottom", bottom); }
        public Builder setDialogHeight(int dp) { return set("dialogHeight", dp); }
        public Builder setScreenOrientation(int orientation) { return set("screenOrientation", orientation); }
        public Builder setProtocolAction(String action) { return set("protocolAction", action); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(settings));
        }
    }
}
