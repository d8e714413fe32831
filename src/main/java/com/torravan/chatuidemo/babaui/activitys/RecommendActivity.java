/*
 * Shows the friend-referral screen: a WebView page, the user's points, and a share button.
 * onCreate finds the views first, then sets up the WebView, then requests the referral data. When
 * the data arrives, the share title, text, link and logo are stored in fields, the points are
 * shown and the page given by the server is loaded. The share button then reads those stored
 * fields, and the other buttons open the reward detail and rule pages.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import java.util.Map;

/**
 * 推荐好友
 */
public class RecommendActivity extends Activity implements View.OnClickListener {

    private TextView title_tv;
    private ImageView back_img;
    private LinearLayout detail_linear;
    private TextView rule_tv;
    private Button recommend_btn;
    private WebView recommend_web;
    private Map<String, Object> ruleMap;
    private Map<String, Object> homeMap;
    private String uid;
    /**
     * The "shareurl" map from the server; its "title", "desc", "url" and "logo" entries feed the
     * share dialog.
     */
    private Map<String, Object> shareurl;
    private String desc;
    private String url;
    private String shareimage;
    private TextView jifen_tv;
    private String title;
    /**
     * Address of the page shown in the WebView, taken from the server reply.
     */
    private String appsharepage;
    private String rule;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // initView must run first because initViewUI and the reply handler use recommend_web and
        // jifen_tv, which it looks up.
        initView();
        initViewUI();
        initData();
    }

    /**
     * Requests the referral data for uid. An empty "error" value counts as success: it fills the
     * share fields, shows the "integral" points and loads the returned page. Any other value is
     * only logged.
     */
    private void initData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> stringObjectMap = JsonUtil.jsonToMap((String) responseInfo.result);
                if (stringObjectMap.get("error").toString().equals("")) {
                    appsharepage = stringObjectMap.get("appsharepage") + "";
                    shareurl = (Map<String, Object>) stringObjectMap.get("shareurl");
                    jifen_tv.setText(stringObjectMap.get("integral") + "");
                    // The share fields are set only when the map has entries; otherwise they stay
                    // null and the share dialog gets null values.
                    if (shareurl != null && shareurl.size() > 0) {
                        title = shareurl.get("title") + "";
                        desc = shareurl.get("desc") + "";
                        url = shareurl.get("url") + "";
                        shareimage = shareurl.get("logo") + "";
                    }
                    recommend_web.loadUrl(appsharepage);
                    // Links inside the page open in this WebView rather than another app. The
                    // client is attached right after loadUrl is called, in the same callback.
                    recommend_web.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                } else {
                    Log.e("error", "error=" + stringObjectMap.get("error"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getShareRecommend(uid);
    }

    private void initViewUI() {
        WebSettings setting = recommend_web.getSettings();
        setting.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        setting.setUseWideViewPort(true); // 支持viewport
        setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        setting.setSupportZoom(true);//支持缩放
        setting.setBuiltInZoomControls(true);  //设置内置的缩放控件
        setting.setDisplayZoomControls(false); //隐藏原生的缩放控件
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        setting.setAllowFileAccess(false);             //设置不可访问本地文件
        setting.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()
        setting.setLoadsImagesAutomatically(true);     //自动加载图片
    }

    private void initView() {
        jifen_tv = (TextView) findViewById(R.id.jifen_tv);
        // The user id comes from the application object; it is both sent with the data request and
        // used in the rule page address.
        uid = DemoApplication.getInstance().userid;
        detail_linear = (LinearLayout) findViewById(R.id.detail_linear);
        rule_tv = (TextView) findViewById(R.id.rule_tv);
        recommend_btn = (Button) findViewById(R.id.recommend_btn);
        recommend_web = (WebView) findViewById(R.id.recommend_web);
        title_tv = ((TextView) findViewById(R.id.title_tv));
        back_img = ((ImageView) findViewById(R.id.back_img));
        title_tv.setText("推荐好友");
        detail_linear.setOnClickListener(this);
        rule_tv.setOnClickListener(this);
        recommend_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.detail_linear:
                startActivity(new Intent(RecommendActivity.this, RewardDetailActivity.class));
                break;
            case R.id.rule_tv:
                // The rule page address ends with the user id, so each user gets their own rules
                // page.
                Intent intent = new Intent(RecommendActivity.this, WebSecondActivity.class);
                intent.putExtra("title", "奖励规则");
                intent.putExtra("url", "http://app.example/index.php/Share/share/auth_key/" + uid);
                startActivity(intent);
                break;
            case R.id.recommend_btn:
                // Uses the values stored by initData; if pressed before the reply arrives, all
                // four are still null.
                showShare(title, desc, url, shareimage);
                break;
        }
    }

    /**
     * Builds the share dialog: url serves as the title link, the content link and the site link,
     * and title is reused as the comment.
     */
    private void showShare(String title, String text, String url, String imageUrl) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // imageUrl是分享图片的网络地址
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }
}
