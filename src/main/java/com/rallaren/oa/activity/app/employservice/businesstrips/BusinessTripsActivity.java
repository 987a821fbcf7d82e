/*
 * Runs a business-trip request form: the user picks start and end dates with a morning or
 * afternoon half for each, enters a reason, builds a list of signers, and chooses a destination
 * province and city from a bottom popup of three linked wheels. The wheels are filled from a
 * bundled "region" JSON asset. They keep "pending" indexes while the user scrolls and copy them to
 * "selected" indexes only on confirm. Network replies come back through onSuccess and onFailure,
 * and each is routed by the integer code it was requested with. The signers list is shared with
 * its grid adapter, so every change to it is followed by notifyDataSetChanged. onCreate must run
 * initData before anything that uses the calendar, preferences or HTTP client.
 */
package com.rallaren.oa.activity.app.employservice.businesstrips;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.SimpleUserBean;
import com.rallaren.oa.bean.app.trip.AreaDataEntity;
import com.rallaren.oa.bean.personcenter.BanCiListBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.utils.AssetTextUtils;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.model.CityModel;
import kankan.wheel.widget.model.ProvinceModel;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 出差申请
 */
public class BusinessTripsActivity extends MyBaseActivity implements CodeTable, ResultCallback, OnWheelChangedListener {
    private static final String TAG = "BusinessTripsActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.start_am_pm_show)
    TextView startAmPmShow;

    @ViewInject(id = R.id.end_am_pm_ll)
    LinearLayout endAmPmLayout;

    @ViewInject(id = R.id.end_am_pm_show)
    TextView endAmPmShow;

    @ViewInject(id = R.id.et_reason)
    EditText etReason;

    @ViewInject(id = R.id.reason_hint)
    TextView reasonHint;

    @ViewInject(id = R.id.gv_signer)
    GridView gvSigner;

    @ViewInject(id = R.id.gv_fellower)
    GridView gvFellower;

    @ViewInject(id = R.id.over_weekend_select)
    CheckBox overWeekendCheck;

    @ViewInject(click = "onClick", id = R.id.start_am_pm_btn)
    LinearLayout startAmPmBtn;

    @ViewInject(click = "onClick", id = R.id.iv_addfellower)
    ImageView ivAddFellower;

    @ViewInject(id = R.id.iv_all)
    ImageView ivAll;

    @ViewInject(click = "onClick", id = R.id.tv_cost_center_choose)
    TextView tvCostCenterChoose;

    @ViewInject(click = "onClick", id = R.id.add_spr_btn)
    LinearLayout addSprBtn;

    @ViewInject(click = "onClick", id = R.id.startdate_btn)
    TextView startDateBtn;

    @ViewInject(click = "onClick", id = R.id.enddate_btn)
    TextView endDateBtn;

    @ViewInject(click = "onClick", id = R.id.end_am_pm_btn)
    LinearLayout endAmPmBtn;

    @ViewInject(id = R.id.start_am_pm_ll)
    LinearLayout startAmPmLayout;

    @ViewInject(click = "onClick", id = R.id.tv_address_choose)
    TextView tvAddressChoose;



    /**
     * Calendar captured in initData; parseDate returns this same instance when a date string
     * cannot be parsed.
     */
    private Calendar calendar;
    /**
     * Requests sent through this client finish in onSuccess or onFailure, where the request code
     * passed in (for example the one in loadBanCiList) picks the branch.
     */
    private AttendanceApi httpClient;
    private OaApplication app;
    private Dialog commitDialog;
    private Dialog sprDialog;
    private Dialog tipDialog;

    /**
     * The same list object is handed to SignerAdapter, so edits here show in the grid once
     * notifyDataSetChanged is called.
     */
    private List<SimpleUserBean> signers = new ArrayList<SimpleUserBean>();
    private List<SimpleUserBean> fellowers = new ArrayList<SimpleUserBean>();
    /**
     * Rows shown by the template dialog in showSprDialog; each row is a string-to-string map as
     * DialogHelper expects.
     */
    private List<Map<String, String>> sprTemplates = new ArrayList<Map<String, String>>();
    private SignerAdapter signerAdapter;
    private FellowerAdapter fellowerAdapter;

    private List<Map<String, String>> banCiList = new ArrayList<Map<String, String>>();
    /**
     * The "config" preferences; the "username" entry, defaulting to an empty string, is sent with
     * loadBanCiList and is used to drop the current user from the signer list.
     */
    private SharedPreferences preferences;

    /*省市区选择弹窗*/
    private View cityPickerView;
    private WheelView provinceWheel, cityWheel, areaWheel;
    /**
     * Raw text of the "region" asset, read in onCreate; parseRegionJson trims it and turns it into
     * the name and code arrays below.
     */
    private String regionJson = "";
    protected String selectedProvince, selectedCity;
    protected String[] provinceNames, provinceCodes;
    /**
     * Keyed by province or city name, so two provinces with the same name would share one entry
     * and the later one would win.
     */
    protected Map<String, String[]> cityNamesByProvince = new HashMap<>();
    protected Map<String, String[]> cityCodesByProvince = new HashMap<>();
    protected Map<String, String[]> areaNamesByCity = new HashMap<>();
    protected Map<String, String[]> areaCodesByCity = new HashMap<>();
    /**
     * Indexes copied from the pending ones when the picker's confirm area is tapped; cancel leaves
     * them unchanged.
     */
    private int selectedProvinceIndex;
    private int selectedCityIndex;
    private int selectedAreaIndex;
    /**
     * Updated by onChanged on every wheel scroll, before the user confirms.
     */
    private int pendingProvinceIndex;
    private int pendingCityIndex;
    private int pendingAreaIndex;
    private int changedAreaIndex;

    /**
     * Static, so it is shared by every instance of this activity; the dismiss listener and
     * onDestroy both set it back to null.
     */
    private static PopupWindow popupWindow;

    /*
     * 超过3天选中周末
     */
    private boolean isOverThreeDays() {
        // Counts the days inclusively: the +1 below turns a gap of 2 from daysBetween into 3,
        // which passes the check, while a gap of 1 gives 2 and returns false. Any parse or date
        // error also returns false.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        long diff = 0;

        try {
            Date stdate = formatDate.parse(startDateBtn.getText().toString());
            Date eddate = formatDate.parse(endDateBtn.getText().toString());
            diff = DateUtils2.daysBetween(stdate, eddate);
            diff += 1;
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            return false;
        }

        if (diff >= 3) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 获取请假类型下标
     */
    private String getLeaveTypeIndex(String type) {
        // Returns the position of type in this fixed label list as a string, so the tab_evection
        // label gives "2". If no label matches, it returns an empty string.
        String[] leaveTyps = new String[]{
                getString(R.string.tab_leave),
                getString(R.string.tab_overtime),
                getString(R.string.tab_evection),
                getString(R.string.tab_substitute),
                getString(R.string.external_att),
                getString(R.string.exception_handling),
        };

        for (int i = 0; i < leaveTyps.length; i++) {
            if (type.equals(leaveTyps[i])) {
                return String.valueOf(i);
            }
        }

        return "";
    }

    /*
     * 获取班次列表
     */
    private void loadBanCiList() {
        banCiList.clear();
        // Clears the cached shift list before the request so stale entries never mix with the new
        // reply; the reply is handled in the matching branch of onSuccess.
        httpClient.listClasses(171271540, app.getBASE_URL3(), preferences.getString("username", ""));
    }

    /**
     * 解析日期字符串，返回Calendar实例，解析失败时返回当前的Calendar
     */
    private Calendar parseDate(String dateString) {
        // A new Calendar is built for every successful parse, so callers get an independent
        // instance unless parsing fails.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateFormat = simpleDateFormat.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat);

            return calendar;
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            // Falls back to the calendar field, so initData must have run first or this returns
            // null.
            return this.calendar;
        }
    }

    /*
     * 初始化城市选择弹窗
     */
    private void initCityPicker() {
        // Builds a fresh picker view and wheels on each call. All three wheels report to this
        // activity's onChanged, which keeps the pending indexes in step with what is on screen.
        cityPickerView = View.inflate(this, R.layout.trip_city_picker_layout, null);
        provinceWheel = (WheelView) cityPickerView.findViewById(R.id.id_province);
        cityWheel = (WheelView) cityPickerView.findViewById(R.id.id_city);
        areaWheel = (WheelView) cityPickerView.findViewById(R.id.id_area);

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        areaWheel.addChangingListener(this);

        RelativeLayout tv_cancel = (RelativeLayout) cityPickerView.findViewById(R.id.tv_cancel);
        RelativeLayout tv_confirm = (RelativeLayout) cityPickerView.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the pending indexes, then looks the names up again, so the address text
                // shows the province and the city at the pending city index within that province.
                selectedProvinceIndex = pendingProvinceIndex;
                selectedCityIndex = pendingCityIndex;
                selectedAreaIndex = pendingAreaIndex;
                selectedProvince = provinceNames[selectedProvinceIndex];
                selectedCity = cityNamesByProvince.get(selectedProvince)[selectedCityIndex];
                tvAddressChoose.setText(selectedProvince+"  "+selectedCity );
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void showCityPicker() {
        // Order matters: the wheels must exist before their counts and adapters are set, and
        // provinceNames must be filled by parseRegionJson before refreshCityWheel reads it.
        initCityPicker();
        parseRegionJson();
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        areaWheel.setVisibleItems(7);
        //地区选择初始化
        ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(this, provinceNames, 15, 14);
        provinceWheel.setViewAdapter(provinceAdapter);
        refreshCityWheel();
    }

    private void initData() {
        // Creates the shared calendar, HTTP client, application and preferences used by every
        // later step, which is why onCreate calls this first.
        calendar = Calendar.getInstance();
        httpClient = new AttendanceApi(this);
        app = (OaApplication) getApplication();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        Intent intent = getIntent();
    }

    private void initView() {
        ivAll = (ImageView) findViewById(R.id.iv_all);
        titleBar.initViewsVisible(true, true, false, false);
        reasonHint.setText(getString(R.string.reason_hint3));
        etReason.setHint(getString(R.string.please_input) + getString(R.string.reason_hint4));
        titleBar.setAppTitle(R.string.tab_evection);
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates start as today's date in yyyy-MM-dd, the same pattern parsed by
        // isOverThreeDays, parseDate and the date dialog.
        startDateBtn.setText(mSimpleDateFormat.format(date));
        endDateBtn.setText(mSimpleDateFormat.format(date));

        // TYPE_NULL keeps the soft keyboard from opening on these fields; taps go to onClick and
        // open the date dialog instead.
        startDateBtn.setInputType(InputType.TYPE_NULL);
        endDateBtn.setInputType(InputType.TYPE_NULL);
        signerAdapter = new SignerAdapter(signers, this);
        gvSigner.setAdapter(signerAdapter);

        // Tapping any signer cell removes that signer, as handled in SignerRemoveListener.
        gvSigner.setOnItemClickListener(new SignerRemoveListener());
    }

    // 渐现，从完全透明至完全显示
    private void fadeIn(ImageView img) {
        // Animates alpha through these keyframes over 500 ms, once. The view is made visible right
        // after start so the fade can be seen.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(img, "alpha",
                0f, 0.20f, 0.5f, 0.70f, 0.90f, 1f);
        fadeIn.setDuration(500);
        fadeIn.setRepeatCount(0);
        fadeIn.start();
        img.setVisibility(View.VISIBLE);
    }

    // 渐隐，从完全显示到完全消失
    public static void fadeOut(final ImageView img) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(img, "alpha",
                1f, 0.9f, 0.7f, 0.5f, 0.2f, 0f);
        fadeOut.setDuration(500);
        fadeOut.setRepeatCount(0);
        fadeOut.start();

        // Added just after start, but the end callback only fires once the 500 ms run finishes, so
        // the listener still hides the image at the end.
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                img.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Toggles the start half when flag is "am" and the end half when flag is "pm". When both dates
     * are the same, it refuses any change that would put the start after the end. For example,
     * with a morning end, the start cannot become afternoon; with an afternoon start, the end
     * cannot become morning.
     */
    private void toggleAmPm(String flag) {
        String startAmOrPm = startAmPmShow.getText().toString();
        String endAmOrPm = endAmPmShow.getText().toString();
        boolean isSameDate = startDateBtn.getText().toString()
                .equals(endDateBtn.getText().toString());

        if (flag.equals("am")) {
            if (startAmOrPm.equals(getString(R.string.am_select))) {
                // Same-day trip ending in the morning: the start must stay in the morning, so only
                // a log line is written.
                if (endAmOrPm.equals(getString(R.string.am_select)) && isSameDate) {
                    LogUtils.debugWithTag(TAG, "开始结束日期相同并且结束时间是上午，开始时间也只能为上午");
                } else {
                    startAmPmShow.setText(R.string.pm_select);
                }
            } else if (startAmOrPm.equals(getString(R.string.pm_select))) {
                startAmPmShow.setText(R.string.am_select);
            }
        } else if (flag.equals("pm")) {
            if (endAmOrPm.equals(getString(R.string.am_select))) {
                endAmPmShow.setText(R.string.pm_select);
            } else if (endAmOrPm.equals(getString(R.string.pm_select))) {
                // Same-day trip starting in the afternoon: the end must stay in the afternoon, so
                // nothing changes.
                if (startAmOrPm.equals(getString(R.string.pm_select)) && isSameDate) {
                    LogUtils.debugWithTag(TAG, "开始结束日期相同并且开始时间是下午，结束时间也只能为下午");
                } else {
                    endAmPmShow.setText(R.string.am_select);
                }
            }
        }
    }

    /**
     * Opens the platform date dialog at the date currently shown for the chosen side ("start" or
     * anything else for end), then writes the picked date back as zero-padded yyyy-MM-dd.
     */
    private void showDatePicker(final String type) {
        Calendar calendar;

        if (type.equals("start")) {
            calendar = parseDate(this.startDateBtn.getText().toString());
        } else {
            calendar = parseDate(this.endDateBtn.getText().toString());
        }

        DatePickerDialog mDatePicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        StringBuilder data = new StringBuilder();
                        data.append(selectedYear).append("-");
                        // DatePicker months are zero-based, so picking March gives 2, which
                        // becomes 3 and is then padded: March 5 is written as "-03-05".
                        selectedMonth += 1;

                        if (selectedMonth < 10) {
                            data.append("0" + selectedMonth).append("-");
                        } else {
                            data.append(selectedMonth).append("-");
                        }

                        if (selectedDay < 10) {
                            data.append("0" + selectedDay);
                        } else {
                            data.append(selectedDay);
                        }

                        if (type.equals("start")) {
                            startDateBtn.setText(data);
                        } else {
                            endDateBtn.setText(data);
                        }

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date startDate;
                        Date endDate = null;

                        try {
                            startDate = formatter.parse(startDateBtn.getText().toString());
                            endDate = formatter.parse(endDateBtn.getText().toString());

                            if (type.equals("start")) {
                                // If the new start is after the current end, the end is moved to
                                // the same day and a toast appears; the else branch does the same
                                // in reverse, so the start never ends up after the end.
                                if (formatter.parse(data.toString()).after(endDate)) {
                                    Toast mToast = Toast.makeText(BusinessTripsActivity.this,
                                            R.string.select_date_alert, Toast.LENGTH_SHORT);
                                    endDateBtn.setText(data);
                                    mToast.setGravity(Gravity.TOP, 0, 10);
                                    mToast.show();
                                }
                            } else {
                                if (formatter.parse(data.toString()).before(startDate)) {
                                    Toast mToast = Toast.makeText(BusinessTripsActivity.this,
                                            R.string.select_date_alert, Toast.LENGTH_SHORT);
                                    startDateBtn.setText(data);
                                    mToast.setGravity(Gravity.TOP, 0, 10);
                                    mToast.show();
                                }
                            }

                            // Every date change resets the halves to morning start and afternoon
                            // end, which always satisfies the same-day rule in toggleAmPm.
                            startAmPmShow.setText(R.string.am_select);
                            endAmPmShow.setText(R.string.pm_select);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        mDatePicker.show();
    }

    /**
     * Renders each SimpleUserBean in the list it was given (the activity's signers) as an item_spr
     * cell showing only the name.
     */
    private class SignerAdapter extends BaseAdapter {
        private List<SimpleUserBean> signers;
        private Context context;
        private LayoutInflater inflater;

        public SignerAdapter(List<SimpleUserBean> spr, Context context) {
            this.signers = spr;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return signers.size();
        }

        @Override
        public Object getItem(int position) {
            return signers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SignerViewHolder viewHolder = new SignerViewHolder();
            SimpleUserBean spr = signers.get(position);

            // Inflates and caches the views in a holder only when no view is being reused; a
            // reused view gets its holder back from the tag, so the new holder made above is then
            // discarded.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spr, null);
                viewHolder.removeBtn = (ImageView) convertView
                        .findViewById(R.id.remove_btn);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.fname_show);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SignerViewHolder) convertView.getTag();
            }

            viewHolder.nameText.setText(spr.getFnanme());
            return convertView;
        }

        public class SignerViewHolder {
            private ImageView removeBtn;
            private TextView nameText;
        }
    }

    /**
     * Same layout and binding as SignerAdapter, over whatever list is passed in.
     */
    private class FellowerAdapter extends BaseAdapter {
        private List<SimpleUserBean> signers;
        private Context context;
        private LayoutInflater inflater;

        public FellowerAdapter(List<SimpleUserBean> spr, Context context) {
            this.signers = spr;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return signers.size();
        }

        @Override
        public Object getItem(int position) {
            return signers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SignerViewHolder viewHolder = new SignerViewHolder();
            SimpleUserBean spr = signers.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spr, null);
                viewHolder.removeBtn = (ImageView) convertView
                        .findViewById(R.id.remove_btn);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.fname_show);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SignerViewHolder) convertView.getTag();
            }

            viewHolder.nameText.setText(spr.getFnanme());
            return convertView;
        }

        public class SignerViewHolder {
            private ImageView removeBtn;
            private TextView nameText;
        }
    }

    /*
     * 负责人删除侦听器
     * */
    private class SignerRemoveListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Removes by grid position, which matches the list index because the adapter draws the
            // list in order.
            signers.remove(position);
            signerAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 超过3天选中周末侦听器
     * */
    private class WeekendCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // isPressed is true only for a user tap, so calls to setChecked from code, including
            // the setChecked(false) below, return here and do not run the check again.
            if (!overWeekendCheck.isPressed()) {
                return;
            }

            // Checking the box is allowed only when isOverThreeDays returns true; otherwise it is
            // unchecked again and a long toast explains why.
            if (b && !isOverThreeDays()) {
                overWeekendCheck.setChecked(false);

                Toast.makeText(BusinessTripsActivity.this, R.string.over_weekend_alert, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private void showSprDialog() {
        // The template dialog closes only when the row at position 2 is tapped; taps on other rows
        // do nothing here.
        AdapterView.OnItemClickListener commitBtnListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 2) {
                    sprDialog.dismiss();
                }
            }
        };

        sprDialog = DialogHelper.createSearchSourceDialog(this,
                getString(R.string.slect_spr_template), sprTemplates, commitBtnListener);
        // Width is 80% of screenWidth and height wraps the content; getWindow is used after
        // creation and before show so the size applies when the dialog appears.
        sprDialog.getWindow().setLayout((int) (screenWidth * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);
        sprDialog.show();
    }

    private void showCommitDialog(String onTime, String offTime, String startDate,
                                  String endDate, String leaveType, String reason) {
        View.OnClickListener commitBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_cancel_btn:
                        commitDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        // Sends message 1 to progressHandler; onSuccess and onFailure send message
                        // 0 when the reply arrives.
                        progressHandler.sendEmptyMessage(1);

                        boolean is_overtimeOnWeekend = overWeekendCheck.isChecked();
                        commitDialog.dismiss();
                        break;
                }
            }
        };

        commitDialog = DialogHelper.createTitleDialog(this, commitBtnListener,
                getString(R.string.att_commit_alert1));
        commitDialog.getWindow().setLayout((int) (screenWidth * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    public static void showPopupWindow(View parent, View view, final Context context) {
        // Full width and content height. The transparent background drawable, together with
        // setOutsideTouchable, lets a tap outside close the window.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));  //点击弹窗外侧关闭
        popupWindow.setAnimationStyle(R.style.AnimBottom);  //底部弹出

        //设置显示的位置
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //监听关闭
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the static reference on dismiss is what lets the cancel and confirm
                // handlers and onDestroy check it for null safely.
                popupWindow = null;
            }
        });

        // Returning true marks every key event on the picker view as handled, so it is not passed
        // on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch for the wheels and buttons inside the view to
                // handle.
                if (null != popupWindow) {
                    popupWindow.isShowing();
                }
                return false;
            }

        });
        popupWindow.showAsDropDown(parent);
    }

    private void removeDuplicateSigners() {
        // Keeps the first signer for each name-and-number pair: HashMap compares by content, so a
        // second bean with equal values makes add return false. It also drops any signer whose
        // number matches the saved username, so [A/1, B/2, A/1, self] becomes [A/1, B/2].
        Set<Map<String, String>> s = new HashSet<Map<String, String>>();

        Iterator<SimpleUserBean> iterator = signers.iterator();
        while (iterator.hasNext()) {
            SimpleUserBean b = iterator.next();
            Map<String, String> m = new HashMap<String, String>();
            m.put("fname", b.getFnanme());
            m.put("fnumber", b.getFnumber());
            boolean isExsit = !s.add(m);

            // 去掉重复的以及当前用户自己
            if (isExsit || b.getFnumber().equals(preferences.getString("username", ""))) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // calling signers.remove during the loop would cause.
                iterator.remove();
            }
        }

        signerAdapter.notifyDataSetChanged();
    }

    /**
     * Plain launcher with no extras; nothing is read from the intent on this screen.
     */
    public static void start(Activity act){
        Intent intent=new Intent(act,BusinessTripsActivity.class);
        act.startActivity(intent);
    }

    private void refreshAreaWheel() {
        // Reads the city at the city wheel's current position within selectedProvince, so
        // refreshCityWheel must already have set selectedProvince.
        int cityIndex = cityWheel.getCurrentItem();
        selectedCity = cityNamesByProvince.get(selectedProvince)[cityIndex];
        String areas[] = areaNamesByCity.get(selectedCity);

        // When the map has no districts for the city, a single empty item is shown so the wheel
        // adapter always has at least one row.
        if (areas == null) {
            areas = new String[]{""};
        }

        ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(this, areas, 15, 14);
        areaWheel.setViewAdapter(areaAdapter);
        areaWheel.setCurrentItem(0);
    }

    private void refreshCityWheel() {
        // Shows the cities of the province under the province wheel and resets the city wheel to
        // its first item. A province with no city array gets a single empty row.
        int provinceIndex = provinceWheel.getCurrentItem();
        selectedProvince = provinceNames[provinceIndex];
        String cities[] = cityNamesByProvince.get(selectedProvince);

        if (cities == null) {
            cities = new String[]{""};
        }

        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(this, cities, 15, 14);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
    }

    /*
     * 地区选择
     */
    protected void parseRegionJson() {
        // Turns the parsed region data into ProvinceModel and CityModel lists, then flattens them
        // into provinceNames and provinceCodes and the per-province city name and code maps. Codes
        // are stored as strings through the + "" concatenation.
        List<ProvinceModel> pds = new ArrayList<>();
        Log.e("json content", "json:" + regionJson.trim());
        AreaDataEntity areaDataEntity = JSON.parseObject(regionJson.trim(), AreaDataEntity.class);
        // A null parse result returns before provinceNames is assigned, so the arrays and maps
        // keep their earlier contents.
        if (areaDataEntity == null) return;
        for (int i = 0; i < areaDataEntity.getData().size(); i++) {
            List<CityModel> cityBeanList = new ArrayList<>();
            ProvinceModel provinceBean = new ProvinceModel();
            AreaDataEntity.DataBean dataBean = areaDataEntity.getData().get(i);
            provinceBean.setName(dataBean.getName());
            provinceBean.setCode(dataBean.getCode() + "");
            for (int j = 0; j < dataBean.getChild().size(); j++) {
                CityModel cityBean = new CityModel();
                AreaDataEntity.DataBean.ChildBeanXX childBeanXX = dataBean.getChild().get(j);
                cityBean.setName(childBeanXX.getName());
                cityBean.setCode(childBeanXX.getCode() + "");
                cityBeanList.add(cityBean);
            }
            provinceBean.setCityList(cityBeanList);
            pds.add(provinceBean);
        }
        // The first province and its first city become the default selection, matching the wheels'
        // starting position at index 0.
        if (!pds.isEmpty()) {
            selectedProvince = pds.get(0).getName();
            List<CityModel> cbs=pds.get(0).getCityList();
            if (cbs!=null&&!cbs.isEmpty()) {
                selectedCity = cbs.get(0).getName();
                cbs.get(0).getDistrictList();
            }
        }
        // Index i in provinceNames and provinceCodes, and index j in each city array, refer to the
        // same entry, which is what lets confirm and the wheels look names up by position.
        provinceNames = new String[pds.size()];
        provinceCodes = new String[pds.size()];
        for (int i = 0; i < pds.size(); i++) {
            provinceNames[i] = pds.get(i).getName();
            provinceCodes[i] = pds.get(i).getCode();
            List<CityModel> cbs= pds.get(i).getCityList();
            String[] cityNames = new String[cbs.size()];
            String[] cityCodes = new String[cbs.size()];
            for (int j = 0; j < cbs.size(); j++) {
                cityNames[j] = cbs.get(j).getName();
                cityCodes[j] = cbs.get(j).getCode();
                cbs.get(j).getDistrictList();
            }
            cityNamesByProvince.put(pds.get(i).getName(), cityNames);
            cityCodesByProvince.put(pds.get(i).getName(), cityCodes);
        }

    }

    /**
     * Every reply first sends message 0 to progressHandler, then picks a branch by request code.
     * Any other code is ignored.
     */
    @Override
    public void onSuccess(int code, String response) {
        LogUtils.debugWithTag(TAG, response);
        progressHandler.sendEmptyMessage(0);
        // These result codes carry the server's response body in response. Ret "1001"
        // means success.
        if (code == 171271113
                || code == 171271114) {
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            if (result.getRet().equals("1001")) {
                Toast.makeText(this, R.string.submit_succeed, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                finish();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 171271540) {
            // The shift reply is only checked for success here; on failure the server's message is
            // shown in a toast.
            BanCiListBean result = JSON.parseObject(response, BanCiListBean.class);
            if (result.getRet().equals("1001")) {
                new HashMap<String, String>();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 178111533) {
            // The group reply replaces the whole signer list, one SimpleUserBean per GroupBean,
            // and then drops duplicates and the current user.
            GroupListBean result = JSON.parseObject(response, GroupListBean.class);
            if (result.getRet().equals("1001")) {
                List<GroupBean> grups = result.getData();
                signers.clear();

                for (GroupBean grp : grups) {
                    signers.add(new SimpleUserBean(grp.getZh(), grp.getShenpiren()));
                }

                removeDuplicateSigners();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the same message 0 as a successful reply, then shows the generic network error toast
     * whatever step failed.
     */
    @Override
    public void onFailure(int setp) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scrolling the province wheel rebuilds the city wheel and resets the area index; scrolling
     * the city wheel rebuilds the area wheel. Only the pending indexes change here, and the
     * selected ones wait for confirm.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            pendingProvinceIndex = newValue;
            changedAreaIndex = 0;
            refreshCityWheel();
        } else if (wheel == cityWheel) {
            pendingCityIndex = newValue;
            refreshAreaWheel();
            changedAreaIndex = 0;
        } else if (wheel == areaWheel) {
            changedAreaIndex = newValue;
            pendingAreaIndex = newValue;
        }
    }

    /**
     * Handles only request code 1 with RESULT_OK. The "leaders" and "leaderidList" extras are
     * paired by index, so leaderidList must be at least as long as leaderlist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> leaderlist = data
                    .getStringArrayListExtra("leaders");
            ArrayList<String> leaderidList = data
                    .getStringArrayListExtra("leaderidList");

            // New people are added to the existing signers, and removeDuplicateSigners then drops
            // repeats and the current user.
            if (leaderlist != null) {
                for (int i = 0; i < leaderlist.size(); i++) {
                    signers.add(new SimpleUserBean(
                            leaderidList.get(i), leaderlist.get(i)));
                }

                removeDuplicateSigners();
                signerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_am_pm_btn:
                toggleAmPm("am");
                break;
            case R.id.end_am_pm_btn:
                toggleAmPm("pm");
                break;
            case R.id.enddate_btn:
                showDatePicker("end");
                break;
            case R.id.startdate_btn:
                showDatePicker("start");
                break;
            case R.id.add_spr_btn:
                showSprDialog();
                break;
            case R.id.add_tbr_btn:
                Organization.startForResult(this, 5, "att_add_tb_tbr",
                        1, false, null, false);
                break;
            case R.id.tv_address_choose:
                // Shows the cityPickerView built in onCreate, so showCityPicker must have run
                // before this click can work.
                showPopupWindow(view, cityPickerView, BusinessTripsActivity.this);
                break;
        }
    }

    /**
     * The layout must be set before the injected views are used in initView, and regionJson must
     * be read before showCityPicker parses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_business_trips);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
        regionJson = AssetTextUtils.readAssetJson(this, "region");
        showCityPicker();
    }

    /**
     * Dismisses and clears the static popup so a window opened here is not left showing, or held
     * through the static field, after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
