/*
 * Lets the user publish a lease offer. onCreate binds the views first, then asks the server for
 * the user's lease info; the success callback stores the userinfo map, the lease-time options and
 * the skill groups, and initViewUI draws them. Each lease-time tag is a TextView built at runtime
 * whose tag is its index, and onClick flips that entry's "isSelect" between "0" and "1" in
 * leasetimeList. Height comes from a wheel dialog and age from a date picker. On submit, CheckData
 * joins the selected lease times and sends them with age, birth and height to applyMaster. Skills
 * are added through AddThemeNewActivity, which triggers a refetch, and deleted through the
 * adapter's onItemSelect.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.ItemThemeGvAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.CustomDatePicker;
import com.torravan.chatuidemo.babaui.weiget.ListViewForScrollView;
import com.torravan.chatuidemo.babaui.weiget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 出租界面
 */

public class LeaseActivity extends BaseActivity implements View.OnClickListener, ItemThemeGvAdapter.OnItemSelectListener {
    private ImageView right_img;
    private Button submit_bt;
    private TextView title_tv;
    private LinearLayout height_linear, age_linear, time_tag_linear;
    /**
     * Set by getAge to the picked date in yyyy-MM-dd form. It stays empty until a date has been
     * picked.
     */
    private String birth = "";
    /**
     * Lets initViewUI copy age and height into their labels only on the first render. Later
     * refetches, such as after adding a skill, leave those labels alone.
     */
    private boolean isFirst = true;
    /**
     * Whole years as text from getAge, e.g. "30". It is null until the date picker's callback
     * runs.
     */
    private String age;
    /**
     * Wheel items "150cm" through "199cm", 50 entries, filled in initView.
     */
    private List<String> heightData;
    /**
     * Holds a wheel item's text including its "cm" suffix, e.g. "155cm".
     */
    private String heightStr = "";
    private TextView height_tv, age_tv, add_skill_tv;
    private ListViewForScrollView add_list;
    /**
     * Each leasetimeList entry carries "title" and "isSelect" ("0"/"1") and is changed in place by
     * onClick. skillgroupList starts empty for the adapter and is replaced by the server's list on
     * each fetch.
     */
    private List<Map<String, Object>> leasetimeList, skillgroupList;
    /**
     * Starts as the server's userinfo "leasetime" turned into text. CheckData overwrites it with
     * the comma-joined selected titles when at least one is selected.
     */
    private String leasetime;
    /**
     * Scratch list of selected titles, rebuilt by CheckData on each submit.
     */
    private ArrayList<String> leasetimeName;
    private ItemThemeGvAdapter adapter;
    private String uid;
    private CustomDatePicker customDatePicker;
    /**
     * Request code for AddThemeNewActivity. onActivityResult refetches only when a result comes
     * back with this code and RESULT_OK.
     */
    private int ADD_THEME = 7;
    private Map<String, Object> userinfoMap;
    /**
     * Server display status: "1" and "2" pick the right_img icon, and "0" hides it.
     */
    private String islease;

    Map<String, Object> map;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease);

        // initView must run first because it reads uid and creates the adapter and views that the
        // fetch callback uses.
        initView();
        initData();
        initAddTheme();
    }

    private void initData() {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map resultMap = JsonUtil.jsonToMap((String) responseInfo.result);
                // Appending "" turns a missing "error" key into the text "null", so only a
                // present, empty error counts as success.
                String error = resultMap.get("error") + "";
                if (error.equals("")) {
                    userinfoMap = (Map) resultMap.get("userinfo");
                    // If userinfo is missing or empty, nothing is stored or redrawn, and the lists
                    // keep their earlier values.
                    if (userinfoMap != null && userinfoMap.size() > 0) {
                        leasetime = userinfoMap.get("leasetime") + "";
                        // These casts expect the JSON arrays to have been parsed into lists of
                        // maps.
                        leasetimeList = (List) resultMap.get("leasetime");
                        skillgroupList = (List) resultMap.get("skillgroup");
                        initViewUI();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getChuZuInfo(uid);
    }

    private void initViewUI() {
        // The add-skill entry shows with 0, 1 or 2 skills and hides from 3 on. For example, 3
        // skills gives GONE.
        if (skillgroupList.size() <= 2) {
            add_skill_tv.setVisibility(View.VISIBLE);
        } else {
            add_skill_tv.setVisibility(View.GONE);
        }
        adapter.refreshData(skillgroupList);

        // age and heightStr are normally still unset on the first fetch, so these labels change
        // only if they were already filled.
        if (isFirst) {
            isFirst = false;
            if (!TextUtils.isEmpty(age))
                age_tv.setText(age + "岁");
            if (!TextUtils.isEmpty(heightStr))
                height_tv.setText(heightStr + "cm");
        }
        // Any status other than "0", "1" or "2" leaves right_img as it was.
        islease = userinfoMap.get("islease") + "";

        if (islease.equals("1")) {
            right_img.setVisibility(View.VISIBLE);
            right_img.setBackgroundResource(R.drawable.xianshi_icon);
        } else if (islease.equals("2")) {
            right_img.setVisibility(View.VISIBLE);

            right_img.setBackgroundResource(R.drawable.yincang_icon);
        } else if (islease.equals("0")) {
            right_img.setVisibility(View.GONE);
        }
        // One params object is shared by every tag. setMargins takes pixels, giving 20px on the
        // left and right.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(20, 0, 20, 0);
        // Clearing first stops a refetch from appending a second set of tags.
        if (time_tag_linear.getChildCount() > 0) {
            time_tag_linear.removeAllViews();
        }
        for (int i = 0; i < leasetimeList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(leasetimeList.get(i).get("title") + "");
            // An isSelect value other than "0" or "1" leaves the tag without a background.
            String isSelect = leasetimeList.get(i).get("isSelect") + "";
            if (isSelect.equals("0")) {
                textView.setBackgroundResource(R.drawable.hobby_normal_bg);
            } else if (isSelect.equals("1")) {
                textView.setBackgroundResource(R.drawable.hobby_checked_bg);
            }
            // The tag is the index into leasetimeList. onClick reads it back, and a non-null tag
            // is how onClick tells a lease-time tag from the other buttons.
            textView.setTag(i);
            textView.setTextSize(12);
            textView.setLayoutParams(linearParams);
            textView.setOnClickListener(this);
            time_tag_linear.addView(textView);
        }
    }

    /**
     * Builds a new wheel dialog on each call, so the default selection is applied again each time
     * it opens.
     */
    private void showHeight() {
        View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wheel_view_wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
        TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);

        wheel_view_wv.setOffset(2);
        wheel_view_wv.setItems(heightData);
        // Index 5 is "155cm" (150 + 5). It becomes the value if the user confirms without
        // scrolling.
        heightStr = heightData.get(5);
        wheel_view_wv.setSeletion(5);
        wheel_view_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Stores the item text, e.g. "170cm", which already includes the unit.
                heightStr = item;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The text already ends in "cm", so it is shown as it is.
                height_tv.setText(heightStr);
            }
        });

    }

    private void initView() {
        // uid must be read here, before initData sends it to getChuZuInfo.
        uid = CommonSettingProvider.getUserId(this);
        heightData = new ArrayList<>();
        leasetimeName = new ArrayList<>();

        submit_bt = (Button) findViewById(R.id.submit_bt);
        right_img = (ImageView) findViewById(R.id.right_img);
        height_linear = (LinearLayout) findViewById(R.id.height_linear);
        height_tv = (TextView) findViewById(R.id.height_tv);
        age_tv = (TextView) findViewById(R.id.age_tv);
        age_linear = (LinearLayout) findViewById(R.id.age_linear);

        add_list = (ListViewForScrollView) findViewById(R.id.add_list);
        time_tag_linear = (LinearLayout) findViewById(R.id.time_tag_linear);
        title_tv = (TextView) findViewById(R.id.title_tv);
        add_skill_tv = (TextView) findViewById(R.id.add_skill_tv);
        title_tv.setText("发布");
        findViewById(R.id.back_img).setOnClickListener(this);
        add_skill_tv.setOnClickListener(this);
        right_img.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        age_linear.setOnClickListener(this);
        height_linear.setOnClickListener(this);

        // i from 150 to 199 gives 50 entries. Index k holds (150 + k) + "cm".
        for (int i = 150; i < 200; i++) {
            heightData.add(i + "cm");
        }

        // An empty list lets the adapter exist before the server replies. initViewUI later
        // refreshes it with the fetched list.
        skillgroupList = new ArrayList<>();
        adapter = new ItemThemeGvAdapter(this, skillgroupList);
        adapter.setOnItemSelectListener(this);
        add_list.setAdapter(adapter);
    }

    private void initAddTheme() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refetch redraws the skills and tags from server state, which replaces any lease-time
        // selections the user has not yet submitted.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_THEME) {
                initData();
            }
        }
    }

    /**
     * Asks the server to switch the display status and updates the icon from the status it
     * returns.
     */
    private void changeShowStatus() {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map result = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = result.get("error") + "";
                if (error.equals("")) {
                    // Only "1" and "2" swap the icon. A returned "0" leaves the current icon
                    // visible.
                    islease = result.get("islease") + "";
                    if (islease.equals("1")) {
                        right_img.setBackgroundResource(R.drawable.xianshi_icon);
                    } else if (islease.equals("2")) {
                        right_img.setBackgroundResource(R.drawable.yincang_icon);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.changeStatus(uid);
    }

    /**
     * Submits the lease info. It is reached only from CheckData after its checks pass.
     */
    private void submitInfo() {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map resultMap = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = resultMap.get("error") + "";
                if (error.equals("")) {
                    ToastUtils.show(LeaseActivity.this, "提交成功！");
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        // Sends the comma-joined lease times with the picked age, birth and height (unpicked ones go
        // as empty strings). The screen closes only on an empty error.
        api.applyMaster(uid, leasetime, age, birth, heightStr);
    }

    /**
     * Parses the date at the start of birthday; text after the date, such as a time, is ignored by
     * parse. As a side effect, it stores the normalized date in birth.
     */
    private int getAge(String birthday) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        int year;
        try {
            Date now = Calendar.getInstance().getTime();
            String dateNow = formatter.format(now);
            Date date1 = formatter.parse(birthday);
            // birth is updated only when parsing succeeds.
            birth = (String) DateFormat.format("yyyy-MM-dd", date1);

            // Reformatting and reparsing "now" drops the time of day. Date.getYear is year minus
            // 1900 on both sides, so the difference is in calendar years, with the month and day
            // ignored.
            Date date2 = formatter.parse(dateNow);
            int currentYear = date2.getYear();
            int birthYear = date1.getYear();
            year = currentYear - birthYear;
        } catch (ParseException e) {
            // A birthday that cannot be parsed yields age 0 and leaves birth unchanged.
            year = 0;
            e.printStackTrace();
        }
        return year;
    }

    //初始化时间控件
    private void initDatePicker() {
        // Dates can be picked from 1979-01-01 00:00 up to the current minute.
        String TIME_PATTERN = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        String now = sdf.format(new Date());
        // A new picker is built on every tap of the age row.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picked date feeds getAge. For example, if getAge returns 30, age becomes
                // "30" and the label shows "30岁".
                age = getAge(time) + "";
                age_tv.setText(age + "岁");
            }
        }, "1979-01-01 00:00", now);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Checks the input before submitting. A missing lease time or an empty skill list shows a
     * toast and stops.
     */
    private void CheckData() {
        if (leasetimeList != null && leasetimeList.size() > 0) {
            // 每次提交都重新收集已选的出租时间
            leasetimeName.clear();
            // onClick stores the strings "0" and "1", so equals("1") matches entries the user
            // selected.
            for (int i = 0; i < leasetimeList.size(); i++) {
                if (leasetimeList.get(i).get("isSelect").equals("1")) {
                    leasetimeName.add(leasetimeList.get(i).get("title") + "");
                }
            }
            // If nothing is selected, leasetime keeps its earlier value (the server value or a
            // previous join). Selecting "A" and "B" builds "A,B,", and the substring drops the
            // trailing comma to give "A,B".
            if (leasetimeName.size() > 0) {
                leasetime = "";
                for (int i = 0; i < leasetimeName.size(); i++) {
                    leasetime += leasetimeName.get(i) + ",";
                }
                leasetime = leasetime.substring(0, leasetime.length() - 1);
            }
        }
        if (TextUtils.isEmpty(leasetime)) {
            ToastUtils.show(this, "请选择出租时间");
            return;
        }

        // At least one skill is required before submitting.
        if (skillgroupList == null || skillgroupList.size() <= 0) {
            ToastUtils.show(this, "请添加技能");
            return;
        }

        submitInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the runtime lease-time tags are given tags in this class, so they are handled here.
        if (v.getTag() != null) {
            int position = (int) v.getTag();
            String isSelect = leasetimeList.get(position).get("isSelect") + "";
            // Both the model and the background are updated, so CheckData sees the same selection
            // that is on screen.
            if (isSelect.equals("0")) {
                leasetimeList.get(position).put("isSelect", "1");
                v.setBackgroundResource(R.drawable.hobby_checked_bg);
            } else if (isSelect.equals("1")) {
                leasetimeList.get(position).put("isSelect", "0");
                v.setBackgroundResource(R.drawable.hobby_normal_bg);
            }
        } else {
            switch (v.getId()) {
                case R.id.back_img:
                    onBackPressed();
                    break;
                case R.id.add_skill_tv:
                    // Its RESULT_OK result triggers a refetch through onActivityResult.
                    startActivityForResult(new Intent(this, AddThemeNewActivity.class), ADD_THEME);
                    break;
                case R.id.right_img:
                    changeShowStatus();
                    break;
                case R.id.height_linear://选择身高
                    showHeight();
                    break;
                case R.id.age_linear://选择年龄
                    initDatePicker();
                    // The picker opens on the stored birth date if there is one, or else on
                    // 1979-01-01, which is the start of its range.
                    if (TextUtils.isEmpty(CommonSettingProvider.getBirth(this))) {
                        customDatePicker.show("1979-01-01");
                    } else {
                        customDatePicker.show(CommonSettingProvider.getBirth(this));
                    }
                    break;
                case R.id.submit_bt:
                    CheckData();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks the server to delete a skill. The item at position is removed only after the server
     * reports an empty error.
     */
    private void deleteTheme(String skillId, final int position) {
        Api api = new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map resultMap = JsonUtil.jsonToMap((String) responseInfo.result);
                String error = resultMap.get("error") + "";
                if (error.equals("")) {
                    // position is the one captured at the tap. The add-skill entry's visibility is
                    // then recomputed with the same 2-or-fewer rule as initViewUI.
                    skillgroupList.remove(position);
                    adapter.refreshData(skillgroupList);
                    if (skillgroupList.size() <= 2) {
                        add_skill_tv.setVisibility(View.VISIBLE);
                    } else {
                        add_skill_tv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.deleteSkill(uid, skillId);
    }


    @Override
    public void onItemSelect(int position) {
        // Takes the skill's server id from its "id" entry; a missing id would be sent as "null".
        String id = skillgroupList.get(position).get("id") + "";
        deleteTheme(id, position);
    }
}
