/*
 * Lets the user pick a day on a calendar and one hour-long slot out of 24, then returns both as
 * one string. initView wires the calendar, the three-column slot grid and the buttons. initData
 * then builds the slot rows and binds the adapter, so recyclerView must already be found. A
 * calendar change rewrites dateStr and the title. A slot tap sets timeStr and marks that single
 * row as selected. The bottom button returns dateStr and timeStr under the extra time.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaseActivity;
import com.torravan.chatuidemo.babaui.adapters.SelectDateItemdapter;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 选择预约时间页面
 */
public class SelectDateActivity extends BaseActivity implements OnCalendarChangedListener ,
SelectDateItemdapter.OnItemSelectListener ,View.OnClickListener{

    private RecyclerView recyclerView;
    private NCalendar ncalendar;
    private TextView title_tv,bottom_tv;//title_tv显示已选的年月日

    private SelectDateItemdapter selectDateItemdapter;
    /**
     * Each row holds the keys first, sencond and isSelect, with isSelect stored as the string 0 or
     * 1.
     */
    private List<Map<String,Object>> dateTimeList;// 让用户选择的时间段
    /**
     * timeStr stays null until a slot is tapped, and the bottom button checks for that.
     */
    private String timeStr,dateStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        initView();
        initData();
    }

    private void initData(){
        dateTimeList = new ArrayList<>();
        // 每小时一个时间段，i 在循环体内自增
        for (int i=0;i<24;){
            Map<String,Object> map = new HashMap<>();
            // Hours below 10 get a leading zero, so 9 becomes 09:00.
            if (i<10){
                map.put("first", "0"+i+":00");
            }else {
                map.put("first", i+":00");
            }
            i++;
            if (i<10){
                map.put("sencond", "0"+i+":00");
            }else if (i==24){
                map.put("sencond", "00:00");
            } else {
                map.put("sencond", i+":00");
            }
            map.put("isSelect","0");
            dateTimeList.add(map);
        }

        selectDateItemdapter = new SelectDateItemdapter(this,dateTimeList);
        selectDateItemdapter.setOnItemSelectListener(this);
        recyclerView.setAdapter(selectDateItemdapter);
        Log.e("time","time="+dateTimeList.toString());
    }
    private void initView(){
        title_tv = (TextView) findViewById(R.id.title_tv);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);

        title_tv.setText("选择预约时段");

        ncalendar = (NCalendar) findViewById(R.id.ncalendar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        HashMap<String, Integer>
            decoration = new HashMap<>();
        // Spacing of 5 on every side of each grid cell, which the decoration reads by these keys.
        decoration.put("top_decoration", 5);
        decoration.put("bottom_decoration", 5);
        decoration.put("left_decoration", 5);
        decoration.put("right_decoration", 5);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(decoration));
        ncalendar.setOnCalendarChangedListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        bottom_tv.setOnClickListener(this);
    }

    @Override
    public void onCalendarChanged(DateTime dateTime) {
        // Month and day are not zero-padded, so a single-digit month or day prints as one digit.
        dateStr = dateTime.getYear()+"年"+dateTime.getMonthOfYear()+"月"+dateTime.getDayOfMonth()+"日";
        title_tv.setText(dateStr);
    }

    @Override
    public void onItemSelect(int position) {
        // For example, position 9 gives 09:00-10:00.
        timeStr = dateTimeList.get(position).get("first")+"-"+dateTimeList.get(position).get("sencond");
        // Every row is rewritten, so at most one slot carries isSelect 1.
        for (int i=0;i<dateTimeList.size();i++){
            if (i==position){
                dateTimeList.get(i).put("isSelect","1");
            }else {
                dateTimeList.get(i).put("isSelect","0");
            }
        }
        selectDateItemdapter.refreshData(dateTimeList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.bottom_tv:
                if (TextUtils.isEmpty(timeStr)){
                    ToastUtils.show(SelectDateActivity.this,"请选择时间段");
                }else {
                    Intent intent = new Intent();
                    // The date and slot are joined by a space, as in the day text followed by
                    // 09:00-10:00.
                    intent.putExtra("time", dateStr+" "+timeStr);
                    // setResult runs before onBackPressed, so the result is in place when the
                    // screen closes.
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                }
                break;
        }
    }
}
