/*
 * Builds the screen for writing or editing a day, week or month work report and sending it to a
 * server through WorkApi, with replies arriving in onSuccess or onFailure under a request code.
 * onCreate must run initFields, bindListeners, loadReportData and requestPersons in that order.
 * Preferences and the presenter come first, then the pageFlag extra decides new versus edit, then
 * the form is drawn from the current time, and the person-list reply redraws it once from the
 * list's date. The show*Report methods switch the visible layout and fill the shared fields
 * reportMode, startDate, endDate, dateRange and weekdayLabel, which save and commit send. Save,
 * back and commit all pass through confirmation dialogs, and pendingExit lets a save started from
 * back close the page when its reply arrives.
 */
package com.rallaren.oa.activity.app.workworld;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.MyReportPersonBean;
import com.rallaren.oa.bean.app.workworld.MyReportPersonListBean;
import com.rallaren.oa.bean.app.workworld.ReportBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.config.CodeTable;
import app.office.request.WorkApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新建日报
 */
public class CreateWorkReport extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback {
    /**
     * Log tag passed to LogUtils.debugWithTag in formatDate, onSuccess, onCreate and onDestroy.
     */
    private static final String TAG = "WorkReport";
    //日期与星期文本
    @ViewInject(id = R.id.tv_day)
    TextView dayText;
    @ViewInject(id = R.id.tv_month)
    TextView monthText;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    //选择日期
    @ViewInject(id = R.id.tv_day_date)
    TextView dayDateText;

    //日报，周报，月报切换
    @ViewInject(id = R.id.tv_report_day)
    TextView dayTabText;
    @ViewInject(id = R.id.tv_report_week)
    TextView weekTabText;
    @ViewInject(id = R.id.tv_report_month)
    TextView monthTabText;

    //报告分类布局
    @ViewInject(id = R.id.ll_report_day)
    LinearLayout dayLayout;
    @ViewInject(id = R.id.ll_report_week)
    LinearLayout weekLayout;
    @ViewInject(id = R.id.line_report_week)
    View weekLine;
    @ViewInject(id = R.id.ll_report_month)
    LinearLayout monthLayout;
    @ViewInject(id = R.id.line_report_month)
    View monthLine;
    //本周，上周，本月，上月
    @ViewInject(id = R.id.tv_select_thisweek)
    TextView thisWeekText;
    @ViewInject(id = R.id.tv_select_lastweek)
    TextView lastWeekText;
    @ViewInject(id = R.id.tv_select_thismonth)
    TextView thisMonthText;
    @ViewInject(id = R.id.tv_select_lastmonth)
    TextView lastMonthText;
    //报告提示
    @ViewInject(id = R.id.tv_hint_date)
    TextView dateHintText;
    //报告内容
    @ViewInject(id = R.id.et_report_content)
    EditText contentEdit;

    @ViewInject(id = R.id.tv_title)
    TextView titleText;

    @ViewInject(id = R.id.btn_commit)
    Button commitButton;
    @ViewInject(id = R.id.tv_report_ren)
    //汇报人
    TextView reportPersonText;
    /**
     * Supplies getBASE_URL3, the base address passed with every request this page sends.
     */
    private OaApplication app;
    private SharedPreferences prefs;
    /**
     * Rebuilt on each commit tap and dismissed from its own button listener.
     */
    private Dialog commitDialog;
    /**
     * Rebuilt each time showConfirmDialog runs; the dialog's listener dismisses it after acting on
     * the choice.
     */
    private Dialog saveDialog;
    private TimePickerView datePicker;
    private Window window;
    /**
     * Fetched in initFields and used only by hideKeyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Sends every server request; it is constructed with this activity, whose onSuccess and
     * onFailure receive the replies by request code.
     */
    private WorkApi reportPresenter;
    /**
     * Holds "day", "week" or "month". The show*Report methods compare it before changing it, to
     * decide whether to replace the content with that mode's hint. It is also sent as the report
     * type and returned as the mReportFlag extra.
     */
    private String reportMode = "day";
    /**
     * Holds the app version name from AppUtils.getVersionName and is passed only to
     * getPortalMembers.
     */
    private String deviceId;
    //日期范围开始和结束
    private String startDate = "";
    /**
     * Together with startDate, this is the period sent on save and commit. A day sets startDate to
     * yyyy-MM-dd and endDate to "", a week sets both to yyyy-MM-dd, and a month sets startDate to
     * yyyy-MM and endDate to "".
     */
    private String endDate = "";
    //选择的日期范围
    private String dateRange = "";
    //选择日期显示的星期
    private String weekdayLabel = "";
    //日期范围选中的日期毫秒
    private long selectedMillis = 0;
    //是否是新建日志
    private boolean newReport = true;
    /**
     * Display name read from the "userxm" preference and prefixed to the page title in each mode.
     */
    private String userName;
    //报告类型
    String reportType;
    /**
     * Day-date text captured when a new report is first drawn. Back and save compare against it,
     * so in day mode a date change alone counts as an edit.
     */
    private String originalDate;
    //汇报人
    private String selectedPersonName;
    //汇报人id
    private String selectedPersonCode;
    //汇报人集合
    private MyReportPersonListBean personList;
    //报告Bean
    private ReportBean reportBean;
    //是否保存退出
    private boolean pendingExit = false;
    //是否已按汇报人数据加载报告
    private boolean reportDataLoaded = false;

    /**
     * 设置日期文本消息
     */
    private void setDateTexts(Calendar c) {
        // Pads the day to two digits, so the 5th shows "05" and the 12th shows "12".
        if (c.get(Calendar.DAY_OF_MONTH) < 10) {
            dayText.setText("0" + c.get(Calendar.DAY_OF_MONTH));
        } else {
            dayText.setText(c.get(Calendar.DAY_OF_MONTH) + "");
        }
        // Calendar.MONTH counts from 0, so one is added before padding: index 0 shows "01" and
        // index 10 shows "11".
        if (((c.get(Calendar.MONTH) + 1) < 10)) {
            monthText.setText("0" + (c.get(Calendar.MONTH) + 1));
        } else {
            monthText.setText((c.get(Calendar.MONTH) + 1) + "");
        }
    }

    /**
     * 获取本周与上周的开始日期和结束日期
     *
     * @param date
     * @param isBegin
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public Date getWeekBoundary(Date date, boolean isBegin) {
        // Returns the Monday (isBegin true) or the Sunday of the week containing date, taking the
        // day of week in GMT+8.
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        dateCal.setTime(date);

        //保存星期跨越时间
        int spanDay;

        //设置一星期的第一天为周一
        dateCal.setFirstDayOfWeek(Calendar.MONDAY);

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7 whatever setFirstDayOfWeek says, so this
        // maps it to a Monday-based position 1..7 with Sunday as 7.
        if (dateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            spanDay = 7;
        } else {
            spanDay = dateCal.get(Calendar.DAY_OF_WEEK) - 1;
        }

        // Worked example: a Wednesday has DAY_OF_WEEK 4, so spanDay is 3. The start moves back 2
        // days to Monday and the end moves forward 4 days to Sunday. A Sunday gives spanDay 7, so
        // the start moves back 6 days and the end stays put.
        if (isBegin) {
            //当前日期星期的开始,向前偏移spanDay - 1
            dateCal.add(Calendar.DATE, -(spanDay - 1));
        } else {
            //当前日期星期的结束, 结束跨越天数 7 - spanDay
            dateCal.add(Calendar.DATE, 7 - spanDay);
        }
        // Only the date moves; the input's time of day is kept.
        return dateCal.getTime();
    }

    /**
     * 日期格式转换
     *
     * @param date
     * @param format
     */
    private String formatDate(Date date, String format) {
        LogUtils.debugWithTag(TAG, "date:" + date);
        // Uses the device's default time zone, unlike the GMT+8 formatters elsewhere in this
        // class.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skipped only if the lookup in initFields returned null.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        // Blocks the calling thread for 200 ms after asking the keyboard to hide, before onClick
        // goes on to open a picker or switch layout.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取月报格式
     */
    @SuppressLint("SimpleDateFormat")
    private String formatMonthLabel(String date) {
        //设置时区
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        sdf.setTimeZone(tz);
        Calendar c = Calendar.getInstance();
        c.setTimeZone(tz);
        // Works from selectedMillis, not from the day picker's date, so the month follows the date
        // loaded in loadReportData.
        c.setTimeInMillis(selectedMillis);
        String dateStr = "";
        // Any value other than "lastMonth" keeps the current month. Subtracting one from month
        // index 0 rolls to month 11 of the previous year.
        if (date.equals("lastMonth")) {
            c.add(Calendar.MONTH, -1);
        }
        dateStr = sdf.format(c.getTime());
        // Month mode sends only startDate in yyyy-MM. endDate and weekdayLabel are cleared so
        // values from an earlier day or week choice are not sent.
        dateRange = dateStr;
        startDate = dateStr;
        weekdayLabel = "";
        endDate = "";
        return dateStr;
    }

    /**
     * 获取周报格式
     */
    @SuppressLint("SimpleDateFormat")
    private String formatWeekLabel(String date) {
        //设置时区
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        sdf.setTimeZone(tz);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        sdf2.setTimeZone(tz);
        String dateStr = "";
        Date day = null;
        // Like the month label, the week is taken from selectedMillis. Any value other than
        // "thisWeek" subtracts 604,800,000 ms (7 days), which still fits in an int, and so lands
        // in the previous week.
        if (date.equals("thisWeek")) {
            day = new Date(selectedMillis);
        } else {
            day = new Date(selectedMillis - (7 * 24 * 60 * 60 * 1000));
        }
        // The label reads "MM-dd  -  MM-dd" from Monday to Sunday. startDate and endDate below get
        // the same two days as yyyy-MM-dd for the request.
        dateStr = sdf.format(getWeekBoundary(day, true)) + "  -  " + sdf.format(getWeekBoundary(day, false));
        dateRange = dateStr;
        weekdayLabel = "";
        startDate = sdf2.format(getWeekBoundary(day, true));
        endDate = sdf2.format(getWeekBoundary(day, false));
        return dateStr;
    }

    /**
     * 获取团队人员数据
     */
    private void requestPersons() {
        // Message 1 is sent to progressHandler before each request, and message 0 at the top of
        // onSuccess and onFailure.
        progressHandler.sendEmptyMessage(1);
        // The result comes back to onSuccess under code 1748934.
        reportPresenter.getPortalMembers(1748934, app.getBASE_URL3(), prefs.getString("username", ""), deviceId, "0");
    }

    /**
     * 加载报告数据
     */
    private void loadReportData() {
        // Runs twice in a normal start. The first call comes from onCreate with no person list yet
        // and uses the current time. The second comes after the first person-list reply and uses
        // its jriqi value parsed as epoch milliseconds.
        if (personList != null) {
            selectedMillis = Long.valueOf(personList.getJriqi());
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            selectedMillis = c.getTimeInMillis();
        }
        if (!newReport) {//编辑报告
            // In edit mode the report comes from the "reportBean" intent extra. Its type string is
            // matched against the localized day, week and month labels, and a type matching none
            // leaves reportMode as it was.
            reportBean = (ReportBean) getIntent().getSerializableExtra("reportBean");
            reportType = reportBean.getReporttype();
            if (reportType.equals(getString(R.string.report_day))) {//天
                reportMode = "day";
                showDayReport();
            } else if (reportType.equals(getString(R.string.report_week))) {//周
                reportMode = "week";
                showWeekReport("thisWeek");
            } else if (reportType.equals(getString(R.string.report_month))) {//月
                reportMode = "month";
                showMonthReport("thisMonth");
            }
            // Done after the show* call, because switching mode away from "day" overwrites the
            // content with that mode's hint.
            contentEdit.setText(reportBean.getReportcontent());
        } else {//新建报告
            // reportMode starts as "day", so showDayReport sets no hint here; the hint is set
            // explicitly below.
            showDayReport();
            // Taken after showDayReport has filled dayDateText, so it records the date first
            // shown.
            originalDate = dayDateText.getText().toString();
            String hint = getString(R.string.today_report_hint) + "\n\n\n" + getString(R.string.tomorrow_report_hint) + "\n\n\n";
            contentEdit.setText(hint);
            // Type tabs get listeners only for new reports, so an edited report keeps its saved
            // type.
            dayTabText.setOnClickListener(this);
            weekTabText.setOnClickListener(this);
            monthTabText.setOnClickListener(this);
        }
    }

    /**
     * 初始化属性
     */
    private void initFields() {
        // Fills the shared state used by every later step. It must run before loadReportData and
        // requestPersons, which read userName, prefs, app and reportPresenter.
        window = this.getWindow();
        app = (OaApplication) this.getApplication();
        prefs = this.getSharedPreferences("config", this.MODE_PRIVATE);
        userName = prefs.getString("userxm", "");
        Calendar calendar = Calendar.getInstance();
        // Shows today's day and month until showDay replaces them with the chosen date.
        setDateTexts(calendar);
        deviceId = AppUtils.getVersionName(this);
        reportPresenter = new WorkApi(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        initTitleBar();
        // Read here, before loadReportData branches on it; a missing "pageFlag" extra means a new
        // report.
        newReport = getIntent().getBooleanExtra("pageFlag", true);
        contentEdit.setOnClickListener(this);
        dayDateText.setOnClickListener(this);
        thisWeekText.setOnClickListener(this);
        lastWeekText.setOnClickListener(this);
        thisMonthText.setOnClickListener(this);
        lastMonthText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        reportPersonText.setOnClickListener(this);
    }

    /**
     * 保存日志
     */
    private void submitReport(String from) {
        // from is "mButton" for the title-bar save or "mBack" for the save offered on back.
        if (newReport) {//新建日报
            //判断日期和日报内容是否改变（两者满足之一）
            String content = contentEdit.getText().toString();
            // changeFlag drops to 0 only when the current mode's hint text is untouched and, in
            // day mode, the date still equals originalDate. Week and month compare content only.
            int changeFlag = 1;
            boolean day = reportMode.equals("day") && content.equals(getString(R.string.today_report_hint) + "\n\n\n" + getString(R.string.tomorrow_report_hint) + "\n\n\n") && dayDateText.getText().equals(originalDate);
            boolean week = reportMode.equals("week") && content.equals(getString(R.string.thisweek_report_hint) + "\n\n\n" + getString(R.string.nextweek_report_hint) + "\n\n\n");
            boolean month = reportMode.equals("month") && content.equals(getString(R.string.thismonth_report_hint) + "\n\n\n" + getString(R.string.nextmonth_report_hint) + "\n\n\n");
            if (day || week || month) {
                changeFlag = 0;
            }
            // The title-bar save always sends. A back-triggered save of an unchanged new report
            // just closes the page.
            if (from.equals("mButton") || changeFlag == 1) {
                progressHandler.sendEmptyMessage(1);
                // 1869923 is the request code the save response comes back with in onSuccess; "0"
                // and "" are the values sent for a plain save.
                reportPresenter.addWorkReport(1869923, app.getBASE_URL3(), prefs.getString("username", ""), prefs.getString("userxm", ""), startDate, endDate,
                        contentEdit.getText().toString(), reportMode, "0", "");
            } else {
                finish();
            }
        } else {//编辑保存
            // Edits always send, using the same request code as a new save and the report's rid.
            progressHandler.sendEmptyMessage(1);
            reportPresenter.editWorkReport(1869923, app.getBASE_URL3(), startDate, endDate,
                    contentEdit.getText().toString(), reportMode, reportBean.getRid());
        }
    }

    /**
     * 加载日报界面
     */
    private void showDayReport() {
        // Entering day mode from week or month replaces the content with the day hint; staying in
        // day mode keeps what was typed.
        if (!reportMode.equals("day")) {
            String hint = getString(R.string.today_report_hint) + "\n\n\n" + getString(R.string.tomorrow_report_hint) + "\n\n\n";
            contentEdit.setText(hint);
        }
        reportMode = "day";
        dayLayout.setVisibility(View.VISIBLE);
        weekLayout.setVisibility(View.GONE);
        weekLine.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);
        monthLine.setVisibility(View.GONE);
        //设置标题
        titleText.setText(userName + "-" + getString(R.string.report_day));
        //改变日报，周报，月报的按钮状态
        dayTabText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
        dayTabText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
        weekTabText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
        weekTabText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        monthTabText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
        monthTabText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        // New reports show the date at selectedMillis; edits show the saved workdate, parsed as
        // yyyy-MM-dd.
        if (newReport) {
            showDay(selectedMillis);
        } else {
            String d = reportBean.getWorkdate();
            Calendar rc = parseDate(d);
            showDay(rc.getTimeInMillis());
        }
    }

    /**
     * 加载月报界面
     */
    private void showMonthReport(String mark) {
        // Same rule as the other modes: the month hint replaces the content only when arriving
        // from another mode.
        if (!reportMode.equals("month")) {
            String hint = getString(R.string.thismonth_report_hint) + "\n\n\n" + getString(R.string.nextmonth_report_hint) + "\n\n\n";
            contentEdit.setText(hint);
        }
        //设置标题
        titleText.setText(userName + "-" + getString(R.string.report_month));
        reportMode = "month";
        dayLayout.setVisibility(View.GONE);
        weekLayout.setVisibility(View.GONE);
        weekLine.setVisibility(View.GONE);
        monthLayout.setVisibility(View.VISIBLE);
        monthLine.setVisibility(View.VISIBLE);
        //改变日报，周报，月报的按钮状态
        dayTabText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
        dayTabText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        weekTabText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
        weekTabText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        monthTabText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
        monthTabText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
        // Only the exact string "thisMonth" picks the current month; any other mark is treated as
        // last month.
        if (mark.equals("thisMonth")) {
            dateHintText.setText(formatMonthLabel("thisMonth"));
            thisMonthText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
            thisMonthText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
            lastMonthText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
            lastMonthText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        } else {
            dateHintText.setText(formatMonthLabel("lastMonth"));
            thisMonthText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
            thisMonthText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
            lastMonthText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
            lastMonthText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
        }
    }

    /**
     * 加载周报界面
     */
    private void showWeekReport(String mark) {
        // The week hint replaces the content only when switching in from day or month.
        if (!reportMode.equals("week")) {
            String hint = getString(R.string.thisweek_report_hint) + "\n\n\n" + getString(R.string.nextweek_report_hint) + "\n\n\n";
            contentEdit.setText(hint);
        }
        reportMode = "week";
        //设置标题
        titleText.setText(userName + "-" + getString(R.string.report_week));
        dayLayout.setVisibility(View.GONE);
        weekLayout.setVisibility(View.VISIBLE);
        weekLine.setVisibility(View.VISIBLE);
        monthLayout.setVisibility(View.GONE);
        monthLine.setVisibility(View.GONE);
        //设置日志类型切换的背景
        dayTabText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
        dayTabText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        weekTabText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
        weekTabText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
        monthTabText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
        monthTabText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        // Only "thisWeek" selects the current week; any other mark is handled as last week.
        if (mark.equals("thisWeek")) {
            dateHintText.setText(formatWeekLabel("thisWeek"));
            thisWeekText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
            thisWeekText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
            lastWeekText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
            lastWeekText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
        } else {
            dateHintText.setText(formatWeekLabel("lastWeek"));
            thisWeekText.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck_new);
            thisWeekText.setTextColor(ContextCompat.getColor(this, R.color.textColor_office));
            lastWeekText.setBackgroundResource(R.drawable.bg_mytask_btn_selected_new);
            lastWeekText.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
        }
    }

    /**
     * 设置日期文本并返回日期范围
     */
    @SuppressLint("SimpleDateFormat")
    private String showDay(long date) {
        // Draws the day header from the given millis in GMT+8 and stores the values a day report
        // sends.
        String weekStr = "";
        //设置时区
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        sdf.setTimeZone(tz);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        sdf2.setTimeZone(tz);
        Calendar c = Calendar.getInstance();
        c.setTimeZone(tz);
        c.setTimeInMillis(date);
        // Turns Sunday=1..Saturday=7 into Monday=1..Sunday=7. Sunday gives 0 here and is moved to
        // 7 below.
        int weekIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex == 0) {
            weekIndex = 7;
        }
        switch (weekIndex) {
            case 1:
                weekStr = getString(R.string.monday);
                break;
            case 2:
                weekStr = getString(R.string.tuesday);
                break;
            case 3:
                weekStr = getString(R.string.wednesday);
                break;
            case 4:
                weekStr = getString(R.string.thursday);
                break;
            case 5:
                weekStr = getString(R.string.friday);
                break;
            case 6:
                weekStr = getString(R.string.saturday);
                break;
            case 7:
                weekStr = getString(R.string.sunday);
                break;
        }
        // dateRange holds "MM-dd"; the hint and the return value append two spaces and the weekday
        // name.
        dateRange = sdf.format(c.getTime());
        c.getTime().getMonth();
        titleText.setText(userName + "-" + getString(R.string.report_day));
        weekdayLabel = weekStr;
        String dateRangeStr = dateRange + "  " + weekdayLabel;
        // startDate holds yyyy-MM-dd and is also written to dayDateText, which parseDate reads
        // back when the picker opens.
        startDate = sdf2.format(c.getTime());
        // A day report sends an empty endDate.
        endDate = "";
        dateHintText.setText(dateRangeStr);
        dayDateText.setText(startDate);
        // The large day and month texts follow the chosen date, not today.
        setDateTexts(c);
        return dateRangeStr;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Registers this activity as the right-button listener, so the save label opens the save
        // dialog through OnRightButtonClick.
        titleView.initViewsVisible(true, true, false, true);
        titleView.setAppTitle(R.string.daytenminutes);
        titleView.setRightTitle(R.string.save_btn);
        titleView.setOnRightButtonClickListener(this);
    }

    /**
     * 动态添加汇报人
     */
    private void showReportPersons() {
        // Joins each person's jsname with "、" and adds no trailing separator, so three names give
        // "A、B、C". An empty list leaves the text empty.
        List<MyReportPersonBean> data = personList.getData();
        String persons = "";
        for (int i = 0; i < data.size(); i++) {
            if (i == (personList.getData().size() - 1)) {
                persons = persons + data.get(i).getJsname();
            } else {
                persons = persons + data.get(i).getJsname() + "、";
            }
        }
        reportPersonText.setText(persons);
    }


    /**
     * 显示从 1949-11-01 到今天的日期选择器
     */
    private void showDatePicker() {
        // These local Calendars shadow the startDate and endDate fields and only bound the
        // picker's range.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Calendar months count from 0, so 10 is the eleventh month. The upper bound is the moment
        // the picker opens.
        startDate.set(1949, 10, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A picked date goes through showDay, which updates startDate and the day texts
                // but not selectedMillis, so week and month ranges keep using the loaded date.
                long millis = date.getTime();
                showDay(millis);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText(getString(R.string.cancel_btn))//取消按钮文字
                .setSubmitText(getString(R.string.confirm_btn))//确认按钮文字
                .setDate(parseDate(dayDateText.getText().toString()))//定位到当前所选日期
                .isCyclic(false)
                .isCenterLabel(false)
                .setLabel(getString(R.string.year), getString(R.string.jmui_month), getString(R.string.jmui_day), "", "", "")//设置年月日的显示字符串
                .isDialog(false)
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build();
        // The picker is rebuilt on every tap, positioned at the date currently in dayDateText.
        datePicker.show();
    }

    /**
     * Dialog询问是否保存
     */
    private void showConfirmDialog(String from) {
        // The listener captures from to decide what cancel and confirm do.
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        saveDialog.dismiss();
                        // Cancelling a back-triggered prompt still leaves the page and discards
                        // changes; cancelling the title-bar prompt only closes the dialog.
                        if (from.equals("mBack")) {
                            finish();
                        }
                        break;
                    case R.id.jmui_commit_btn:
                        // pendingExit makes onFailure or onSuccess close the page once the save
                        // response arrives, so the page is not closed before the request finishes.
                        if (from.equals("mBack")) {
                            pendingExit = true;
                        }
                        submitReport(from);
                        saveDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // The back prompt uses the draft wording; the title-bar prompt uses the plain save
        // wording.
        String source = getString(R.string.whether_save);
        if (from.equals("mBack")) {
            source = getString(R.string.whether_save_draft);
        }
        saveDialog = DialogHelper.createTitleDialog(this, itemsOnClick, source);
        // Width is 80% of the screenWidth value inherited from the base activity.
        saveDialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
        saveDialog.show();
    }

    /**
     * 时间解析
     *
     * @param dateString
     */
    private Calendar parseDate(String dateString) {
        // Parses yyyy-MM-dd in the device's default time zone. When the text does not parse, it
        // logs the exception and returns null.
        Calendar rtnCalendar = null;
        try {
            String format = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(dateString);
            rtnCalendar = Calendar.getInstance();
            rtnCalendar.setTime(date);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return rtnCalendar;
    }

    /**
     * Routes replies by request code. Save, edit and commit share one branch, 17481010 updates the
     * person label, and 1748934 carries the person list.
     */
    @Override
    public void onSuccess(int code, String response) {
        progressHandler.sendEmptyMessage(0);
        LogUtils.debugWithTag(TAG, response);
        // On ret "1001" the page shows the message, returns result code 1008 with mReportFlag set
        // to the current mode, and closes. Other values show the message and close the page only
        // when pendingExit was set by a back-triggered save.
        if (code == 17421606 || code == 1869923 || code == 1869924) {
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            String rc = result.getRet();
            if (rc.equals("1001")) {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("mReportFlag", reportMode);
                setResult(1008, intent);
                finish();
            } else {
                if (pendingExit) {
                    finish();
                }
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 17481010) {
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            String rc = result.getRet();
            if (rc.equals("1001")) {
                // The label is built as "name(code)" from selectedPersonName and
                // selectedPersonCode.
                reportPersonText.setText(selectedPersonName + "(" + selectedPersonCode + ")");
                ToastUtils.showShortToast(this, result.getRetyy());
            } else if (rc.equals("1002")) {
                ToastUtils.showShortToast(this, result.getRetyy());
            }
        } else if (code == 1748934) {
            // Kept because the person picker receives it and loadReportData reads its jriqi date.
            personList = JSON.parseObject(response, MyReportPersonListBean.class);
            if (personList.getRet().equals("1001")) {//显示汇报人员
                //加载汇报人
                showReportPersons();
                // The flag lets only the first successful list redraw the form. Later lists, such
                // as those requested after returning from the picker, only refresh the names, so
                // typed content is not replaced.
                if (!reportDataLoaded) {
                    reportDataLoaded = true;
                    loadReportData();
                }
            } else {
                Toast.makeText(this, personList.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A failed request clears progress and, for a back-triggered save, closes the page anyway.
     */
    @Override
    public void onFailure(int code) {
        progressHandler.sendEmptyMessage(0);
        if (pendingExit) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The person list is only reloaded when the picker page confirms
        // a change.
        if (requestCode == 1754 && resultCode == RESULT_OK) {
            requestPersons();
        }
    }

    @Override
    public void onBackPressed() {
        // Existing reports always ask before leaving.
        if (!newReport) {
            showConfirmDialog("mBack");
        } else {
            // Applies the same unchanged-hint test as submitReport; in day mode the date text must
            // also still equal originalDate.
            String content = contentEdit.getText().toString();
            boolean day = reportMode.equals("day") && content.equals(getString(R.string.today_report_hint) + "\n\n\n" + getString(R.string.tomorrow_report_hint) + "\n\n\n") && dayDateText.getText().toString().equals(originalDate);
            boolean week = reportMode.equals("week") && content.equals(getString(R.string.thisweek_report_hint) + "\n\n\n" + getString(R.string.nextweek_report_hint) + "\n\n\n");
            boolean month = reportMode.equals("month") && content.equals(getString(R.string.thismonth_report_hint) + "\n\n\n" + getString(R.string.nextmonth_report_hint) + "\n\n\n");
            if (day || week || month) {
                finish();
            } else {
                showConfirmDialog("mBack");
            }
        }
    }

    @Override
    public void OnRightButtonClick(View view) {
        showConfirmDialog("mButton");
    }

    @Override
    public void onClick(View view) {
        // Every tapped view except the content field hides the keyboard first.
        if (view.getId() != R.id.et_report_content) {
            hideKeyboard();
        }
        switch (view.getId()) {
            case R.id.tv_report_ren:
                // The current person list goes to the picker; a confirmed result comes back
                // through onActivityResult under request code 1754 and triggers requestPersons.
                Intent intent = new Intent(this, MyReportPerson.class);
                intent.putExtra("myReportPersonList", personList);
                startActivityForResult(intent, 1754);
                break;
            case R.id.btn_commit:
                // Commit is refused while the person text still shows the click_setting_btn
                // prompt.
                if (reportPersonText.getText().toString().equals(getString(R.string.click_setting_btn))) {
                    Toast.makeText(this, R.string.workrepost_commit_alert1, Toast.LENGTH_SHORT).show();
                } else {
                    View.OnClickListener itemsOnClick = new View.OnClickListener() {
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.jmui_cancel_btn:
                                    commitDialog.dismiss();
                                    break;
                                case R.id.jmui_commit_btn:
                                    // New reports send from "1" with an empty last argument;
                                    // edited reports send "2" and their rid.
                                    String from = "1";
                                    String remind = "";
                                    if (!newReport) {
                                        remind = reportBean.getRid();
                                        from = "2";
                                    }
                                    // Commit uses request code 17421606, so its response goes
                                    // through the first branch of onSuccess.
                                    progressHandler.sendEmptyMessage(1);
                                    reportPresenter.addWorkReport(17421606, app.getBASE_URL3(), prefs.getString("username", ""), prefs.getString("userxm", ""), startDate, endDate,
                                            contentEdit.getText().toString(), reportMode, from, remind);
                                    commitDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    commitDialog = DialogHelper.createTitleDialog(this, itemsOnClick, getString(R.string.whether_submit));
                    commitDialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
                    commitDialog.show();
                }
                break;
            case R.id.tv_day_date:
                showDatePicker();
                break;
            case R.id.tv_report_day:
                showDayReport();
                break;
            // The week and month tabs always open on the current week or month; the select buttons
            // below switch between current and previous.
            case R.id.tv_report_week:
                showWeekReport("thisWeek");
                break;
            case R.id.tv_report_month:
                showMonthReport("thisMonth");
                break;
            case R.id.tv_select_thisweek:
                showWeekReport("thisWeek");
                break;
            case R.id.tv_select_lastweek:
                showWeekReport("lastWeek");
                break;
            case R.id.tv_select_thismonth:
                showMonthReport("thisMonth");
                break;
            case R.id.tv_select_lastmonth:
                showMonthReport("lastMonth");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport_initiate);
        LogUtils.debugWithTag(TAG, "onCreate");
        // Order matters. Fields come first, then listeners and the pageFlag read, then a first
        // draw from the current time, then the person request whose reply redraws the form once.
        initFields();
        bindListeners();
        loadReportData();
        requestPersons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page under the shortcut id "my-dayreport-shortcut".
        recordPageView(this, "dayreport");
    }

    /**
     * 记下用户打开了某个页面，桌面上对应的快捷方式（ShortCutActivity 建的 my-页面-shortcut）据此排序。
     */
    private void recordPageView(Context context, String page) {
        android.content.pm.ShortcutManager shortcutManager = context.getSystemService(android.content.pm.ShortcutManager.class);
        // Nothing is reported when no ShortcutManager is available.
        if (shortcutManager != null) {
            shortcutManager.reportShortcutUsed("my-" + page + "-shortcut");
        }
    }
}
