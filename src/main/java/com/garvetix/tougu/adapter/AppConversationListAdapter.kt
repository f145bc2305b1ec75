package com.garvetix.tougu.adapter

import android.content.Context

import io.rong.imkit.widget.adapter.ConversationListAdapter

/**
 * The message centre's conversation list adapter (AppConversationListFragment).
 */
class AppConversationListAdapter(context: Context) : ConversationListAdapter(context)
