/*
 * Shows a total, a rent and a service amount passed in through the intent extras "allPrice",
 * "rentPrice" and "servicePrice", each prefixed with a yuan sign. The back icon closes the screen.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;

/**
 * 金额详情Activity
 */
public class AmountDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private TextView all_tv;
    private TextView zujin_tv;
    private TextView fuwu_tv;
    private String allPrice;
    private String rentPrice;
    private String servicePrice;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amountdetail);
        initView();
    }

    private void initView() {
        intent = getIntent();
        title_tv = (TextView) findViewById(R.id.title_tv);
        all_tv = (TextView) findViewById(R.id.all_tv);
        zujin_tv = (TextView) findViewById(R.id.zujin_tv);
        fuwu_tv = (TextView) findViewById(R.id.fuwu_tv);
        title_tv.setText("金额详情");
        findViewById(R.id.back_img).setOnClickListener(this);
        // A missing extra gives null, and string concatenation then shows it as "¥ null".
        allPrice = intent.getStringExtra("allPrice");
        rentPrice = intent.getStringExtra("rentPrice");
        servicePrice = intent.getStringExtra("servicePrice");
        all_tv.setText("¥ " + allPrice);
        zujin_tv.setText("¥ " + rentPrice);
        fuwu_tv.setText("¥ " + servicePrice);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered, so it is the only case handled.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }
}
