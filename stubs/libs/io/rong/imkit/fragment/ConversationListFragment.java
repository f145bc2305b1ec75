// Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment): a list of the conversations stored on this device; with no IM server there are none until the app adds rows.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        ConversationListAdapter adapter = onResolveAdapter(inflater.getContext());
        setAdapter(adapter);
        list.setAdapter(adapter);
        return list;
    }

    /** No conversation is stored here: each page is empty. */
    public void getConversationList(Conversation.ConversationType[] conversationTypes,
                                    IHistoryDataResultCallback<List<Conversation>> callback, boolean isLoadMore) {
        callback.onResult(new ArrayList<Conversation>());
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
    }
}
