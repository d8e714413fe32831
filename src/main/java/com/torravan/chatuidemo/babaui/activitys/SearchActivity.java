/*
 * Shows a filter screen with three range sliders, for age, height and price, and writes each
 * chosen span into its own label. A tap on the search row opens SearchDetailActivity, and the back
 * icon leaves the screen. initView looks up every view first, then sets the header, gives each
 * slider its starting span and attaches one listener per slider. Each listener shows 全部 when both
 * thumbs sit exactly on the starting span, and otherwise prints the span as whole numbers with a
 * unit.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.weiget.RangeSeekBar;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels that echo the age, height and price spans, plus the shared header's title and
     * right-hand text.
     */
    private TextView height_tv,money_tv,age_range_tv,title_tv,right_tv;
    /**
     * seekbar1 drives age_range_tv, seekbar2 drives height_tv and seekbar3 drives money_tv.
     */
    private RangeSeekBar seekbar1,seekbar2,seekbar3;
    private LinearLayout search_linear;
    private ImageView back_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        height_tv = (TextView) findViewById(R.id.height_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        seekbar1 = (RangeSeekBar) findViewById(R.id.seekbar1);
        seekbar2 = (RangeSeekBar) findViewById(R.id.seekbar2);
        seekbar3 = (RangeSeekBar) findViewById(R.id.seekbar3);
        age_range_tv = (TextView) findViewById(R.id.age_range_tv);
        search_linear = (LinearLayout) findViewById(R.id.search_linear);
        back_img = (ImageView) findViewById(R.id.back_img);
        title_tv = (TextView) findViewById(R.id.title_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);

        title_tv.setText("筛选");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("确定");
        // The activity itself is the one click listener for these views, and onClick tells them
        // apart by view id.
        back_img.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        search_linear.setOnClickListener(this);
        // Starting spans. Each listener compares against the same pair to decide when to show 全部,
        // so a change here must be copied into the matching listener.
        seekbar1.setValue(16, 50);
        seekbar2.setValue(140, 200);
        seekbar3.setValue(0, 300);
        seekbar1.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only changes flagged as coming from the user rewrite the label.
                if (isFromUser){
                    // The comparison is exact on floats, so the label reads 全部 only when the
                    // thumbs rest on 16 and 50 precisely.
                    if (min==16 && max==50){
                        age_range_tv.setText("全部");
                    }else {
                        // The int casts truncate, so thumbs at 20.7 and 35.2 show 20-35岁.
                        age_range_tv.setText((int) min + "-" + (int) max + "岁");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        seekbar2.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser){
                    if (min==140 && max==200){
                        height_tv.setText("全部");
                    }else {
                        height_tv.setText((int) min + "-" + (int) max + "cm");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        seekbar3.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser){
                    // Only the exact pair 0 and 300 counts as 全部. Thumbs at 0 and 120.5 print
                    // 0-120元.
                    if (min==0 && max==300){
                        money_tv.setText("全部");
                    }else {
                        money_tv.setText((int) min + "-" + (int) max + "元");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_linear:
              // Opens the keyword search screen with an Intent that carries no extras.
              startActivity(new Intent(SearchActivity.this,SearchDetailActivity.class));
                break;
            case R.id.back_img:
                onBackPressed();
                break;

        }
    }
}
