/*
 * Lets the user set search filters for sex, a recent-activity window, an age range, a
 * constellation and six on/off toggles, then publishes them in one local broadcast. Every choice
 * except the constellation is written to CommonSettingProvider the moment it changes, and initView
 * reads those stored values back to preset the radio buttons, switches and seek bar. Each filter
 * lives in a String field, where an empty string means no restriction and the toggles hold "0" or
 * "1". Pressing sure_tv puts all the fields into an Intent with action "filterAction", broadcasts
 * it through LocalBroadcastManager and closes the screen.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.weiget.RangeSeekBar;
import com.torravan.chatuidemo.babaui.weiget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 筛选
 */

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton rb_male;
    private RadioButton rb_all;
    private RadioButton rb_female;
    private RadioButton all_rb;
    private RadioButton one_rb;
    private RadioButton two_rb;
    private RadioButton three_rb;
    private RadioButton four_rb;
    private LinearLayout vip_linear;
    private RadioGroup time_rg;
    private TextView cancle_tv;
    private TextView sure_tv;
    private EaseSwitchButton birth_sb;
    private EaseSwitchButton member_sb;
    private EaseSwitchButton place_sb;
    private EaseSwitchButton university_sb;
    private EaseSwitchButton primary_sb;
    private EaseSwitchButton middle_sb;
    private TextView age_range_tv;
    private RangeSeekBar seekbar1;
    private RadioGroup rg_sex;
    private LocalBroadcastManager broadcastManager;
    private TextView bank_tv;
    /**
     * Entry 0 is the "all" choice; itemClickListener turns that position into an empty xingzuo
     * rather than storing the text itself.
     */
    private String[] constellationStr = {"全部", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * Copy of constellationStr that backs the drop-down; filled in initData and indexed by the
     * clicked position, so its order must match constellationStr.
     */
    private List<String> list;
    private SpinerPopWindow<String> mSpinerPopWindow;
    /**
     * These fields are exactly what the sure_tv broadcast sends; each starts empty, which the
     * receiving side gets as "no filter" if nothing was chosen or restored.
     */
    private String sex = "";
    /**
     * Holds one of the fixed codes set by time_rg ("15", "60", "1440", "4320") or empty for all.
     */
    private String huoyue = "";
    /**
     * Stored as "min,max", for example "18,30", or empty when the full 16–50 span is selected.
     */
    private String age = "";
    private String xingzuo = "";
    private String birth = "";
    private String vip = "";
    private String place = "";
    private String university = "";
    private String middleschoolclassmate = "";
    private String highschoolclassmate = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initView();
        initData();
    }

    /**
     * Builds the constellation drop-down from the list; dismissListener turns bank_tv's arrow back
     * down however the popup is closed.
     */
    private void initData() {
        list = new ArrayList<>();
        for (int i = 0; i < constellationStr.length; i++) {
            list.add(constellationStr[i]);
        }
        mSpinerPopWindow = new SpinerPopWindow<>(this, list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Binds views, attaches listeners, then restores the stored filter state. Because the
     * radio-group listeners are attached before the setChecked calls below, restoring a radio
     * choice fires its listener and writes the same value straight back to CommonSettingProvider.
     */
    private void initView() {
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        all_rb = (RadioButton) findViewById(R.id.all_rb);
        one_rb = (RadioButton) findViewById(R.id.one_rb);
        two_rb = (RadioButton) findViewById(R.id.two_rb);
        three_rb = (RadioButton) findViewById(R.id.three_rb);
        four_rb = (RadioButton) findViewById(R.id.four_rb);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        time_rg = (RadioGroup) findViewById(R.id.time_rg);
        vip_linear = (LinearLayout) findViewById(R.id.vip_linear);
        bank_tv = (TextView) findViewById(R.id.bank_tv);
        birth_sb = (EaseSwitchButton) findViewById(R.id.birth_sb);
        member_sb = (EaseSwitchButton) findViewById(R.id.member_sb);
        place_sb = (EaseSwitchButton) findViewById(R.id.place_sb);
        university_sb = (EaseSwitchButton) findViewById(R.id.university_sb);
        primary_sb = (EaseSwitchButton) findViewById(R.id.primary_sb);
        middle_sb = (EaseSwitchButton) findViewById(R.id.middle_sb);
        age_range_tv = (TextView) findViewById(R.id.age_range_tv);
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        seekbar1 = (RangeSeekBar) findViewById(R.id.seekbar1);
        cancle_tv = (TextView) findViewById(R.id.cancle_tv);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        place_sb.setOnClickListener(this);
        birth_sb.setOnClickListener(this);
        primary_sb.setOnClickListener(this);
        middle_sb.setOnClickListener(this);
        university_sb.setOnClickListener(this);
        member_sb.setOnClickListener(this);
        cancle_tv.setOnClickListener(this);
        bank_tv.setOnClickListener(this);
        findViewById(R.id.search_linear).setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // The VIP row is shown only when logged in; member_sb is still restored below either way,
        // so a stored vip value is broadcast even when the row is hidden.
        if (DemoHelper.getInstance().isLoggedIn()) {
            vip_linear.setVisibility(View.VISIBLE);
        } else {
            vip_linear.setVisibility(View.GONE);
        }
        // Starts with the down arrow; the bank_tv click flips it up and dismissListener flips it
        // back.
        setTextImage(R.drawable.tixian_down_arrow);
        seekbar1.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only drags by the user change the age filter.
                if (isFromUser) {
                    // 16 and 50 are the same bounds the restore code uses for "all", so dragging
                    // to the full span clears the filter instead of storing "16,50".
                    if (min == 16 && max == 50) {
                        age_range_tv.setText("全部");
                        age = "";
                        CommonSettingProvider.setFilterAge(FilterActivity.this, age);
                    } else {
                        // Floats are truncated to whole years; for example min 18.0 and max 30.0
                        // store "18,30" and show "18-30岁".
                        age = (int) min + "," + (int) max;
                        age_range_tv.setText((int) min + "-" + (int) max + "岁");
                        CommonSettingProvider.setFilterAge(FilterActivity.this, age);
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
        time_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button stores its fixed code at once; all_rb stores an empty string, which
                // the restore code below maps back to all_rb.
                switch (checkedId) {
                    case R.id.all_rb:
                        huoyue = "";
                        CommonSettingProvider.setFilterTime(FilterActivity.this, huoyue);
                        break;
                    case R.id.one_rb:
                        huoyue = "15";
                        CommonSettingProvider.setFilterTime(FilterActivity.this, huoyue);
                        break;
                    case R.id.two_rb:
                        huoyue = "60";
                        CommonSettingProvider.setFilterTime(FilterActivity.this, huoyue);
                        break;
                    case R.id.three_rb:
                        huoyue = "1440";
                        CommonSettingProvider.setFilterTime(FilterActivity.this, huoyue);
                        break;
                    case R.id.four_rb:
                        huoyue = "4320";
                        CommonSettingProvider.setFilterTime(FilterActivity.this, huoyue);
                        break;
                }
            }
        });
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored strings "男" and "女" must match the comparisons in the restore code,
                // or no button is checked on the next visit.
                switch (checkedId) {
                    case R.id.rb_all:
                        sex = "";
                        CommonSettingProvider.setFilterSex(FilterActivity.this, sex);
                        break;
                    case R.id.rb_male:
                        sex = "男";
                        CommonSettingProvider.setFilterSex(FilterActivity.this, sex);
                        break;
                    case R.id.rb_female:
                        sex = "女";
                        CommonSettingProvider.setFilterSex(FilterActivity.this, sex);
                        break;
                }
            }
        });

        // A stored toggle counts as on only when it is non-empty and not "0", so a value that was
        // never set shows the switch off.
        vip = CommonSettingProvider.getFilterVip(this);
        if (!TextUtils.isEmpty(vip) && !vip.equals("0")) {
            member_sb.openSwitch();
        } else {
            member_sb.closeSwitch();
        }
        birth = CommonSettingProvider.getFilterBitrh(this);
        if (!TextUtils.isEmpty(birth) && !birth.equals("0")) {
            birth_sb.openSwitch();
        } else {
            birth_sb.closeSwitch();
        }
        place = CommonSettingProvider.getFilterPlace(this);
        if (!TextUtils.isEmpty(place) && !place.equals("0")) {
            place_sb.openSwitch();
        } else {
            place_sb.closeSwitch();
        }
        // middle_sb is paired with highschoolclassmate and primary_sb with middleschoolclassmate,
        // both here and in onClick; keep each pair together when changing either side.
        highschoolclassmate = CommonSettingProvider.getFilterHighschool(this);
        if (!TextUtils.isEmpty(highschoolclassmate) && !highschoolclassmate.equals("0")) {
            middle_sb.openSwitch();
        } else {
            middle_sb.closeSwitch();
        }
        middleschoolclassmate = CommonSettingProvider.getFilterPrimaryschool(this);
        if (!TextUtils.isEmpty(middleschoolclassmate) && !middleschoolclassmate.equals("0")) {
            primary_sb.openSwitch();
        } else {
            primary_sb.closeSwitch();
        }
        university = CommonSettingProvider.getFilterUniversity(this);
        if (!TextUtils.isEmpty(university) && !university.equals("0")) {
            university_sb.openSwitch();
        } else {
            university_sb.closeSwitch();
        }
        sex = CommonSettingProvider.getFilterSex(this);
        // Empty means all; a stored value other than "男" or "女" checks nothing here and leaves the
        // group as laid out.
        if (TextUtils.isEmpty(sex)) {
            rb_all.setChecked(true);
        } else {
            if (sex.equals("男")) {
                rb_male.setChecked(true);
            } else if (sex.equals("女")) {
                rb_female.setChecked(true);
            }
        }
        // Same scheme as sex: empty selects all_rb, and an unknown code checks no button.
        huoyue = CommonSettingProvider.getFilterTime(this);
        if (TextUtils.isEmpty(huoyue)) {
            all_rb.setChecked(true);
        } else {
            if (huoyue.equals("15")) {
                one_rb.setChecked(true);
            } else if (huoyue.equals("60")) {
                two_rb.setChecked(true);
            } else if (huoyue.equals("1440")) {
                three_rb.setChecked(true);
            } else if (huoyue.equals("4320")) {
                four_rb.setChecked(true);
            }
        }
        // A stored "18,30" shows "18-30岁" and sets the bar to 18..30. Values written by the
        // seek-bar listener are always two integers, so parseInt accepts them; a value without
        // exactly one comma falls back to 16–50 without changing age_range_tv.
        age = CommonSettingProvider.getFilterAge(FilterActivity.this);
        if (TextUtils.isEmpty(age)) {
            age_range_tv.setText("全部");
            seekbar1.setValue(16, 50);
        } else {
            String[] strs = age.split(",");
            if (strs.length == 2) {
                age_range_tv.setText(strs[0] + "-" + strs[1] + "岁");
                seekbar1.setValue(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]));
            } else {
                seekbar1.setValue(16, 50);
            }
        }
    }

    /**
     * Sets resId as bank_tv's right-hand drawable. setBounds is required because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a drawable
     * without bounds.
     */
    private void setTextImage(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bank_tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Each switch click flips the switch itself and stores "1" or "0", which initView reads back
     * on the next visit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_linear:
                // Leaves for the search detail screen without sending the filter broadcast.
                startActivity(new Intent(this,SearchDetailActivity.class));
                finish();
                break;
            case R.id.member_sb:
                if (member_sb.isSwitchOpen()) {
                    member_sb.closeSwitch();
                    vip = "0";
                } else {
                    vip = "1";
                    member_sb.openSwitch();
                }
                CommonSettingProvider.setFilterVip(this, vip);
                break;
            case R.id.birth_sb:
                if (birth_sb.isSwitchOpen()) {
                    birth_sb.closeSwitch();
                    birth = "0";
                } else {
                    birth_sb.openSwitch();
                    birth = "1";
                }
                CommonSettingProvider.setFilterBitrh(this, birth);
                break;
            case R.id.primary_sb:
                if (primary_sb.isSwitchOpen()) {
                    primary_sb.closeSwitch();
                    middleschoolclassmate = "0";
                } else {
                    primary_sb.openSwitch();
                    middleschoolclassmate = "1";
                }
                CommonSettingProvider.setFilterPrimaryschool(this, middleschoolclassmate);
                break;
            case R.id.middle_sb:
                if (middle_sb.isSwitchOpen()) {
                    middle_sb.closeSwitch();
                    highschoolclassmate = "0";
                } else {
                    middle_sb.openSwitch();
                    highschoolclassmate = "1";
                }
                CommonSettingProvider.setFilterHighschool(this, highschoolclassmate);
                break;
            case R.id.place_sb:
                if (place_sb.isSwitchOpen()) {
                    place_sb.closeSwitch();
                    place = "0";
                } else {
                    place_sb.openSwitch();
                    place = "1";
                }
                CommonSettingProvider.setFilterPlace(this, place);
                break;
            case R.id.university_sb:
                if (university_sb.isSwitchOpen()) {
                    university_sb.closeSwitch();
                    university = "0";
                } else {
                    university_sb.openSwitch();
                    university = "1";
                }
                CommonSettingProvider.setFilterUniversity(this, university);
                break;
            case R.id.bank_tv:
                // Matches the popup width to bank_tv and shows it below the text, flipping the
                // arrow up until dismissListener resets it.
                mSpinerPopWindow.setWidth(bank_tv.getWidth());
                mSpinerPopWindow.showAsDropDown(bank_tv);
                setTextImage(R.drawable.tixian_up_arrow);
                break;
            case R.id.cancle_tv:
                // Cancelling does not undo any choice, since all but the constellation were
                // already stored when made; it only skips the broadcast.
                onBackPressed();
                break;
            case R.id.sure_tv:
                Intent intent = new Intent();
                // The extra keys below are the contract with whatever receiver is registered for
                // "filterAction".
                intent.setAction("filterAction");
                intent.putExtra("sex", sex);
                intent.putExtra("huoyue", huoyue);
                intent.putExtra("age", age);
                intent.putExtra("xingzuo", xingzuo);
                intent.putExtra("vip", vip);
                intent.putExtra("birth", birth);
                intent.putExtra("place", place);
                intent.putExtra("university", university);
                intent.putExtra("highschoolclassmate", highschoolclassmate);
                intent.putExtra("middleschoolclassmate", middleschoolclassmate);
                broadcastManager.sendBroadcast(intent);
                onBackPressed();
                break;
        }
    }

    /**
     * 点击下拉列表中的选项
     **/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            // Dismissing first triggers dismissListener, so the arrow points down again before the
            // text changes.
            mSpinerPopWindow.dismiss();
            // Position 0 is "全部" and clears the constellation filter; any other position stores
            // the name itself, for example position 1 gives "白羊座".
            if (position == 0) {
                xingzuo = "";
                bank_tv.setText("全部");
            } else {
                xingzuo = list.get(position);
                bank_tv.setText(xingzuo);
            }

        }
    };

    /**
     * 监听popupwindow取消
     **/
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, including after an item click.
            setTextImage(R.drawable.tixian_down_arrow);
        }
    };
}
