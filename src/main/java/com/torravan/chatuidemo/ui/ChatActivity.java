/*
 * One-to-one chat screen built on the EMClient chat manager, plus a popup that sends gifts to the
 * peer through Api requests. loadMessages rebuilds messageList from the whole conversation. It
 * runs on resume, after sending, and when the message listener sees a message from the peer. That
 * listener is registered in onResume and removed in onPause, so messages arriving in between
 * appear on the next resume. The gift popup and its gift list are built once, while the balance is
 * fetched on each opening; giftIndex links the grid selection to the send button.
 */
package com.torravan.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.CustomGridViewAdapter;
import com.hyphenate.easeui.bean.GiftListLayoutBean;
import com.hyphenate.easeui.network.Api;
import com.hyphenate.easeui.utils.PopwindowUtils;
import com.hyphenate.easeui.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.ChatGiftReceiveActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.cache.UserCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 单聊页面, 带礼物面板(送礼物给对方)和对方送来的礼物列表
 * extras: "userId" 对方的聊天用户名; "likeid" 对方的服务器用户 id (送礼物、收到的礼物用);
 * "show" (int, 可选): 从个人主页的红包按钮进入时为 1, 打开页面后直接弹出礼物面板
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** 消息里附带的发送者资料 */
    public static final String ATTR_NICKNAME = "nickname";
    /**
     * Keys written by sendText and read by saveSender; both ends of a chat must use the same
     * strings for profiles to carry over.
     */
    public static final String ATTR_AVATAR = "avatar";
    public static final String ATTR_USERID = "userid";

    private TextView title_tv;
    private TextView send_tv;
    private ListView chat_list;
    private EditText send_content_edit;
    /**
     * Chat user name of the peer; incoming messages whose sender equals it are drawn on the left.
     */
    private String userId;
    /**
     * Server user id of the peer, used as the recipient in sendGift and passed to the
     * received-gifts screen.
     */
    private String likeid;
    /**
     * Refreshed from the user cache by every loadMessages and read by the adapter for the peer's
     * rows.
     */
    private String peerAvatar;
    private EMConversation conversation;
    private List<EMMessage> messageList;
    private ChatAdapter adapter;
    private PopupWindow giftWindow;
    private TextView balance_tv;
    private List<GiftListLayoutBean> giftList;
    private CustomGridViewAdapter giftAdapter;
    /**
     * Grid position of the chosen gift, -1 until a cell is tapped. It is not reset after sending,
     * so tapping send again sends the same gift again.
     */
    private int giftIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        likeid = getIntent().getStringExtra("likeid");
        // Looked up once; every loadMessages reads from this object.
        conversation = EMClient.getInstance().chatManager().getConversation(userId);
        initView();
        // "show" defaults to 0 when absent, so the panel opens by itself only for 1.
        if (getIntent().getIntExtra("show", 0) == 1) {
            // 面板要等页面窗口建好后才能弹出
            chat_list.post(new Runnable() {
                @Override
                public void run() {
                    showGiftPanel();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is active only while resumed; the loadMessages call here picks up whatever
        // arrived while paused and marks it read.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the popup window from outliving the activity's window.
        if (giftWindow != null) {
            giftWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_content_edit = (EditText) findViewById(R.id.send_content_edit);
        chat_list = (ListView) findViewById(R.id.chat_list);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.gift_tv).setOnClickListener(this);
        findViewById(R.id.gift_receive_tv).setOnClickListener(this);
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
        // Runs before the title and avatar are read below, so a profile carried by the newest peer
        // message is already cached when getNick and getAvatar look it up.
        saveSender(userId, all);
        conversation.markAllMessagesAsRead();
        messageList.clear();
        messageList.addAll(all);
        adapter.notifyDataSetChanged();
        // Jumps to the last row: 12 messages select position 11.
        chat_list.setSelection(messageList.size() - 1);
        // getNick falls back to the user name itself when nothing is cached.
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
                // Only the trimmed text is checked, but the untrimmed text is sent: "  hi " goes
                // out with its spaces, while "   " shows the toast.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show(this, "请输入消息内容！");
                } else {
                    sendText(content);
                }
                break;
            case R.id.gift_tv:
                showGiftPanel();
                break;
            case R.id.gift_receive_tv:
                Intent intent = new Intent(this, ChatGiftReceiveActivity.class);
                // The received-gifts screen gets the peer's server id under the key giveuserid.
                intent.putExtra("giveuserid", likeid);
                startActivity(intent);
                break;
            case R.id.send_gift_tv:
                if (giftIndex < 0) {
                    ToastUtils.show(this, "请选择礼物！");
                } else {
                    // giftIndex indexes giftList, which loadGifts fills.
                    sendGift(giftList.get(giftIndex));
                }
                break;
        }
    }

    /**
     * 礼物面板: 礼物格子(Gift/lst), 自己的余额; 点选一个礼物后赠送
     */
    private void showGiftPanel() {
        // Built on first use only; later calls reuse the popup and keep the earlier selection.
        if (giftWindow == null) {
            View contentView = View.inflate(this, R.layout.pop_chat_gift, null);
            balance_tv = (TextView) contentView.findViewById(R.id.balance_tv);
            contentView.findViewById(R.id.send_gift_tv).setOnClickListener(this);
            GridView gift_grid = (GridView) contentView.findViewById(R.id.gift_grid);
            giftList = new ArrayList<GiftListLayoutBean>();
            // The adapter receives the current selection to highlight; later taps update it
            // through setIndex.
            giftAdapter = new CustomGridViewAdapter(this, giftList, giftIndex);
            gift_grid.setAdapter(giftAdapter);
            gift_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stored in the activity for the send button and in the adapter for the
                    // highlight.
                    giftIndex = position;
                    giftAdapter.setIndex(position);
                    giftAdapter.notifyDataSetChanged();
                }
            });
            giftWindow = PopwindowUtils.getPopWindow(this, contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, 0);
            // Runs only when the popup is first built, so if this request fails the grid stays
            // empty for as long as the activity lives.
            loadGifts();
        }
        // Fetched on every opening, so the shown balance reflects gifts sent earlier.
        loadBalance();
        // Shown at the bottom of the window that chat_list belongs to.
        giftWindow.showAtLocation(chat_list, Gravity.BOTTOM, 0, 0);
    }

    private void loadGifts() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // Success means an empty error field. Concatenating with "" turns a missing key
                // into the text null, which is not empty, so a reply without an error field counts
                // as a failure and the grid is left unchanged.
                if ((map.get("error") + "").equals("")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("giftlist");
                    giftList.clear();
                    for (Map<String, Object> gift : list) {
                        // Every field is turned into text with + "", so a missing key becomes the
                        // text null; the last two arguments are the same constants for every gift.
                        giftList.add(new GiftListLayoutBean(gift.get("id") + "", gift.get("type") + "",
                                gift.get("title") + "", gift.get("price") + "", gift.get("pic") + "", "1", ""));
                    }
                    // Redraws the grid inside the already built popup with the new entries.
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged; the user sees no message.
                LogUtils.i("error-->HttpException" + e);
            }
        }).getGiftList();
    }

    /**
     * 余额(User/getuseraccount 的 userinfo.openaccount)
     */
    private void loadBalance() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if ((map.get("error") + "").equals("")) {
                    // Here the balance sits at userinfo.openaccount, while sendGift reads
                    // openaccount at the top level of its reply.
                    Map<String, Object> userinfo = (Map<String, Object>) map.get("userinfo");
                    balance_tv.setText("余额：" + userinfo.get("openaccount"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getUserAccount(CommonSettingProvider.getUserId(this));
    }

    /**
     * 送一个礼物给对方, 从自己的余额付款; 余额不足等错误提示服务器的信息
     */
    private void sendGift(final GiftListLayoutBean gift) {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // The same empty-error rule as loadGifts decides success; a reply with no error
                // field yields the text null, which then appears in the toast.
                String error = map.get("error") + "";
                if (error.equals("")) {
                    // Updates the shown balance from the reply instead of fetching it again.
                    balance_tv.setText("余额：" + map.get("openaccount"));
                    ToastUtils.show(ChatActivity.this, "已送出" + gift.giftName);
                } else {
                    ToastUtils.show(ChatActivity.this, error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).sendGift(CommonSettingProvider.getUserId(this), likeid, gift.giftId, gift.giftPrice);
    }

    /**
     * 发送文字消息, 附带自己的昵称、头像和用户 id, 供对方显示
     */
    private void sendText(String content) {
        // Addressed to the peer's chat user name, the same name the conversation was opened with.
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        message.setAttribute(ATTR_NICKNAME, CommonSettingProvider.getNickName(this));
        message.setAttribute(ATTR_AVATAR, CommonSettingProvider.getAvatar(this));
        message.setAttribute(ATTR_USERID, CommonSettingProvider.getUserId(this));
        EMClient.getInstance().chatManager().sendMessage(message);
        send_content_edit.setText("");
        // Clears the input, then reloads the conversation so the list shows its current contents.
        loadMessages();
    }

    /**
     * 对方最新一条带资料的消息: 把其昵称、头像、用户 id 存入用户缓存
     */
    static void saveSender(String from, List<EMMessage> messages) {
        // Walks from the newest message back, since getAllMessages returns the oldest first. Own
        // messages and peer messages without a nickname are skipped, and the first match ends the
        // scan. Example: [peer with nick N, self, peer without nick] saves N. Avatar and user id
        // fall back to "" when absent.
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
        // Compares calendar days as text in the device's time zone: a message from today at 09:05
        // shows 09:05, while one from an earlier day shows the full date and time.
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
                    // loadMessages updates views, so it is moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages();
                        }
                    });
                    // One reload reads the whole conversation, so the rest of the batch needs no
                    // further check.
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            EMMessage message = messageList.get(position);
            // Rows are recycled: a new row stores its child views in a Holder tag, and a reused
            // row takes them back from that tag.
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
            // A sender equal to the peer goes left; every other message, this user's included,
            // goes right. Both halves are set on every call because a recycled row may have shown
            // the other side.
            if (message.getFrom().equals(userId)) {
                holder.right_rl.setVisibility(View.GONE);
                holder.left_rl.setVisibility(View.VISIBLE);
                holder.left_tv.setText(message.getBody().getMessage());
                // The peer's cached avatar, cropped to a circle by the transformation.
                Glide.with(ChatActivity.this).load(peerAvatar)
                        .bitmapTransform(new CropCircleTransformation(ChatActivity.this))
                        .into(holder.left_head_img);
            } else {
                holder.left_rl.setVisibility(View.GONE);
                holder.right_rl.setVisibility(View.VISIBLE);
                holder.right_tv.setText(message.getBody().getMessage());
                // The user's own avatar is read from the settings provider for each right-hand
                // row.
                Glide.with(ChatActivity.this).load(CommonSettingProvider.getAvatar(ChatActivity.this))
                        .bitmapTransform(new CropCircleTransformation(ChatActivity.this))
                        .into(holder.right_head_img);
            }
            return convertView;
        }
    }

    /**
     * Views of one message row, kept in the row's tag by getView.
     */
    private final class Holder {
        TextView time_tv, left_tv, right_tv;
        RelativeLayout left_rl, right_rl;
        ImageView left_head_img, right_head_img;
    }
}
