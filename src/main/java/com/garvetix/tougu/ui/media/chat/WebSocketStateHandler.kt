/*
 * Handles socket connection state changes for the chat activity. On connect it may show a toast
 * and reload chat data; on disconnect it may show a toast. Toasts go through runOnUiThread, so
 * they reach the UI thread whichever thread calls this.
 */
package com.garvetix.tougu.ui.media.chat

class WebSocketStateHandler(
    val activity: LiveChatActivity
):((Boolean, Int?, String?, Boolean?)->Unit){
    override fun invoke(res: Boolean, p1: Int?, p2: String?, p3: Boolean?) {
        // Until the activity has auth, nothing happens, not even toasts.
        if (!activity.hasAuth) return
        if (res){
            //连接恢复
            if (activity.msgViewModel?.isShowToastConnectChanged == true)
                activity.runOnUiThread(ReconnectedToastRunnable(this))

            // With chatId 0L the chat info is requested; otherwise messages reload only when p3 is
            // true or the first message load has not happened yet.
            if (activity.chatId == 0L) {
                activity.httpGetChatLiveInfo()
            } else {
                if (p3 == true || activity.isInitLoadMsg == false) {
                    activity.httpLoadMsg()
                }
            }
        }else{
            //连接断开
            if (activity.msgViewModel?.isShowToastConnectChanged == true)
                activity.runOnUiThread(DisconnectedToastRunnable(this))
        }
    }
}
