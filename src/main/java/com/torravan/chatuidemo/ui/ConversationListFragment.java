/*
 * Shows the chat SDK's conversations in a ListView and opens ChatActivity for the one tapped.
 * onCreateView inflates the layout and wires up the adapter, the empty view and the click
 * listener. refresh reloads the shared conversationList from the SDK on resume, or when the
 * fragment is shown again, and then notifies the adapter. The inner ConversationAdapter reads that
 * same list directly, so every change to it must be followed by notifyDataSetChanged. Each row
 * shows the peer's cached nickname and round avatar, the last message text and time, and an unread
 * badge.
 */
package com.torravan.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.cache.UserCacheManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 会话列表(消息页下方): 当前用户的全部单聊, 最新的在前
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Stays null until onCreateView runs, and refresh uses it to tell whether the view exists yet.
     */
    private View view;
    private ListView conversation_list;
    private TextView empty_tv;
    /**
     * Shared by the fragment, the adapter and the click handler; it is never reassigned, only
     * cleared and refilled in place by refresh.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private ConversationAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        conversation_list = (ListView) view.findViewById(R.id.conversation_list);
        empty_tv = (TextView) view.findViewById(R.id.empty_tv);
        adapter = new ConversationAdapter();
        conversation_list.setAdapter(adapter);
        // The ListView shows empty_tv instead of rows whenever getCount returns zero.
        conversation_list.setEmptyView(empty_tv);
        conversation_list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload on every resume so changes made while another activity was on top show up.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide/show don't receive onResume, so reload here when the
        // fragment becomes visible again.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 重新读取会话(新消息到达时可调用)
     */
    public void refresh() {
        // refresh is public and may be called before onCreateView or after the fragment is
        // detached; in that case the adapter may not exist or the activity may be gone, so it does
        // nothing.
        if (view == null || getActivity() == null) {
            return;
        }
        conversationList.clear();
        // Row order follows the iteration order of the SDK map's values; no sorting happens here.
        conversationList.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        for (EMConversation conversation : conversationList) {
            // Each conversation's id and full message list are passed to ChatActivity.saveSender
            // before the list is redrawn.
            ChatActivity.saveSender(conversation.conversationId(), conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions match list indices because no header views are added.
        String username = conversationList.get(position).conversationId();
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", username);
        intent.putExtra("likeid", UserCacheManager.getUserId(username));
        startActivity(intent);
    }

    /**
     * 会话行: 对方头像、昵称, 最后一条消息及时间, 未读数
     */
    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            EMConversation conversation = conversationList.get(position);
            // Rows are recycled: a view is inflated and its children cached in a Holder only when
            // convertView is null; otherwise the Holder stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_conversation, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.unread_tv = (TextView) convertView.findViewById(R.id.unread_tv);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String username = conversation.conversationId();
            holder.name_tv.setText(UserCacheManager.getNick(username));
            Glide.with(getActivity()).load(UserCacheManager.getAvatar(username))
                    .bitmapTransform(new CropCircleTransformation(getActivity()))
                    .into(holder.head_img);
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                holder.content_tv.setText(lastMessage.getBody().getMessage());
                holder.time_tv.setText(ChatActivity.getTimeText(lastMessage.getMsgTime()));
            } else {
                // Clear both fields, or a recycled row would keep the previous conversation's text
                // and time.
                holder.content_tv.setText("");
                holder.time_tv.setText("");
            }
            int unread = conversation.getUnreadMsgCount();
            if (unread > 0) {
                holder.unread_tv.setText(String.valueOf(unread));
                holder.unread_tv.setVisibility(View.VISIBLE);
            } else {
                // Hide the badge when the count is zero so a recycled row doesn't keep an old
                // count.
                holder.unread_tv.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views in its tag so reuse skips findViewById.
     */
    private final class Holder {
        ImageView head_img;
        TextView name_tv, content_tv, time_tv, unread_tv;
    }
}
