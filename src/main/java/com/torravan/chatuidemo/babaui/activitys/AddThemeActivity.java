/*
 * Lets the user pick one or more skills from a grid filled by the server and submit them with a
 * price. intView binds an adapter over an empty list, and initData later replaces it with the
 * server's "skilllist" rows. Each grid tap reaches onItemSelect, which toggles the skill's name
 * and id in two parallel lists and flips the row's "hadchoose" flag. The right icon runs addData,
 * which checks the price and the selection, joins the ids with commas and calls addThemeData.
 * addThemeData posts them and, on an empty error, returns RESULT_OK and closes.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.AddThemeGvAdapter;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the grid adapter's selection listener and the click handler for the back
 * and right icons.
 */
public class AddThemeActivity extends BaseActivity implements AddThemeGvAdapter.OnItemSelectListener, View.OnClickListener {
    private GridView theme_gv;
    private AddThemeGvAdapter gvAdapter;
    /**
     * Rows of the grid; in each row map, "hadchoose" is edited in place by onItemSelect and read
     * back by the adapter on refresh.
     */
    private List<Map<String, Object>> dataList;
    private EditText price_et;
    private ImageView right_img;
    private TextView title_tv;
    /**
     * themeName and themeId are meant to line up by index, because addData reads both at the same
     * index i.
     */
    private ArrayList<String> themeName;
    private ArrayList<String> themeId;
    private String price;
    private String themeNameStr;
    private String uid;
    /**
     * Stays empty here and is passed unchanged to getSkillList.
     */
    private String groupid = "";
    /**
     * Set by addData to the comma-joined selected ids, for example ids 3 and 7 give "3,7", and
     * sent by addThemeData.
     */
    private String skillid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_theme);
        // intView must run first: the request callback uses theme_gv, and onItemSelect uses the
        // lists that intView creates.
        intView();
        initData();
    }

    /**
     * 获取Api提交数据
     */
    private void initData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                // The error value is read by string concatenation, so a missing "error" key
                // becomes the text "null"; only an explicitly empty error counts as success.
                Map map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    // The server list replaces dataList, so the positions passed to onItemSelect
                    // index into this new list.
                    dataList = (List<Map<String, Object>>) map.get("skilllist");
                    // A missing or empty list keeps the empty placeholder adapter from intView.
                    if (dataList != null && dataList.size() > 0) {
                        gvAdapter = new AddThemeGvAdapter(AddThemeActivity.this, dataList);
                        gvAdapter.setOnItemSelectListener(AddThemeActivity.this);
                        theme_gv.setAdapter(gvAdapter);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getSkillList(groupid);
    }

    private void intView() {
        // Created before any tap, because onItemSelect adds to them without a null check.
        themeName = new ArrayList<>();
        themeId = new ArrayList<>();
        price_et = (EditText) findViewById(R.id.price_et);
        uid = CommonSettingProvider.getUserId(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("添加微兼职");
        right_img = (ImageView) findViewById(R.id.right_img);
        theme_gv = (GridView) findViewById(R.id.theme_gv);
        // An empty adapter is bound up front so the grid is usable before the response arrives.
        dataList = new ArrayList<>();
        gvAdapter = new AddThemeGvAdapter(this, dataList);
        gvAdapter.setOnItemSelectListener(this);
        theme_gv.setAdapter(gvAdapter);
        right_img.setOnClickListener(this);
        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(R.drawable.select_icon);
        findViewById(R.id.back_img).setOnClickListener(this);
    }


    @Override
    public void onItemSelect(int pos, String themeNameStr, String skillid) {
        // On the first selection both values are added directly; after that, each list is toggled
        // separately by whether it already holds the value.
        if (themeName != null && themeName.size() > 0) {
            if (themeName.contains(themeNameStr)) {
                themeName.remove(themeNameStr);
            } else {
                themeName.add(themeNameStr);
            }
            if (themeId.contains(skillid)) {
                themeId.remove(skillid);
            } else {
                themeId.add(skillid);
            }
        } else {
            themeName.add(themeNameStr);
            themeId.add(skillid);
        }
        // Concatenation turns a missing flag into "null", which is not "0", so the row is set to
        // "0".
        String hadchoose = "" + dataList.get(pos).get("hadchoose");
        if (hadchoose.equals("0")) {
            dataList.get(pos).put("hadchoose", "1");
        } else {
            dataList.get(pos).put("hadchoose", "0");
        }
        // Re-renders the grid so the flipped flag shows the new selected state.
        gvAdapter.refreshData(dataList);
    }


    /**
     * 添加数据
     */
    private void addThemeData() {
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                LogUtils.i("result-->" + objectResponseInfo.result);
                Map map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    ToastUtils.show(AddThemeActivity.this, "添加成功");
                    // The result is set before leaving, so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).addSkillList(uid, skillid, price);
    }

    /**
     * 检测各项数据
     */
    private void addData() {
        // Only emptiness is checked; the raw text is sent as the price.
        price = price_et.getText().toString();
        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(this, "请输入价格！");
            return;
        }
        if (themeId != null && themeId.size() > 0) {
            themeNameStr = "";
            skillid = "";
            // The loop is bounded by themeId and reads themeName at the same index.
            for (int i = 0; i < themeId.size(); i++) {
                themeNameStr += themeName.get(i) + ",";
                skillid += themeId.get(i) + ",";
            }
            // Drops the trailing comma, e.g. "3,7," becomes "3,7"; the list is non-empty here, so
            // the string has at least one character.
            themeNameStr = themeNameStr.substring(0, themeNameStr.length() - 1);
            skillid = skillid.substring(0, skillid.length() - 1);
        } else {
            ToastUtils.show(this, "请选择添加主题！");
            return;
        }
        addThemeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                addData();
                break;
        }
    }
}
