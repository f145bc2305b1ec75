/*
 * Gates token-error handling so the handler set through setTokenErrorDeal runs at most once
 * between reset() calls: onTokenErr sets isDealing before calling it, later calls return early,
 * and reset() clears the flag, both synchronized on the one shared Holder.
 */
package com.garvetix.appmodule.net.until;

/**
 * Token 失效处理：请求返回 token 错误时（LiveSubscribe.onToken → ViewModel.onTokenErr），
 * holder 调用 App 设置的处理（去登录页）。处理一次后不再重复，直到登录页关闭时 reset()。
 */
public class TokenUtils {

    public static final Holder holder = new Holder();

    public static Holder getHolder() {
        return holder;
    }

    public interface TokenErrorDeal {
        void onTokenError();
    }

    public static class Holder {
        private TokenErrorDeal tokenErrorDeal;
        private boolean isDealing = false;

        public void setTokenErrorDeal(TokenErrorDeal deal) {
            tokenErrorDeal = deal;
        }

        /**
         * @param state 错误码
         * @param tag   请求的 tag
         */
        public synchronized void onTokenErr(int state, Object tag) {
            // The flag is set even when no handler is registered, so errors stay ignored until
            // reset().
            if (isDealing) return;
            isDealing = true;
            if (tokenErrorDeal != null) tokenErrorDeal.onTokenError();
        }

        public synchronized void reset() {
            isDealing = false;
        }
    }
}
