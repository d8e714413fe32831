/*
 * Shows groups in a left list and each group's items in a right grid, lets the user toggle items,
 * and returns one to three of them as comma-joined id and name extras with RESULT_OK. initView
 * creates the lists and adapters empty. The server reply, parsed into worksBean, later fills
 * menuList and menuItemList and loads group 0's items into secondlistBeans. secondlistBeans is the
 * very list the grid adapter was built with, so it is cleared and refilled in place, never
 * replaced. Picks live in two parallel lists, workId and workName, which onItemSelect keeps in
 * step.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.torravan.chatuidemo.babaui.adapters.WorksRightGvAdapter;
import com.torravan.chatuidemo.babaui.bean.WorksBean;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorksActivity extends BaseActivity implements View.OnClickListener, WorksRightGvAdapter.OnItemSelectListener {

    private ListView lv_menu;
    private GridView menu_item_gv;
    private WorksRightGvAdapter gvAdapter;
    private MenuAdapter menuAdapter;
    private ImageView right_img;
    private TextView title_tv;
    private WorksBean worksBean;
    /**
     * Handed to gvAdapter at construction; every change goes through clear and addAll on this same
     * instance.
     */
    private List<WorksBean.OccupationlistBean.SecondlistBean> secondlistBeans;
    private List<String> menuList = new ArrayList<>();
    private List<WorksBean.OccupationlistBean> menuItemList = new ArrayList<>();
    /**
     * Parallel lists: the name at index i belongs to the id at index i.
     */
    private ArrayList<String> workName, workId;
    private String workNameStr = "", workIdStr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
        initView();
        initData();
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
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                // A missing error key gives "null" and counts as failure. The body is parsed a
                // second time, into WorksBean, only when error is empty.
                if(("" + map.get("error")).equals("")) {
                    worksBean = JSONObject.parseObject((String) responseInfo.result, WorksBean.class);
                    if (worksBean.getError().equals("")) {
                        initViewUI();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->" + "HttpException" + e);
            }
        });
        api.getWorksList();
    }

    private void initViewUI() {

        // Adds each group's title and the group itself at the same index, so a tapped left-list
        // position finds its matching group.
        for (int i = 0; i < worksBean.getOccupationlist().size(); i++) {
            WorksBean.OccupationlistBean occupationlistBean = worksBean.getOccupationlist().get(i);
            menuList.add(occupationlistBean.getTitle());
            menuItemList.add(occupationlistBean);
        }
        if (menuItemList != null && menuItemList.size() > 0) {
            // Preloads the grid with group 0's items, so the grid has content before any tap.
            secondlistBeans.addAll(menuItemList.get(0).getSecondlist());//默认选择第一项
        }
        menuAdapter.notifyDataSetChanged();
        gvAdapter.notifyDataSetChanged();
        gvAdapter.setOnItemSelectListener(this);

    }

    private void initView() {
        secondlistBeans = new ArrayList<>();
        workName = new ArrayList<>();
        workId = new ArrayList<>();

        lv_menu = (ListView) findViewById(R.id.lv_menu);
        right_img = (ImageView) findViewById(R.id.right_img);

        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setOnClickListener(this);

        menu_item_gv = (GridView) findViewById(R.id.menu_item_gv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("添加职业");

        gvAdapter = new WorksRightGvAdapter(this, secondlistBeans);
        menuAdapter = new MenuAdapter(this, menuList);

        lv_menu.setAdapter(menuAdapter);
        menu_item_gv.setAdapter(gvAdapter);

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuAdapter.setSelectItem(position);
                // Forces the list to rebuild its rows so the highlight follows the new selection.
                menuAdapter.notifyDataSetInvalidated();
                if (secondlistBeans != null) {
                    secondlistBeans.clear();
                }
                // Swaps the grid to the tapped group's items. workId and workName are left alone,
                // so picks from other groups still count.
                secondlistBeans.addAll(menuItemList.get(position).getSecondlist());
                gvAdapter.refreshData(secondlistBeans);
            }
        });

        findViewById(R.id.back_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                // More than three picks is refused, and so is none. For example, ids [a, b] pass
                // and give workIdStr "a,b" once the trailing comma is cut.
                if (workId.size() > 3) {
                    ToastUtils.show(this, "最多选择3个职业");
                } else if (workId.size() <= 0) {
                    ToastUtils.show(this, "请选择职业");
                } else {
                    for (int i = 0; i < workId.size(); i++) {
                        workNameStr = workNameStr + workName.get(i) + ",";
                        workIdStr = workIdStr + workId.get(i) + ",";
                    }
                    // Drops the last comma the loop appends; this branch has at least one element,
                    // so the string is never empty here.
                    workNameStr = workNameStr.substring(0, workNameStr.length() - 1);
                    workIdStr = workIdStr.substring(0, workIdStr.length() - 1);

                    Intent intent = new Intent();
                    intent.putExtra("workId", workIdStr);
                    intent.putExtra("workName", workNameStr);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each tap toggles the id and, at the same index, the name in their lists. It also flips
     * the item's isSelect flag between "1" and "0".
     */
    @Override
    public void onItemSelect(int position, String name, String id) {
        // The name's index is taken from workId before the id is removed, so both lists lose the
        // same position. For example, ids [7, 9] with names [A, B]: tapping 7 removes A, then 7.
        if (workName != null && workName.size() > 0) {
            if (workId.contains(id)) {
                workName.remove(workId.indexOf(id));
            } else {
                workName.add(name);
            }
            if (workId.contains(id)) {
                workId.remove(id);
            } else {
                workId.add(id);
            }
        } else {
            workName.add(name);
            workId.add(id);
        }
        // An empty value, the text "null" or "0" all mean unselected and become "1"; "1" becomes
        // "0"; any other value is left as it is.
        String isSelect = secondlistBeans.get(position).getIsSelect();
        if (TextUtils.isEmpty(isSelect) || isSelect.equals("null") || isSelect.equals("0")) {
            secondlistBeans.get(position).setIsSelect("1");
        } else if (isSelect.equals("1")) {
            secondlistBeans.get(position).setIsSelect("0");
        }
        // Passes the same list instance the adapter already holds.
        gvAdapter.refreshData(secondlistBeans);
    }
}
