/*
 * Hosts a chat screen. It reads the conversation title and target id from the launch Intent's data
 * URI, shows that title, registers itself as the RongIMClient typing-status listener and puts a
 * RongMsgFragment into the base_fragment container. While the screen is open, typing events for a
 * private conversation with that target change the title to a typing or speaking notice. The title
 * goes back to the stored name when the status set is empty or of another content type. onDestroy
 * removes the listener again.
 */
package com.garvetix.tougu.ui.message

import android.content.Context
import android.os.Bundle
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper
import io.rong.imlib.MessageTag
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.typingmessage.TypingStatus
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

class RongMsgActivity : ModuleActivity() , RongIMClient.TypingStatusListener{

    /**
     * This title is restored whenever no text or voice typing is reported; it falls back to the
     * app name when the URI has no "title" parameter.
     */
    private var serviceName = ""
    /**
     * Incoming typing events are matched against this id; it stays empty when the URI has no
     * "targetId" parameter.
     */
    private var serviceId = ""

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        defaultSetting()
        initCreate(bundle)
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        initFragment()
    }

    override fun onDestroy() {
        // The listener is cleared before teardown so typing events stop reaching this destroyed
        // activity.
        RongIMClient.setTypingStatusListener(null)
        super.onDestroy()
    }

    private fun initFragment() {
        val uri=intent.data
        serviceName = uri?.getQueryParameter("title")?:resources.getString(R.string.app_name)
        serviceId = uri?.getQueryParameter("targetId")?:""
        setTitile(serviceName)
        RongIMClient.setTypingStatusListener(this)
        val fragment=RongMsgFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.base_fragment,fragment)
            commit()
        }
    }

    /**
     * Only the first element of the status set is read, and it decides the title; events for other
     * conversation types or targets are ignored.
     */
    override fun onTypingStatusChanged(type: Conversation.ConversationType?, targetId: String?, typingStatusSet: Collection<TypingStatus>?) {
        if (type == Conversation.ConversationType.PRIVATE && targetId == serviceId) {
            if ((typingStatusSet?.size ?: 0) > 0) {
                val status = typingStatusSet?.iterator()?.next() as TypingStatus
                val curType = status.typingContentType
                // The content type is compared with the MessageTag value read by reflection from
                // the TextMessage and VoiceMessage classes on every event.
                val textTag = TextMessage::class.java.getAnnotation(MessageTag::class.java)
                val voiceTag = VoiceMessage::class.java.getAnnotation(MessageTag::class.java)
                if (curType == textTag?.value) {
                    // Title changes are posted through runOnUiThread because they are made from
                    // inside the listener callback.
                    runOnUiThread {
                        setTitile("对方正在输入")
                    }
                } else if (curType == voiceTag?.value) {
                    runOnUiThread {
                        setTitile("对方正在讲话")
                    }
                } else {
                    runOnUiThread {
                        setTitile(serviceName)
                    }
                }
            } else {
                runOnUiThread {
                    setTitile(serviceName)
                }
            }
        }
    }


    companion object {
        /**
         * Opens the customer-service screen through AppHelper rather than this activity; the
         * context must not be null.
         */
        fun toMsg(mContext: Context?){
            AppHelper.toWxCustomService(mContext!!)
        }
    }
}
