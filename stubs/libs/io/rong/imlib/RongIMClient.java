// Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib): there is no IM server here; it keeps the connection status and the typing listener.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.typingmessage.TypingStatus;

public class RongIMClient {

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only four statuses exist here; the library's enum has more, such as
             * NETWORK_UNAVAILABLE and KICKED_OFFLINE_BY_OTHER_CLIENT.
             */
            CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT
        }
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public enum ErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient instance = new RongIMClient();
    /**
     * This stub stores the listener but never calls it; the library calls it when a typing status
     * arrives.
     */
    private static TypingStatusListener typingStatusListener;

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    /**
     * An empty token is refused; any other connects at once, as the user whose id is derived from
     * the token. The result reaches the callback on the main thread.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final boolean valid = !TextUtils.isEmpty(token);
        instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    if (callback != null) {
                        callback.onSuccess(UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString());
                    }
                } else {
                    instance.status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
                    if (callback != null) callback.onTokenIncorrect();
                }
            }
        });
        return instance;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }
}
