/*
 * Shows the signed-in user's profile page and keeps it in sync with the server. On each resume,
 * and whenever onCurrent runs or an "onrefreh" local broadcast arrives, it asks Api.getUserInfo
 * for the user's info. A reply whose "error" reads as empty text has its "userinfo" map stored and
 * copied into the views. That map and the fields avatar, vipendtime and authentication then drive
 * onClick: the attention and fans rows forward counts, the VIP row forwards vipendtime, and the
 * real-name row branches on authentication. Tapping the chat row flips the switch locally and
 * sends the new chatset through Api.editUserInfo.
 */
package com.torravan.chatuidemo.babaui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.EditPersonInfoActivity;
import com.torravan.chatuidemo.babaui.activitys.LeaseActivity;
import com.torravan.chatuidemo.babaui.activitys.MyAttentionActivity;
import com.torravan.chatuidemo.babaui.activitys.MyFansActivity;
import com.torravan.chatuidemo.babaui.activitys.MyVideosActivity;
import com.torravan.chatuidemo.babaui.activitys.MyWalletActivity;
import com.torravan.chatuidemo.babaui.activitys.OrderActivity;
import com.torravan.chatuidemo.babaui.activitys.PersoninfoActivity;
import com.torravan.chatuidemo.babaui.activitys.PublishImagesActivity;
import com.torravan.chatuidemo.babaui.activitys.RealNameActivity;
import com.torravan.chatuidemo.babaui.activitys.RechargeActivity;
import com.torravan.chatuidemo.babaui.activitys.RecommendActivity;
import com.torravan.chatuidemo.babaui.activitys.SettingActivity;
import com.torravan.chatuidemo.babaui.activitys.WebActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.interfaces.OnCurrentCallback;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.widget.NeonText;

import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Serves as the click listener for every view wired in initView, and as an OnCurrentCallback so a
 * host can reload the page for the stored user id.
 */
public class MeFragment extends Fragment implements View.OnClickListener,OnCurrentCallback {
    private ImageView right_img,head_img;
    private TextView nickname_tv,vip_tv;
    /**
     * Sent as both arguments to getUserInfo and as the first argument to editUserInfo; it is
     * assigned only in onCurrent, from CommonSettingProvider.
     */
    private String uid;
    private String avatar;
    private TextView meme_id_tv;
    /**
     * Fills every editUserInfo argument slot other than uid and chatset.
     */
    private String defaultStr = "";
    private NeonText edit_tv;
    private EaseSwitchButton chat_sb;
    /**
     * Set to "0" or "1" by the chat row click just before changeChatSetting sends it. initUIView
     * reads the server value into a local of the same name, so this field keeps the user's last
     * choice.
     */
    private String chatset;
    /**
     * Text copied from the user info; the real-name row acts only on "0" to "3", so it does
     * nothing while this is still null before the first successful load.
     */
    private String authentication;
    private LinearLayout real_name_linear,order_linear,
            buzai_linear,wallet_linear,info_linear,my_video_linear,publishimages_linear;
    private View view;

    private TextView fans_tv;

    /**
     * Shown by onResume while no first-login value is stored; tapping edit_tv stores one, so it
     * hides from the next resume on.
     */
    private ImageView iv_tishi;

    ReceiveReceiver receiveReceiver;

    private LocalBroadcastManager localBroadcastManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (view == null) {
            // Inflated without a parent; the container attaches the returned view itself, so no
            // root is passed here.
            view = inflater.inflate(R.layout.fragment_me, null);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs on both paths, so the cached view's widgets are looked up again and a fresh
        // receiver is registered each time; onDestroyView unregisters it to balance this.
        initView(view);
        return view;
    }

    private LinearLayout fans_linear;

    private TextView attention_tv;

    private LinearLayout attention_linear;

    private String vipendtime="";

    private LinearLayout level_linear;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in activities opened from this page show when the
        // user returns.
        initData();

        // An empty first-login value means edit_tv has not been tapped yet.
        if (TextUtils.isEmpty(CommonSettingProvider.getFirstLogin(getActivity()))) {
            iv_tishi.setVisibility(View.VISIBLE);

        }else {
            iv_tishi.setVisibility(View.GONE);
        }
    }

    /**
     * Last "userinfo" map received; null until a successful load, and the attention and fans rows
     * do nothing while it is null or empty.
     */
    private Map<String,Object> userMapinfo;
    private void initData() {
        // Builds a request with this callback, then calls getUserInfo with uid for both the
        // requesting and the requested user.
        new Api(getActivity(), new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                // A reply that arrives after the fragment was detached is dropped.
                if (getActivity() == null) return;
                String result = ((String) responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap(result);
                // A missing "error" entry concatenates to the text "null", not "", so only an
                // explicitly empty error counts as success.
                String code = ("" + map.get("error"));
                if (code.equals("")) {
                    userMapinfo = (Map<String, Object>) map.get("userinfo");
                    // An absent or empty map leaves the views showing whatever they held before.
                    if(userMapinfo!=null &&userMapinfo.size()>0){
                        initUIView(userMapinfo);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).getUserInfo(uid,uid);
    }

    @Override
    public void onCurrent() {
        // Skipped while detached, since the user id lookup takes the activity as its context.
        if (getActivity()!=null){
            uid = CommonSettingProvider.getUserId(getActivity());
            initData();
        }

    }

    /**
     * Registered in initView for the "onrefreh" action; each such broadcast goes through
     * onCurrent, which also refreshes uid before reloading.
     */
    class ReceiveReceiver extends BroadcastReceiver {
        public ReceiveReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onCurrent();
        }
    }


    private void initUIView(Map<String, Object> userMap) {
        // Compared as text: "0" hides the badge, "1" shows it, and any other value, such as "null"
        // for a missing key, leaves its visibility unchanged.
        String isvip = "" + userMap.get("isvip");
        if(isvip.equals("0")){
            vip_tv.setVisibility(View.GONE);
        }else if(isvip.equals("1")){
            vip_tv.setVisibility(View.VISIBLE);
        }
        // A missing avatar becomes the text "null", which is still stored and handed to Glide.
        avatar = "" + userMap.get("avatar");
        CommonSettingProvider.setAvatar(getActivity(), avatar);
        // Loads the image cropped to a circle and fades it in over 1000 ms.
        Glide.with(this).load(avatar).bitmapTransform(new CropCircleTransformation(getActivity())).crossFade(1000).into(head_img);
        vipendtime = ""+userMap.get("vipendtime");
        nickname_tv.setText("" + userMap.get("nickname"));
        authentication = "" + userMap.get("authentication");
        meme_id_tv.setText("巴巴号：" + userMap.get("uniqueid"));
        attention_tv.setText(""+userMap.get("likenum"));
        fans_tv.setText(""+userMap.get("fansnum"));
        // This local shadows the chatset field, so showing the server value never overwrites the
        // choice the user last sent.
        String chatset = "" + userMap.get("chatset");
        chat_sb.setVisibility(View.VISIBLE);
        // Any value other than "1", including a missing key, closes the switch.
        if (chatset.equals("1")) {
            chat_sb.openSwitch();
        } else {
            chat_sb.closeSwitch();
        }
    }

    /**
     * Sends chatset through editUserInfo with defaultStr in every other slot after uid. The reply
     * is parsed, but no outcome changes the switch, which onClick has already flipped.
     */
    private void changeChatSetting() {
        new Api(getActivity(), new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String result = ((String) responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap(result);
                String code = ("" + map.get("error"));
                if (code.equals("")) {
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->" + "HttpException" + e);
            }
        }).editUserInfo(uid,defaultStr,defaultStr,defaultStr,defaultStr,
                defaultStr,defaultStr,defaultStr,
                defaultStr,defaultStr,defaultStr,
                defaultStr,defaultStr,defaultStr,chatset,
                defaultStr, defaultStr, defaultStr, defaultStr);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; an id with no matching case is ignored.
        switch (v.getId()) {
            case R.id.edit_tv:
                CommonSettingProvider.setFirstLogin(getActivity(), "fistlogin");
                startActivity(new Intent(getActivity(), EditPersonInfoActivity.class));
                break;
            case R.id.my_video_linear:
                startActivity(new Intent(getActivity(), MyVideosActivity.class));
                break;
            case R.id.vip_linear:
                Intent intent6 = new Intent(getActivity(), RechargeActivity.class);
                // Forwards vipendtime from the last load, or an empty string if nothing has loaded
                // yet.
                intent6.putExtra("from",2);
                intent6.putExtra("vipendtime",vipendtime);
                startActivity(intent6);
                break;
            case R.id.buzai_linear:
                startActivity(new Intent(getActivity(), LeaseActivity.class));
                break;
            case R.id.wallet_linear:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.help_linear:
                Intent intent3 = new Intent(getActivity(), WebActivity.class);
                intent3.putExtra("from",2);
                startActivity(intent3);
                break;
            case R.id.setting_img:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.order_linear:
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.info_linear:
                startActivity(new Intent(getActivity(), PersoninfoActivity.class));
                break;
            case R.id.attention_linear:
                // Opens only once user info has loaded; the count travels under "numb" as its
                // string form.
                if(userMapinfo!=null &&userMapinfo.size()>0){
                    Intent intent5 = new Intent(getActivity(), MyAttentionActivity.class);
                    intent5.putExtra("numb",""+userMapinfo.get("likenum"));
                    startActivity(intent5);
                }
                break;
            case R.id.fans_linear:
                if(userMapinfo!=null &&userMapinfo.size()>0){
                    Intent intent1 = new Intent(getActivity(), MyFansActivity.class);
                    intent1.putExtra("numb",""+userMapinfo.get("fansnum"));
                    startActivity(intent1);
                }
                break;
            case R.id.level_linear:
                Intent intent2 = new Intent(getActivity(), WebActivity.class);
                intent2.putExtra("from",0);
                startActivity(intent2);
                break;
            case R.id.publishimages_linear:
                startActivity(new Intent(getActivity(), PublishImagesActivity.class));
                break;
            case R.id.chat_set_linear:
                // The switch is flipped before the request is sent, and chatset mirrors the new
                // position: an open switch closes and sends "0", a closed one opens and sends "1".
                if (chat_sb.isSwitchOpen()) {
                    chat_sb.closeSwitch();
                    chatset = "0";
                } else {
                    chat_sb.openSwitch();
                    chatset = "1";
                }
                changeChatSetting();
                break;

            case R.id.real_name_linear:
                // Matches on the text of authentication: "0" opens the real-name form, "1" and "2"
                // only show a message, and "3" shows a message and reopens the form.
                if ("0".equals(authentication)) {
                    startActivity(new Intent(getActivity(), RealNameActivity.class));
                } else if ("1".equals(authentication)) {
                    ToastUtils.show(getActivity(), "审核通过");
                } else if ("2".equals(authentication)) {
                    ToastUtils.show(getActivity(), "审核中");
                } else if ("3".equals(authentication)) {
                    ToastUtils.show(getActivity(), "审核未通过");
                    startActivity(new Intent(getActivity(), RealNameActivity.class));
                }

                break;
            case R.id.recommend_linear:
                startActivity(new Intent(getActivity(), RecommendActivity.class));
                break;
        }
    }

    private void initView(View view) {
        attention_tv = (TextView) view.findViewById(R.id.attention_tv);
        edit_tv = (NeonText) view.findViewById(R.id.edit_tv);
        vip_tv = (TextView) view.findViewById(R.id.vip_tv);
        fans_tv = (TextView) view.findViewById(R.id.fans_tv);
        my_video_linear = (LinearLayout) view.findViewById(R.id.my_video_linear);
        buzai_linear = (LinearLayout) view.findViewById(R.id.buzai_linear);
        order_linear = (LinearLayout) view.findViewById(R.id.order_linear);
        real_name_linear = (LinearLayout) view.findViewById(R.id.real_name_linear);
        info_linear = (LinearLayout) view.findViewById(R.id.info_linear);
        attention_linear = (LinearLayout) view.findViewById(R.id.attention_linear);
        wallet_linear = (LinearLayout) view.findViewById(R.id.wallet_linear);
        fans_linear = (LinearLayout) view.findViewById(R.id.fans_linear);
        level_linear = (LinearLayout) view.findViewById(R.id.level_linear);
        publishimages_linear = (LinearLayout) view.findViewById(R.id.publishimages_linear);
        chat_sb = (EaseSwitchButton) view.findViewById(R.id.chat_sb);
        right_img = (ImageView) view.findViewById(R.id.setting_img);
        iv_tishi = (ImageView) view.findViewById(R.id.iv_tishi);
        nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
        meme_id_tv = (TextView) view.findViewById(R.id.meme_id_tv);
        head_img = (ImageView) view.findViewById(R.id.head_img);

        view.findViewById(R.id.help_linear).setOnClickListener(this);
        right_img.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
        my_video_linear.setOnClickListener(this);
        buzai_linear.setOnClickListener(this);
        wallet_linear.setOnClickListener(this);
        attention_linear.setOnClickListener(this);
        fans_linear.setOnClickListener(this);
        level_linear.setOnClickListener(this);
        info_linear.setOnClickListener(this);
        order_linear.setOnClickListener(this);
        real_name_linear.setOnClickListener(this);
        publishimages_linear.setOnClickListener(this);
        view.findViewById(R.id.vip_linear).setOnClickListener(this);
        view.findViewById(R.id.recommend_linear).setOnClickListener(this);
        view.findViewById(R.id.chat_set_linear).setOnClickListener(this);


        // Reload the user info whenever a refresh broadcast arrives
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // The sender must use exactly this action string, with this spelling, for the refresh to
        // fire.
        intentFilter.addAction("onrefreh");
        receiveReceiver = new ReceiveReceiver();
        localBroadcastManager.registerReceiver(receiveReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        // The receiver registered with this view goes with it; a new view registers its own.
        localBroadcastManager.unregisterReceiver(receiveReceiver);
        super.onDestroyView();
    }


}
