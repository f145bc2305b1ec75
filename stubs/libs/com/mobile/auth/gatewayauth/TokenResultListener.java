// Stand-in for the Aliyun one-click number auth SDK (com.mobile.auth.gatewayauth): receives a token request's result as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
