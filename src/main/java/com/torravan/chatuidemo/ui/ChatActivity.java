package com.torravan.chatuidemo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.cache.UserCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 单聊页面
 * extras: "userId" 对方的聊天用户名; "likeid" 对方的服务器用户 id 与 "show" (int, 可选,
 * 从个人主页的红包按钮进入时为 1) 本页不用, 红包按钮进入时同样是普通聊天
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** 消息里附带的发送者资料 */
    public static final String ATTR_NICKNAME = "nickname";
    public static final String ATTR_AVATAR = "avatar";
    public static final String ATTR_USERID = "userid";

    private TextView title_tv;
    private TextView send_tv;
    private ListView chat_list;
    private EditText send_content_edit;
    private String userId;
    private String peerAvatar;
    private EMConversation conversation;
    private List<EMMessage> messageList;
    private ChatAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(userId);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_content_edit = (EditText) findViewById(R.id.send_content_edit);
        chat_list = (ListView) findViewById(R.id.chat_list);
        findViewById(R.id.back_img).setOnClickListener(this);
        send_tv.setOnClickListener(this);
        messageList = new ArrayList<EMMessage>();
        adapter = new ChatAdapter();
        chat_list.setAdapter(adapter);
    }

    /**
     * 读取与对方的全部消息(旧的在前), 标为已读, 滚到最后一条
     */
    private void loadMessages() {
        List<EMMessage> all = conversation.getAllMessages();
        saveSender(userId, all);
        conversation.markAllMessagesAsRead();
        messageList.clear();
        messageList.addAll(all);
        adapter.notifyDataSetChanged();
        chat_list.setSelection(messageList.size() - 1);
        title_tv.setText(UserCacheManager.getNick(userId));
        peerAvatar = UserCacheManager.getAvatar(userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.send_tv:
                String content = send_content_edit.getText().toString();
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show(this, "请输入消息内容！");
                } else {
                    sendText(content);
                }
                break;
        }
    }

    /**
     * 发送文字消息, 附带自己的昵称、头像和用户 id, 供对方显示
     */
    private void sendText(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        message.setAttribute(ATTR_NICKNAME, CommonSettingProvider.getNickName(this));
        message.setAttribute(ATTR_AVATAR, CommonSettingProvider.getAvatar(this));
        message.setAttribute(ATTR_USERID, CommonSettingProvider.getUserId(this));
        EMClient.getInstance().chatManager().sendMessage(message);
        send_content_edit.setText("");
        loadMessages();
    }

    /**
     * 对方最新一条带资料的消息: 把其昵称、头像、用户 id 存入用户缓存
     */
    static void saveSender(String from, List<EMMessage> messages) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            if (!message.getFrom().equals(from)) {
                continue;
            }
            String nick = message.getStringAttribute(ATTR_NICKNAME, null);
            if (nick != null) {
                UserCacheManager.save(from, nick, message.getStringAttribute(ATTR_AVATAR, ""),
                        message.getStringAttribute(ATTR_USERID, ""));
                return;
            }
        }
    }

    /**
     * 消息时间: 今天的只显示时分
     */
    static String getTimeText(long time) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String day = dayFormat.format(new Date(time));
        if (day.equals(dayFormat.format(new Date()))) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // 对方发来的消息立即显示
                if (message.getFrom().equals(userId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }
    };

    /**
     * 消息列表: 对方的消息在左, 自己的在右
     */
    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            EMMessage message = messageList.get(position);
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this, R.layout.item_chat_message, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.left_rl = (RelativeLayout) convertView.findViewById(R.id.left_rl);
                holder.right_rl = (RelativeLayout) convertView.findViewById(R.id.right_rl);
                holder.left_tv = (TextView) convertView.findViewById(R.id.left_tv);
                holder.right_tv = (TextView) convertView.findViewById(R.id.right_tv);
                holder.left_head_img = (ImageView) convertView.findViewById(R.id.left_head_img);
                holder.right_head_img = (ImageView) convertView.findViewById(R.id.right_head_img);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.time_tv.setText(getTimeText(message.getMsgTime()));
            if (message.getFrom().equals(userId)) {
                holder.right_rl.setVisibility(View.GONE);
                holder.left_rl.setVisibility(View.VISIBLE);
                holder.left_tv.setText(message.getBody().getMessage());
                Glide.with(ChatActivity.this).load(peerAvatar)
                        .bitmapTransform(new CropCircleTransformation(ChatActivity.this))
                        .into(holder.left_head_img);
            } else {
                holder.left_rl.setVisibility(View.GONE);
                holder.right_rl.setVisibility(View.VISIBLE);
                holder.right_tv.setText(message.getBody().getMessage());
                Glide.with(ChatActivity.this).load(CommonSettingProvider.getAvatar(ChatActivity.this))
                        .bitmapTransform(new CropCircleTransformation(ChatActivity.this))
                        .into(holder.right_head_img);
            }
            return convertView;
        }
    }

    private final class Holder {
        TextView time_tv, left_tv, right_tv;
        RelativeLayout left_rl, right_rl;
        ImageView left_head_img, right_head_img;
    }
}
