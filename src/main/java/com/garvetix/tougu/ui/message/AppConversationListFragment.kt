/*
 * Replaces the IM library's conversation-list adapter with an AppConversationListAdapter and, when
 * that list is empty, seeds it with one pinned placeholder customer-service conversation. The
 * library gets the adapter through onResolveAdapter or setAdapter, and both store it in the
 * adapter field that the setNormalData overloads read. Either setNormalData overload must
 * therefore be called only after one of those has run.
 */
package com.garvetix.tougu.ui.message

import android.content.Context
import android.net.Uri
import android.text.SpannableString

import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.PasswordLoginData
import com.garvetix.tougu.adapter.AppConversationListAdapter
import com.garvetix.tougu.utils.AppHelper

import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.fragment.IHistoryDataResultCallback
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.model.Conversation

/**
 * <pre>
 *     desc  : 完全自定义会话列表, 业务代码自己定义
 * </pre>
 */

class AppConversationListFragment : ConversationListFragment() {
    /**
     * Readable from outside but written only here. It stays null until onResolveAdapter or
     * setAdapter stores an adapter.
     */
    var adapter: AppConversationListAdapter? = null
        private set

    override fun getConversationList(conversationTypes: Array<Conversation.ConversationType>, callback: IHistoryDataResultCallback<MutableList<Conversation>>, isLoadMore: Boolean) {
        super.getConversationList(conversationTypes, callback, isLoadMore)
    }

    /**
     * The adapter built here is kept in the field so that setNormalData can later add to it. A
     * null context leaves both the field and the returned adapter null.
     */
    override fun onResolveAdapter(context: Context?): ConversationListAdapter? {
        adapter = if (context != null) {
            AppConversationListAdapter(context)
        } else null
        return adapter
    }

    /**
     * The cast means any adapter that is not an AppConversationListAdapter throws
     * ClassCastException here, while null is stored as null.
     */
    override fun setAdapter(adapter: ConversationListAdapter?) {
        this.adapter = adapter as AppConversationListAdapter?
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs only when the list is empty, and then inserts a pinned customer-service chat at
     * position 0 with the text "暂无消息". The count check sits outside the try, so the adapter must
     * already be set. Exceptions inside the try are logged.
     */
    fun setNormalData() {
        if (adapter!!.count <= 0) {
            try {
                val targetId = AppHelper.csId.toString()
                val title = AppHelper.csName
                val icon = AppHelper.csAvatar
                val conversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, targetId, title)
                // The UIConversation is built with the application's current activity, not this
                // fragment's context.
                val uiConversation = UIConversation.obtain(AppManager.get().currentActivity(), conversation, true)
                uiConversation.setUIConversationTitle(title)
                // Uri.parse throws on a null string, so a null icon ends in the catch below and no
                // entry is inserted.
                uiConversation.setIconUrl(Uri.parse(icon))
                uiConversation.conversationContent = SpannableString("暂无消息")
                uiConversation.isTop = true
                if (adapter != null)
                    adapter!!.add(uiConversation, 0)
                if (adapter != null)
                    adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                ZfLog.printStackTrace(e)
            }
        }
    }

    /**
     * Same empty-list guard as the no-argument overload, but each of id, name and avatar comes
     * from loginData. A field falls back to the AppHelper value only when it is empty; for
     * example, a csName of null or "" gives AppHelper.csName.
     */
    fun setNormalData(loginData: PasswordLoginData) {
        if (adapter!!.count <= 0) {
            try {
                if (this.adapter != null) {
                    // This is reached only when the count is already zero or less.
                    this.adapter!!.clear()
                }
                val targetId: String
                targetId = if(loginData.csId.toString().isEmpty()){
                    AppHelper.csId.toString()
                }else{
                    loginData.csId.toString()
                }

                val title:String?
                title = if(loginData.csName.isNullOrEmpty()){
                    AppHelper.csName

                }else{
                    loginData.csName
                }
                val icon:String?
                icon = if(loginData.csAvatar.isNullOrEmpty()){
                    AppHelper.csAvatar
                }else{
                    loginData.csAvatar
                }
                val conversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, targetId, title)
               val uiConversation = UIConversation.obtain(AppManager.get().currentActivity(), conversation, true)
                uiConversation.setUIConversationTitle(title)
                uiConversation.setIconUrl(Uri.parse(icon))
                uiConversation.conversationContent = SpannableString("暂无消息")
                uiConversation.isTop = true
                if (adapter != null)
                    adapter!!.add(uiConversation, 0)
                if (adapter != null)
                    adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
               ZfLog.printStackTrace(e)
            }
        }
    }
}
