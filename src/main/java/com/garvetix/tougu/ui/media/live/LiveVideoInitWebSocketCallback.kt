/*
 * Handles socket connection changes for the live video screen, ignored until the activity has
 * auth. When the view model allows it, each change posts a connect or disconnect toast to the UI
 * thread; a reconnect with a chat item and nonzero chatId also reloads messages via HTTP.
 */
package com.garvetix.tougu.ui.media.live

internal class LiveVideoInitWebSocketCallback(val activity: LiveVideoActivity) : Function4<Boolean, Int?, String?, Boolean?, Unit> {

    override fun invoke(connected: Boolean, code: Int?, message: String?, reconnected: Boolean?) {
        if (!activity.hasAuth) {
            return
        }
        if (connected) {
            if (activity.msgViewModel?.isShowToastConnectChanged == true) {
                activity.runOnUiThread(ConnectedToastRunnable(this))
            }
            // Reload the chat history once the connection is back
            if (activity.adapter?.getChatItem() != null && reconnected == true && activity.chatId != 0L) {
                activity.httpLoadMsg()
            }
        } else {
            if (activity.msgViewModel?.isShowToastConnectChanged == true) {
                activity.runOnUiThread(DisconnectedToastRunnable(this))
            }
        }
    }

}
