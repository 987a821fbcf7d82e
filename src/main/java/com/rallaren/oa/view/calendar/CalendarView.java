/*
 * Month calendar built entirely in code: a header with previous and next arrows around the month
 * title, then a seven-column grid. shown holds the month on display and the selected fields hold
 * the highlighted date, with months counted from 1. Every change to either calls render, which
 * rebuilds the grid from scratch. Tapping a day selects it, redraws the grid and then reports the
 * date to the listener as strings.
 */
package com.rallaren.oa.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：上月/下月切换，点击某天高亮并回调OnDateClickListener
 */
public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView monthView;
    private final GridLayout daysView;
    /**
     * render always pins this to day 1, so adding a month never rolls past the end of a short
     * month, for example from 31 January into March.
     */
    private final Calendar shown = Calendar.getInstance();
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDateClickListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        TextView prev = arrow("〈", -1);
        monthView = new TextView(context);
        monthView.setGravity(Gravity.CENTER);
        monthView.setTextColor(Color.BLACK);
        TextView next = arrow("〉", 1);
        header.addView(prev);
        header.addView(monthView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        daysView = new GridLayout(context);
        daysView.setColumnCount(7);
        addView(daysView);
        // Starts with today selected and today's month shown; Calendar months start at 0, hence
        // the +1.
        selectedYear = shown.get(Calendar.YEAR);
        selectedMonth = shown.get(Calendar.MONTH) + 1;
        selectedDay = shown.get(Calendar.DAY_OF_MONTH);
        render();
    }

    private TextView arrow(String text, final int step) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(40, 20, 40, 20);
        view.setOnClickListener(v -> {
            // step is -1 or +1, and Calendar.add carries into the year, so December + 1 shows
            // January of the next year.
            shown.add(Calendar.MONTH, step);
            render();
        });
        return view;
    }

    public void setSelectedDate(String year, String month, String day) {
        // Each string must be numeric or parseInt throws; month counts from 1, as the listener
        // reports it.
        selectedYear = Integer.parseInt(year);
        selectedMonth = Integer.parseInt(month);
        selectedDay = Integer.parseInt(day);
        // Shows the first day of the selected month.
        shown.set(selectedYear, selectedMonth - 1, 1);
        render();
    }

    public void setClickDataListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    private void render() {
        shown.set(Calendar.DAY_OF_MONTH, 1);
        final int year = shown.get(Calendar.YEAR);
        final int month = shown.get(Calendar.MONTH) + 1;
        monthView.setText(year + "年" + month + "月");
        daysView.removeAllViews();
        // Each cell is a seventh of the screen width, not of this view, and three quarters as
        // tall; a 1080-pixel screen gives 154 by 115.
        int cell = getResources().getDisplayMetrics().widthPixels / 7;
        for (String w : WEEK) {
            daysView.addView(cell(w, cell, Color.GRAY));
        }
        // DAY_OF_WEEK is 1 for Sunday, matching the first header; a month that starts on Wednesday
        // (4) gets 3 blank cells so that day 1 falls under Wednesday.
        for (int i = 1; i < shown.get(Calendar.DAY_OF_WEEK); i++) {
            daysView.addView(cell("", cell, Color.BLACK));
        }
        int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            final int day = d;
            // A day is highlighted only when the shown month is the selected month.
            boolean selected = year == selectedYear && month == selectedMonth && d == selectedDay;
            TextView view = cell(String.valueOf(d), cell, selected ? Color.WHITE : Color.BLACK);
            if (selected) {
                view.setBackgroundColor(0xFF1E6FD9);
            }
            view.setOnClickListener(v -> {
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                // Redrawing first moves the highlight before the listener runs.
                render();
                if (listener != null) {
                    listener.onDateClick(String.valueOf(year), String.valueOf(month), String.valueOf(day));
                }
            });
            daysView.addView(view);
        }
    }

    private TextView cell(String text, int width, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setLayoutParams(new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(width, width * 3 / 4)));
        return view;
    }
}
