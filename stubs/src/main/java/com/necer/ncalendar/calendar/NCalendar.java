/*
 * Stand-in for the NCalendar library (not served by any registry here): a month view (title with
 * previous / next month, week-day row, a grid of days) that starts on today. Setting the listener
 * tells it the selected date (today) at once; each tap on a day selects it and tells the listener,
 * on the main thread.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;

public class NCalendar extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFFF665C;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView monthTitle;
    private final TextView[] dayCells = new TextView[42];
    private OnCalendarChangedListener listener;
    private LocalDate selected = LocalDate.now();
    private LocalDate month = selected.withDayOfMonth(1);

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = cell(context, "‹", pad);
        monthTitle = cell(context, "", pad);
        TextView next = cell(context, "›", pad);
        titleRow.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleRow.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month = month.minusMonths(1);
                render();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month = month.plusMonths(1);
                render();
            }
        });

        addView(row(context, WEEK_DAYS, pad, null));
        for (int r = 0; r < 6; r++) {
            TextView[] cells = new TextView[7];
            addView(row(context, new String[7], pad, cells));
            System.arraycopy(cells, 0, dayCells, r * 7, 7);
        }
        for (final TextView day : dayCells) {
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalDate date = (LocalDate) v.getTag();
                    if (date != null) {
                        selected = date;
                        render();
                        notifyListener();
                    }
                }
            });
        }
        render();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCalendarChanged(selected.toDateTimeAtStartOfDay());
        }
    }

    private void render() {
        monthTitle.setText(month.getYear() + "年" + month.getMonthOfYear() + "月");
        int offset = month.getDayOfWeek() % 7;
        int days = month.dayOfMonth().getMaximumValue();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                cell.setClickable(false);
                continue;
            }
            LocalDate date = month.withDayOfMonth(dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(date);
            cell.setClickable(true);
            if (date.equals(selected)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(date.equals(today) ? SELECTED_COLOR : Color.BLACK);
            }
        }
    }

    private static LinearLayout row(Context context, String[] texts, int pad, TextView[] out) {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < texts.length; i++) {
            TextView cell = cell(context, texts[i], pad);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (out != null) {
                out[i] = cell;
            }
        }
        return row;
    }

    private static TextView cell(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.BLACK);
        return tv;
    }
}
