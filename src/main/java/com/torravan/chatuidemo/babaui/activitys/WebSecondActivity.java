/*
 * Shows a back button, a title and a WebView for the "title" and "url" intent extras. Subclasses
 * may fill those extras before onCreate runs. The system back key steps through the page history
 * first, while the back image closes the screen at once.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;

/**
 * 带标题的网页，extras "title" 和 "url"
 */
public class WebSecondActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_img;
    private TextView title_tv;
    private WebView web_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    private void initView() {
        // Either extra may be missing: a null title shows as empty text, and an empty url skips
        // loading.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        back_img = (ImageView) findViewById(R.id.back_img);
        title_tv = (TextView) findViewById(R.id.title_tv);
        web_view = (WebView) findViewById(R.id.web_view);
        back_img.setOnClickListener(this);
        title_tv.setText(title == null ? "" : title);

        WebSettings setting = web_view.getSettings();
        setting.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms out so it fits the screen.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // 页面里的链接仍在本页打开
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // 先退回页面内的上一页
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here, and it finishes the activity without stepping back
        // through web history, unlike the system back key.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
