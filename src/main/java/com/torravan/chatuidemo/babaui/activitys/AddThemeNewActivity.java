/*
 * Provides a two-pane skill picker: categories in a list on the left, the chosen category's skills
 * in a grid on the right, both filled from one server response parsed into SkillsBean. initView
 * binds both adapters to empty lists, initData fetches the data, and initViewUI fills the category
 * lists and shows the first category's skills. Tapping a category refills secondlistBeans in
 * place. Tapping a skill reaches onItemSelect, which keeps selectSkillName and selectSkillId
 * aligned and toggles the bean's hadChoose. The right icon is disabled on tap and re-enabled on
 * every exit of addData and addThemeData, so only one submission runs at a time.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.MenuAdapter;
import com.torravan.chatuidemo.babaui.adapters.SkillsRightGvAdapter;
import com.torravan.chatuidemo.babaui.bean.SkillsBean;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加技能的新选择技能界面
 */
public class AddThemeNewActivity extends BaseActivity implements View.OnClickListener, SkillsRightGvAdapter.OnItemSelectListener {
    /**
     * menuList holds the titles shown by MenuAdapter, and menuItemList holds the bean at the same
     * index, which is used when a category is tapped.
     */
    private List<String> menuList = new ArrayList<>();
    private List<SkillsBean.SkilllistBean> menuItemList = new ArrayList<>();
    private ListView lv_menu;
    private MenuAdapter menuAdapter;
    private EditText price_et;
    private String uid;
    private TextView title_tv;
    private ImageView right_img;

    private GridView menu_item_gv;
    private SkillsRightGvAdapter gvAdapter;
    /**
     * gvAdapter was built on this list instance, so the code clears and refills it instead of
     * reassigning it.
     */
    private List<SkillsBean.SkilllistBean.SecondlistBean> secondlistBeans;
    private SkillsBean skillsBean;
    private String skillid = "";
    /**
     * The names and ids line up by index; addData joins them pairwise.
     */
    private ArrayList<String> selectSkillName;
    private ArrayList<String> selectSkillId;
    private String themeNameStr;
    private String price;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_select_skill);
        initView();
        initData();
    }

    private void initView() {
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        price_et = (EditText) findViewById(R.id.price_et);
        uid = CommonSettingProvider.getUserId(this);
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        menu_item_gv = (GridView) findViewById(R.id.menu_item_gv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("添加技能");
        secondlistBeans = new ArrayList<>();
        selectSkillName = new ArrayList<>();
        selectSkillId = new ArrayList<>();
        gvAdapter = new SkillsRightGvAdapter(this, secondlistBeans);
        menuAdapter = new MenuAdapter(this, menuList);
        lv_menu.setAdapter(menuAdapter);
        menu_item_gv.setAdapter(gvAdapter);

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped category as the highlighted row and forces the list to redraw.
                menuAdapter.setSelectItem(position);
                menuAdapter.notifyDataSetInvalidated();
                // The grid is cleared and refilled with the tapped category's skills, so later
                // positions in onItemSelect refer to this category.
                if (secondlistBeans != null)
                    secondlistBeans.clear();
                secondlistBeans.addAll(menuItemList.get(position).getSecondlist());
                gvAdapter.refreshData(secondlistBeans);
            }
        });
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
                // The error is checked twice: first through a generic map, then on the typed bean
                // after a full second parse of the same text.
                Map map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    skillsBean = JSONObject.parseObject((String) objectResponseInfo.result, SkillsBean.class);
                    if (skillsBean.getError().equals(""))
                        initViewUI();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        }).getNewSkillList(uid);
    }

    /**
     * Appends every category in server order, then shows the first category's skills in the grid
     * by default.
     */
    private void initViewUI() {
        for (int i = 0; i < skillsBean.getSkilllist().size(); i++) {
            SkillsBean.SkilllistBean skilllistBean = skillsBean.getSkilllist().get(i);
            menuList.add(skilllistBean.getTitle());
            menuItemList.add(skilllistBean);
        }
        if (menuItemList != null && menuItemList.size() > 0)
            secondlistBeans.addAll(menuItemList.get(0).getSecondlist());
        menuAdapter.notifyDataSetChanged();
        gvAdapter.notifyDataSetChanged();
        // The listener is attached only here, after data arrives, so skill taps are reported only
        // once a response has succeeded.
        gvAdapter.setOnItemSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                // The icon stays disabled until validation fails or the request returns, which
                // blocks repeated submissions.
                right_img.setClickable(false);
                addData();
                break;
        }
    }

    /**
     * 检测各项数据
     */
    private void addData() {
        price = price_et.getText().toString();
        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(this, "请输入价格！");
            right_img.setClickable(true);
            return;
        }
        // An empty selection also re-enables the icon before returning.
        if (selectSkillId.size() <= 0) {
            ToastUtils.show(this, "请选择添加主题！");
            right_img.setClickable(true);
            return;
        } else {
            themeNameStr = "";
            skillid = "";
            for (int i = 0; i < selectSkillId.size(); i++) {
                themeNameStr += selectSkillName.get(i) + ",";
                skillid += selectSkillId.get(i) + ",";
            }
            // Strips the trailing comma, e.g. ids 4 and 9 become "4,9"; the selection is non-empty
            // at this point.
            themeNameStr = themeNameStr.substring(0, themeNameStr.length() - 1);
            skillid = skillid.substring(0, skillid.length() - 1);
        }
        addThemeData();
    }

    /**
     * 提交服务器数据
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
                // Re-enabled before the error is checked, so a server error still allows another
                // try.
                right_img.setClickable(true);
                if (error.equals("")) {
                    ToastUtils.show(AddThemeNewActivity.this, "添加成功");
                    setResult(RESULT_OK);
                    // setResult runs before leaving, so the caller sees RESULT_OK.
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Re-enables the icon on a network failure as well.
                right_img.setClickable(true);
                LogUtils.i("error-->HttpException" + e);
            }
        }).addSkillList(uid, skillid, price);
    }

    @Override
    public void onItemSelect(int pos, String skillName, String skillId) {
        // The first selection adds both values directly; after that, the name and the id are
        // toggled by the same id test.
        if (selectSkillName != null && selectSkillName.size() > 0) {
            // The name goes with its id: a name may repeat in another category, so it is removed
            // by the id's index.
            if (selectSkillId.contains(skillId)) {
                selectSkillName.remove(selectSkillId.indexOf(skillId));
            } else {
                selectSkillName.add(skillName);
            }
            // This tests the same id as the name branch above, so both lists take the same branch
            // and keep equal length.
            if (selectSkillId.contains(skillId)) {
                selectSkillId.remove(skillId);
            } else {
                selectSkillId.add(skillId);
            }
        } else {
            selectSkillName.add(skillName);
            selectSkillId.add(skillId);
        }

        String chooseState = secondlistBeans.get(pos).getHadChoose();
        // A blank, "null" or "0" flag becomes "1", and "1" becomes "0"; any other value is left
        // unchanged.
        if (TextUtils.isEmpty(chooseState) || chooseState.equals("null") || chooseState.equals("0")) {
            secondlistBeans.get(pos).setHadChoose("1");
        } else {
            if (chooseState.equals("1"))
                secondlistBeans.get(pos).setHadChoose("0");
        }
        // Redraws the grid with the updated flags of the current category.
        gvAdapter.refreshData(secondlistBeans);
    }
}
