/*
 * Bottom dialog with five WheelViews (year, month, day, hour and minute), limited to a range given
 * at construction. The current choice lives in selected. When a wheel settles, its value is
 * stored, every lower field is clamped to what the fields above allow, and the lower wheels are
 * refilled, so the range narrows only at its very start and end. show() positions the wheels, and
 * confirming passes selected to the handler as yyyy-MM-dd HH:mm.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hyphenate.easeui.utils.ToastUtils;

import com.torravan.chatuidemo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择器（年 月 日 时 分 五个滚轮），从底部弹出。
 * 构造时给出可选范围 startDate ~ endDate（格式 yyyy-MM-dd HH:mm），
 * show(time) 打开并定位到 time（yyyy-MM-dd HH:mm 或只有日期的 yyyy-MM-dd，超出范围的部分逐项限制到范围内），
 * 点“确定”后通过 ResultHandler 返回 yyyy-MM-dd HH:mm。
 */
public class CustomDatePicker {

    /**
     * 定义结果回调接口
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    // 滚轮的类型，数值越小层级越高，上层变化时下层要重新计算可选范围
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;

    private Context context;
    private ResultHandler handler;
    private Dialog datePickerDialog;
    private WheelView year_pv, month_pv, day_pv, hour_pv, minute_pv;
    private View hour_text, minute_text;

    // 范围起止和当前选中，依次为 年 月(1-12) 日 时 分
    private int[] start = new int[5];
    private int[] end = new int[5];
    private int[] selected = new int[5];
    /**
     * Set only when both range strings parse and start is not after end; otherwise no dialog or
     * wheels are built.
     */
    private boolean canAccess = false;
    /**
     * Read in fillWheels, so a change takes effect at the next show or wheel change.
     */
    private boolean isLoop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        Date startTime = parse(startDate);
        Date endTime = parse(endDate);
        // An equal start and end is accepted and leaves exactly one selectable minute.
        if (startTime != null && endTime != null && !startTime.after(endTime)) {
            canAccess = true;
            toFields(startTime, start);
            toFields(endTime, end);
            initDialog();
        }
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context, R.style.DialogStyle);
        datePickerDialog.setCancelable(true);
        datePickerDialog.setContentView(R.layout.dialog_custom_date_picker);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        year_pv = (WheelView) datePickerDialog.findViewById(R.id.year_pv);
        month_pv = (WheelView) datePickerDialog.findViewById(R.id.month_pv);
        day_pv = (WheelView) datePickerDialog.findViewById(R.id.day_pv);
        hour_pv = (WheelView) datePickerDialog.findViewById(R.id.hour_pv);
        minute_pv = (WheelView) datePickerDialog.findViewById(R.id.minute_pv);
        hour_text = datePickerDialog.findViewById(R.id.hour_text);
        minute_text = datePickerDialog.findViewById(R.id.minute_text);

        WheelView[] wheels = {year_pv, month_pv, day_pv, hour_pv, minute_pv};
        for (int i = 0; i < wheels.length; i++) {
            final int type = i;
            wheels[i].setOffset(2);
            wheels[i].setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Items are year text or zero-padded numbers, so parseInt recovers the field
                    // value, e.g. "08" gives 8.
                    selected[type] = Integer.parseInt(item);
                    // Only the fields below the changed wheel are clamped and refilled; for
                    // MINUTE, type + 1 is 5 and both loops run zero times.
                    clampFrom(type + 1);
                    fillWheels(type + 1);
                }
            });
        }

        datePickerDialog.findViewById(R.id.date_picker_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.findViewById(R.id.date_picker_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are zero-padded, so month 3 and minute 7 print as 03 and 07.
                handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                        selected[YEAR], selected[MONTH], selected[DAY], selected[HOUR], selected[MINUTE]));
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * 设置日期控件是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        // The wheel views exist only after initDialog has run, which happens only when canAccess
        // is true.
        if (canAccess) {
            int visibility = show ? View.VISIBLE : View.GONE;
            hour_pv.setVisibility(visibility);
            hour_text.setVisibility(visibility);
            minute_pv.setVisibility(visibility);
            minute_text.setVisibility(visibility);
        }
    }

    /**
     * 设置日期控件是否可以循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * 打开选择器并定位到 time（yyyy-MM-dd HH:mm 或 yyyy-MM-dd）
     */
    public void show(String time) {
        if (!canAccess) {
            ToastUtils.show(context, "日期范围设置有误");
            return;
        }
        Date date = parse(time);
        // A null or unparseable time falls back to the range start.
        if (date == null) {
            date = new Date(startMillis());
        }
        // Example: if the range ends in year E, month 6 and the time lies in year E, month 9, the
        // year stays E, the month clamps to 6, and day, hour and minute are then bounded by the
        // end's own fields.
        toFields(date, selected);
        clampFrom(YEAR);
        fillWheels(YEAR);
        datePickerDialog.show();
    }

    // 把 type 及以下各项限制在当前上层选择所允许的范围内
    private void clampFrom(int type) {
        // Runs from the highest level down, because each field's bounds depend on the fields above
        // it, which are already clamped.
        for (int t = Math.max(type, YEAR); t <= MINUTE; t++) {
            int min = min(t), max = max(t);
            if (selected[t] < min) selected[t] = min;
            if (selected[t] > max) selected[t] = max;
        }
    }

    // 重新填充 type 及以下的滚轮
    private void fillWheels(int type) {
        WheelView[] wheels = {year_pv, month_pv, day_pv, hour_pv, minute_pv};
        for (int t = Math.max(type, YEAR); t <= MINUTE; t++) {
            int min = min(t), max = max(t);
            List<String> list = new ArrayList<>();
            // Example: month min 1 and max 12 gives "01" to "12"; years are not padded.
            for (int v = min; v <= max; v++) {
                list.add(t == YEAR ? String.valueOf(v) : String.format(Locale.CHINA, "%02d", v));
            }
            // The year wheel does not loop; the other wheels loop when isLoop is set.
            wheels[t].setLoop(isLoop && t != YEAR);
            wheels[t].setItems(list);
            // A wheel's index is an offset from min, so a selected value of 5 with min 3 selects
            // index 2.
            wheels[t].setSeletion(selected[t] - min);
        }
    }

    // 上层各项都等于起点时，本项从起点的值开始，否则从该项的自然最小值开始
    private int min(int type) {
        // Example: with the range starting at month 4, day 10 of year S, choosing year S gives a
        // month min of 4. Choosing month 4 as well gives a day min of 10, but month 5 drops the
        // day min to 1. Hour and minute fall back to 0.
        boolean atStart = true;
        for (int t = YEAR; t < type; t++) {
            if (selected[t] != start[t]) {
                atStart = false;
                break;
            }
        }
        if (atStart) {
            return start[type];
        }
        return (type == MONTH || type == DAY) ? 1 : 0;
    }

    private int max(int type) {
        // Mirror of min: only when every upper field equals the end does the end's field bound
        // this one. Otherwise the natural maximum applies, with days taken from the selected year
        // and month, e.g. 29 for February in a leap year and 28 otherwise.
        boolean atEnd = true;
        for (int t = YEAR; t < type; t++) {
            if (selected[t] != end[t]) {
                atEnd = false;
                break;
            }
        }
        if (atEnd) {
            return end[type];
        }
        switch (type) {
            case MONTH:
                return 12;
            case DAY:
                Calendar calendar = Calendar.getInstance();
                // clear() drops the current time so only the year, month and day 1 set here count;
                // Calendar months are 0-based, hence the -1.
                calendar.clear();
                calendar.set(selected[YEAR], selected[MONTH] - 1, 1);
                return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            case HOUR:
                return 23;
            default:
                return 59;
        }
    }

    private long startMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(start[YEAR], start[MONTH] - 1, start[DAY], start[HOUR], start[MINUTE]);
        return calendar.getTimeInMillis();
    }

    private static void toFields(Date date, int[] fields) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        fields[YEAR] = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based; adding 1 stores 1 to 12, matching the wheels.
        fields[MONTH] = calendar.get(Calendar.MONTH) + 1;
        fields[DAY] = calendar.get(Calendar.DAY_OF_MONTH);
        fields[HOUR] = calendar.get(Calendar.HOUR_OF_DAY);
        fields[MINUTE] = calendar.get(Calendar.MINUTE);
    }

    // 先按 yyyy-MM-dd HH:mm 解析，不带时间的按 yyyy-MM-dd 解析（时分为 00:00）
    private static Date parse(String time) {
        // DateFormat.parse may stop before the end of the text, so the longer pattern goes first;
        // a date-only input fails it and is read as 00:00. Both formats are lenient by default.
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).parse(time);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
