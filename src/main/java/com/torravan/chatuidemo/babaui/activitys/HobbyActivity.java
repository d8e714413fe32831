/*
 * Shows a two-pane hobby picker whose data comes from the server: a left list of category titles
 * and a right list of categories, kept in step in both directions. getHobbiesList on Api fetches
 * the data, and on success initViewUI appends it to the lists that both adapters were built on in
 * initView. Selections arrive through onSelectCurrent as name/id pairs and are toggled in
 * hobbyName and hobbyId. The top-right button joins them into comma-separated strings and returns
 * them as the activity result.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.torravan.chatuidemo.babaui.adapters.MenuItemAdapter;
import com.torravan.chatuidemo.babaui.bean.MenuBean;
import com.torravan.chatuidemo.babaui.interfaces.OnSelectHobbyCurrentCallback;
import com.torravan.chatuidemo.babaui.network.Api;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 兴趣爱好
 */

public class HobbyActivity extends BaseActivity implements View.OnClickListener, OnSelectHobbyCurrentCallback {
    private TextView title_tv;
    private ImageView right_img;

    private ListView lv_menu;
    private ListView lv_home;
    /**
     * Category titles for the left list, in the same order as menuItemList.
     */
    private List<String> menuList = new ArrayList<>();
    private List<MenuBean.HobbieslistBean> menuItemList = new ArrayList<>();
    private MenuBean menuBean;
    /**
     * Right-list position where each category starts, indexed by left-list position; each category
     * is one row on the right, so entry i is simply i.
     */
    private List<Integer> showTitle = new ArrayList<>();
    private TextView tv_titile;
    /**
     * Index of the category last highlighted by scrolling; starts at 0.
     */
    private int currentItem;
    private MenuAdapter menuAdapter;
    private MenuItemAdapter menuItemAdapter;
    /**
     * hobbyName and hobbyId are toggled side by side in onSelectCurrent and joined by the same
     * index in onClick.
     */
    private ArrayList<String> hobbyName;
    private ArrayList<String> hobbyId;
    private String hobbyNameStr="";
    private String hobbyIdStr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby);
        initView();
        initHobbyData();
    }

    private void initHobbyData() {

        // The UI is filled only when the parsed response has an empty error field; otherwise the
        // lists stay empty.
        new Api(this, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                // The raw result is cast to String and parsed by fastjson into MenuBean.
                menuBean = JSONObject.parseObject(((String) info.result), MenuBean.class);
                if (menuBean.getError().equals("")) {
                    initViewUI();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged; both lists stay empty.
                LogUtils.i("error-->HttpException" + error);
            }
        }).getHobbiesList();
    }

    private void initViewUI() {
        // Appends rather than replaces, then sets the title from the first category, which assumes
        // the list has at least one entry.
        for (int i = 0; i < menuBean.getHobbieslist().size(); i++) {
            MenuBean.HobbieslistBean hobbieslistBean = menuBean.getHobbieslist().get(i);
            menuList.add(hobbieslistBean.getTitle());
            showTitle.add(i);
            menuItemList.add(hobbieslistBean);
        }
        tv_titile.setText(menuBean.getHobbieslist().get(0).getTitle());
        // Both adapters hold the same list instances filled above, so notifying them is enough to
        // show the data.
        menuAdapter.notifyDataSetChanged();
        menuItemAdapter.notifyDataSetChanged();
    }

    private void initView() {
        hobbyName = new ArrayList<>();
        hobbyId = new ArrayList<>();
        right_img = (ImageView) findViewById(R.id.right_img);
        tv_titile = (TextView) findViewById(R.id.tv_titile);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("兴趣爱好");
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        lv_home = (ListView) findViewById(R.id.lv_home);
        right_img.setBackgroundResource(R.drawable.select_icon);
        right_img.setVisibility(View.VISIBLE);
        findViewById(R.id.back_img).setOnClickListener(this);
        right_img.setOnClickListener(this);
        menuAdapter = new MenuAdapter(this, menuList);
        menuItemAdapter = new MenuItemAdapter(this, menuItemList);
        lv_menu.setAdapter(menuAdapter);
        lv_home.setAdapter(menuItemAdapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped category, shows its title and jumps the right list to that
                // category's start row.
                menuAdapter.setSelectItem(position);
                menuAdapter.notifyDataSetInvalidated();
                tv_titile.setText(menuList.get(position));
                lv_home.setSelection(showTitle.get(position));
            }
        });
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last scroll state reported by the right list; onScroll ignores calls while idle, so
            // the setSelection jump and layout passes do not re-highlight, and only real scrolling
            // updates the left list.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // Maps the first visible row back to its category; indexOf returns -1 for a row
                // that starts no category, and that case is skipped.
                int current = showTitle.indexOf(firstVisibleItem);
                if (currentItem != current && current >= 0) {
                    currentItem = current;
                    tv_titile.setText(menuList.get(currentItem));
                    menuAdapter.setSelectItem(currentItem);
                    menuAdapter.notifyDataSetInvalidated();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.right_img:
                // At least one and at most 10 tags must be chosen before anything is returned.
                if(hobbyName != null && hobbyName.size()>0){
                    if(hobbyName.size()>10){
                        ToastUtils.show(this,"最多选择10个标签");
                    }else{
                        // For names ["a","b"] the loop builds "a,b," and the substring below drops
                        // the trailing comma, giving "a,b".
                        for (int i = 0; i < hobbyName.size(); i++) {
                            hobbyNameStr+=hobbyName.get(i)+",";
                            hobbyIdStr+=hobbyId.get(i)+",";
                        }
                        hobbyNameStr = hobbyNameStr.substring(0,hobbyNameStr.length()-1);
                        hobbyIdStr = hobbyIdStr.substring(0,hobbyIdStr.length()-1);
                        Intent intent = new Intent();
                        intent.putExtra("hobbyName",hobbyNameStr);
                        intent.putExtra("hobbyId",hobbyIdStr);
                        setResult(RESULT_OK,intent);
                        onBackPressed();
                    }

                }else{
                    ToastUtils.show(this,"请选择标签");
                }
                break;
        }
    }

    @Override
    public void onSelectCurrent(int position, String str,String id) {

        if(hobbyName != null && hobbyName.size()>0){
            if(hobbyName.contains(str)){
                hobbyName.remove(str);
            }else{
                hobbyName.add(str);
            }
            if(hobbyId.contains(id)){
                hobbyId.remove(id);
            }else{
                hobbyId.add(id);
            }

        }else{
            hobbyName.add(str);
            hobbyId.add(id);
        }
    }
}
