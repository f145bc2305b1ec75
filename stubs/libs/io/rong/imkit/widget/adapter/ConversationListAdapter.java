// Stand-in for RongCloud IMKit's ConversationListAdapter (io.rong.imkit.widget.adapter): a list adapter of conversations, each row its title and last content.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIConversation conversation, int position) {
        items.add(position, conversation);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        UIConversation item = items.get(position);
        CharSequence content = item.getConversationContent();
        // Unlike the library's row layout with portrait and time, a row here is one TextView:
        // title "A" with content "hi" shows as two lines, and empty content shows "A" alone.
        view.setText(TextUtils.isEmpty(content) ? item.getUIConversationTitle()
                : TextUtils.concat(item.getUIConversationTitle(), "\n", content));
        return view;
    }
}
