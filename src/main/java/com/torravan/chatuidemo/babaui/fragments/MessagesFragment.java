package com.torravan.chatuidemo.babaui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.CustomerActivity;
import com.torravan.chatuidemo.babaui.activitys.NoticeActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.ui.ConversationListFragment;

import java.util.List;

public class MessagesFragment extends Fragment implements View.OnClickListener{


    private View view;
    private TextView tab_new_msg_label,tab_kefu_label,title_tv;
    private ImageView back_img;
    private LinearLayout online_linear,comment_linear,notice_linear;
    private ConversationListFragment conversationListFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private LocalBroadcastManager localBroadcastManager;
    GrabReceiver grabReceiver;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(enter){
            conversationListFragment = new ConversationListFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,conversationListFragment).commitAllowingStateLoss();
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view != null){
            ViewGroup vp = (ViewGroup) view.getParent();
            if(vp != null){
                vp.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.fragment_message, container, false);
            initView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        unredMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notice_linear:
                CommonSettingProvider.setUnRedMesCount(getActivity(),0);
                tab_new_msg_label.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.online_linear:
                CommonSettingProvider.setUnRedKefuCount(getActivity(),0);
                tab_kefu_label.setVisibility(View.GONE);
                Intent intent1 = new Intent(getActivity(), CustomerActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private void initView(View view){
         tab_new_msg_label = (TextView)view.findViewById(R.id.tab_new_msg_label);
         tab_kefu_label = (TextView)view.findViewById(R.id.tab_kefu_label);
        online_linear = (LinearLayout)view.findViewById(R.id.online_linear);
        comment_linear = (LinearLayout)view.findViewById(R.id.comment_linear);
        notice_linear = (LinearLayout)view.findViewById(R.id.notice_linear);
        back_img = (ImageView)view.findViewById(R.id.back_img);
        title_tv = (TextView)view.findViewById(R.id.title_tv);
        back_img.setVisibility(View.GONE);
        title_tv.setText("消息");


        comment_linear.setOnClickListener(this);
        notice_linear.setOnClickListener(this);
        online_linear.setOnClickListener(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter meFilter = new IntentFilter();
        meFilter.addAction("GrabAction");
        grabReceiver = new GrabReceiver();
        localBroadcastManager.registerReceiver(grabReceiver, meFilter);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        localBroadcastManager.unregisterReceiver(grabReceiver);
        super.onDestroy();
    }

    class GrabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUIWithMessage();
        }
    }
    private void refreshUIWithMessage() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unredMessage();
            }
        });
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            if (conversationListFragment != null) {
                conversationListFragment.refresh();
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

    private void unredMessage() {
        if (getActivity() != null) {
            int kefu_msg_count = CommonSettingProvider.getUnRedKefuCount(getActivity());
            int new_msg_count = CommonSettingProvider.getUnRedMesCount(getActivity());

            if (new_msg_count > 0) {
                tab_new_msg_label.setText(String.valueOf(new_msg_count));
                tab_new_msg_label.setVisibility(View.VISIBLE);
            } else {
                tab_new_msg_label.setVisibility(View.GONE);
            }

            if (kefu_msg_count > 0) {
                tab_kefu_label.setText(String.valueOf(kefu_msg_count));
                tab_kefu_label.setVisibility(View.VISIBLE);
            } else {
                tab_kefu_label.setVisibility(View.GONE);
            }

        }
    }
}
