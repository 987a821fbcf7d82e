/*
 * Receives the tapped date as decimal strings without zero padding, with the month counted from 1.
 */
package com.rallaren.oa.view.calendar;

/**
 * 日历中点击某一天
 */
public interface OnDateClickListener {
    void onDateClick(String year, String month, String day);
}
