/*
 * Shows a user profile screen: a collapsing header with a rotating photo banner, name, gender, age
 * and place, plus two tabs of fragments and a bottom bar for messaging. onCreate sets up the views
 * through initView and then fetches share metadata, while initView chooses, from the "from" intent
 * extra, between viewing your own profile (0) and another user's profile (1), and starts the
 * profile request. The Api callbacks fill the shared fields (userMapinfo, userpiclist, hx_username
 * and the share strings) that the click handlers and menu read later. The chat actions need
 * hx_username, so they work only once the profile response has arrived.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.CommonTabPagerAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.MeItemFragment;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.cache.UserCacheManager;
import com.torravan.chatuidemo.ui.ChatActivity;
import com.torravan.chatuidemo.widget.NeonText;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PersoninfoActivity extends AppCompatActivity implements View.OnClickListener, CommonTabPagerAdapter.TabPagerListener {
    /**
     * Banner adapter that inflates one image page per map in the list, loading each map's
     * "picsurl" value with Glide; a missing value becomes the text "null" through the string
     * concatenation.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {

        private List<Map<String, Object>> mapList;

        private TestNormalAdapter(List<Map<String, Object>> mapList) {
            this.mapList = mapList;
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pic, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
            Glide.with(PersoninfoActivity.this).load(mapList.get(position).get("picsurl") + "").into(imageView);
            // The page click listener is attached but does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return mapList.size();
        }
    }
    private LinearLayout message_linear, red_packet_linear, bottom_rl;
    Toolbar toolbar;
    private RollPagerView mRollViewPager;
    private ImageView img_bg;
    private TextView place_tv, gender_tv, distance_tv;
    private Map<String, Object> userMapinfo;
    private NeonText attention_tv;
    /**
     * Mode taken from the "from" intent extra: 0 shows the signed-in user's own profile, 1 shows
     * the user whose id comes in the "uid" extra; with any other value initView loads no data.
     */
    private int from;
    private Intent intent;
    private String shareurl = "";
    private String sharetitle = "";
    private String sharedesc = "";
    private String shareimage = "";
    private String uid;
    /**
     * Id of the profile being viewed; the follow, chat, report and fragment code all use it as the
     * target user.
     */
    private String likeid;
    CollapsingToolbarLayout collapsingToolbar;
    private PersoninfoActivity activity;
    TabLayout tabLayout;
    ViewPager viewpager;
    /**
     * Chat id read from the profile response; it stays null until initUIView runs, and both chat
     * buttons check it before doing anything.
     */
    private String hx_username;
    private CommonTabPagerAdapter adapter;
    private List<Map<String, Object>> userpiclist;
    AppBarLayout appbar;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only set on API 19 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4(API level 19)及以上才支持状态栏透明化
            Window win = this.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//修改flag，完成透明
        }
        this.setContentView(R.layout.activity_personinfo);
        this.initView();
        // initView must run before getShareInfo, because it assigns the activity field that
        // getShareInfo passes to Api.
        this.getShareInfo();
    }

    /**
     * Requests share metadata with argument "1" and stores title, image, description and link in
     * the share fields. Until this returns, or if it fails, the share menu sends empty strings.
     */
    private void getShareInfo() {
        new Api(activity, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = "" + map.get("error");
                // A response counts as successful only when its "error" field is an empty string;
                // a missing key becomes "null" and is handled the same as an error.
                if (error.equals("")) {
                    sharetitle = map.get("title") + "";
                    shareimage = map.get("image") + "";
                    sharedesc = map.get("desc") + "";
                    shareurl = map.get("link") + "";
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getShareInfo("1");
    }

    /**
     * Loads the profile of uid as seen by currentUid, storing the user map and photo list and
     * filling the distance, follow label, header and banner. On failure it only logs, so the views
     * keep their layout defaults.
     */
    private void initData(String uid, String currentUid) {
        new Api(activity, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = "" + map.get("error");
                if (error.equals("")) {
                    //用户资料信息
                    userMapinfo = (Map<String, Object>) map.get("userinfo");
                    userpiclist = (List<Map<String, Object>>) map.get("userpiclist");
                    String hadlike = "" + map.get("hadlike");//是否点过关注
                    distance_tv.setText(map.get("juli") + "");
                    // The follow label comes from the server only for another user's profile; for
                    // your own profile initView has already set the edit-profile text.
                    if (from == 1) {
                        if (hadlike.equals("1")) {
                            attention_tv.setText("已关注");
                        } else {
                            attention_tv.setText("+关注");
                        }
                    }
                    // The header and banner update only when the server sent a non-empty user map
                    // or photo list, so an empty list leaves the banner unset.
                    if (userMapinfo != null && userMapinfo.size() > 0) {
                        initUIView();
                    }
                    if (userpiclist != null && userpiclist.size() > 0) {
                        mRollViewPager.setAdapter(new TestNormalAdapter(userpiclist));
                        mRollViewPager.setHintView(new ColorPointHintView(PersoninfoActivity.this, Color.GRAY, Color.WHITE));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getUserInfo(uid, currentUid);
    }

    /**
     * Copies profile fields into the header; for example gender "F" and showyear "1995" show as "F
     * 1995", with four spaces between them. It also stores hx_username, which enables the chat
     * buttons.
     */
    private void initUIView() {
        hx_username = userMapinfo.get("hx_username") + "";
        collapsingToolbar.setTitle(userMapinfo.get("nickname") + "");
        gender_tv.setText(userMapinfo.get("gender") + "" + "    " +
                userMapinfo.get("showyear"));
        place_tv.setText(userMapinfo.get("permanentplace") + "");
        Glide.with(this).load(userMapinfo.get("avatar") + "").into(img_bg);

    }
    private void initView() {
        activity = this;
        intent = getIntent();
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        bottom_rl = (LinearLayout) findViewById(R.id.bottom_rl);
        message_linear = (LinearLayout) findViewById(R.id.message_linear);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        red_packet_linear = (LinearLayout) findViewById(R.id.red_packet_linear);
        attention_tv = (NeonText) findViewById(R.id.attention_tv);
        from = intent.getIntExtra("from", 0);
        uid = CommonSettingProvider.getUserId(activity);
        mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
        // Banner pages change every 4000 ms, with a 1000 ms transition.
        mRollViewPager.setPlayDelay(4000);//设置播放时间间隔
        mRollViewPager.setAnimationDurtion(1000);//设置动画时长
        place_tv = (TextView) findViewById(R.id.place_tv);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        gender_tv = (TextView) findViewById(R.id.gender_tv);
        toolbar.inflateMenu(R.menu.person_menu);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#ffffff"));
        collapsingToolbar.setCollapsedTitleTextColor(Color.parseColor("#000000"));
        // Two fixed tabs; their fragments come from getFragment, since this activity is registered
        // as the adapter's listener.
        adapter = new CommonTabPagerAdapter(getSupportFragmentManager(), 2, Arrays.asList("资料", "动态"), this);
        adapter.setListener(this);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        showShare(sharetitle, sharedesc, shareurl, shareimage);
                        break;
                    case R.id.menu_jubao:
                        Intent intent = new Intent(PersoninfoActivity.this, ReportActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("objectid", likeid);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });
        attention_tv.setOnClickListener(this);
        message_linear.setOnClickListener(this);
        red_packet_linear.setOnClickListener(this);
        // Own profile: the follow button becomes an edit-profile button, the profile is loaded
        // with the same id as target and viewer, and the chat bar is hidden.
        if (from == 0) {
            attention_tv.setText("编辑资料");
            initData(uid, uid);
            bottom_rl.setVisibility(View.GONE);
        } else if (from == 1) {
            likeid = intent.getStringExtra("uid");
            initData(likeid, uid);
//          隐藏底部
            if (!TextUtils.isEmpty(likeid) && !TextUtils.isEmpty(uid)) {
                if (likeid.equals(uid)) {
                    bottom_rl.setVisibility(View.GONE);
                } else {
                    bottom_rl.setVisibility(View.VISIBLE);
                }
            } else {
                bottom_rl.setVisibility(View.GONE);
            }

        }


    }

    /**
     * 使用ShareSDK分享
     *
     * @param title      标题
     * @param desc       描述
     * @param shareurl   分享的url
     * @param shareimage 分享的图片
     */
    private void showShare(String title, String desc, String shareurl, String shareimage) {
        // Builds a ShareSDK share with the given title, description, link and image, and shows its
        // share dialog. The link serves as the title link, the content link and the site address.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareurl);
        // text是分享文本
        oks.setText(desc);

        // imageUrl是图片的网络路径
        oks.setImageUrl(shareimage);
        // 分享的链接
        oks.setUrl(shareurl);
        // comment是对这条分享的评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareurl);

        // 启动分享GUI
        oks.show(this);
    }
    /**
     * Asks the server, through getChatNum, whether the current user may chat with likeid. On
     * success it caches the other user's chat id, nickname, avatar and id in UserCacheManager,
     * then opens ChatActivity. The parameter hides the field of the same name: 0 comes from the
     * message button and 1 from the red-packet button.
     */
    private void getChatNumb(final int from) {
        new Api(activity, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = "" + map.get("error");
                if (error.equals("")) {
                    // The cache entry is saved before ChatActivity starts, so the chat screen can
                    // find the nickname and avatar for hx_username.
                    UserCacheManager.save(hx_username, userMapinfo.get("nickname") + "", userMapinfo.get("avatar") + "", userMapinfo.get("id") + "");
                    intent = new Intent(PersoninfoActivity.this, ChatActivity.class);
                    intent.putExtra("userId", hx_username);
                    intent.putExtra("likeid", userMapinfo.get("id") + "");
                    // Only the red-packet path adds the "show" extra, set to 1.
                    if (from==1){
                        intent.putExtra("show",1);
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.show(PersoninfoActivity.this, error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getChatNum(uid, likeid);
    }

    /**
     * Sends a follow request for likeid, and the server replies with the resulting state:
     * likestatus "1" means now followed, "0" means now unfollowed. Any other value, or an error,
     * leaves the label unchanged.
     */
    private void addAttention(String likeid) {
        new Api(activity, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map map = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = "" + map.get("error");
                if (error.equals("")) {
                    String likestatus = map.get("likestatus") + "";
                    if (likestatus.equals("1")) {
                        ToastUtils.show(PersoninfoActivity.this, "关注成功！");
                        attention_tv.setText("已关注");
                    } else if (likestatus.equals("0")) {
                        ToastUtils.show(PersoninfoActivity.this, "取消关注成功！");
                        attention_tv.setText("+关注");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).addLike(uid, likeid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_tv:
                // The same button edits your own profile when from is 0 and toggles follow when
                // from is 1.
                if (from == 0) {
                    startActivity(new Intent(PersoninfoActivity.this, EditPersonInfoActivity.class));
                } else if (from == 1) {
                    addAttention(likeid);
                }
                break;
            case R.id.message_linear:
                // Both chat entries stop here while hx_username is empty, for example before the
                // profile response has arrived.
                if (TextUtils.isEmpty(hx_username)) {
                    ToastUtils.show(PersoninfoActivity.this, "环信id为空");
                } else {
                    getChatNumb(0);
                }
                break;
            case R.id.red_packet_linear:
                if (TextUtils.isEmpty(hx_username)) {
                    ToastUtils.show(PersoninfoActivity.this, "环信id为空");
                } else {
                    getChatNumb(1);
                }
                break;
        }
    }

    /**
     * Supplies the fragment for each tab, passing the target user id and the viewer id. On your
     * own profile it first sets likeid to your own id, so the fragments show your data.
     */
    @Override
    public Fragment getFragment(int position) {
        if (from == 0) {
            likeid = uid;
        }
        return MeItemFragment.newInstance(position, likeid, uid);
    }

}
