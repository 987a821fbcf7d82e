/*
 * Collects search criteria and opens the result screen with them. onCreate fills both date fields
 * with today, builds a fixed three-entry person-type list, and asks the server for the search-type
 * list through FindRequest. onSuccess fills typeList and preselects its first entry. The type,
 * person-type and date dialogs then overwrite the shared fields searchType and personType and the
 * date views. The search button reads all of these into Intent extras for SearchResultActivity.
 * initData must run before requestSearchTypes, because the request uses apiClient and app.
 */
package com.rallaren.oa.activity.app.search;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.search.SearchTypeBean;
import com.rallaren.oa.bean.app.search.SearchTypeListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;
import app.office.request.FindRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能描述：搜索查询条件页面
 */
public class SearchConditionActivity extends MyBaseActivity implements OnClickListener, CodeTable, ResultCallback {

    /**
     * Used as the log tag and also sent as the "jumpFlag" extra, so renaming it changes what the
     * result screen receives.
     */
    private final static String TAG = "SearchConditionActivity";

    @ViewInject(click = "onClick", id = R.id.type_btn)
    LinearLayout typeButton;
    @ViewInject(id = R.id.tv_type_hint)
    TextView typeHintView;
    @ViewInject(click = "onClick", id = R.id.date_btn)
    LinearLayout dateButton;
    @ViewInject(id = R.id.tv_date_hint)
    TextView dateHintView;
    @ViewInject(id = R.id.et_forgs_title)
    EditText forgsTitleEdit;
    @ViewInject(id = R.id.et_search_title)
    EditText searchTitleEdit;
    @ViewInject(id = R.id.et_search_content)
    EditText contentEdit;
    @ViewInject(id = R.id.et_search_filename)
    EditText searchFilenameEdit;
    @ViewInject(click = "onClick", id = R.id.et_startdate)
    TextView startDateView;
    @ViewInject(click = "onClick", id = R.id.et_enddate)
    TextView endDateView;
    @ViewInject(id = R.id.et_search_findnumber)
    EditText findNumberEdit;
    @ViewInject(id = R.id.et_search_findyj)
    EditText findYjEdit;
    /**
     * Hidden until date_btn is tapped; whether dateHintView is still visible decides if the chosen
     * dates are sent at all.
     */
    @ViewInject(id = R.id.rl_search_date)
    LinearLayout searchDateLayout;
    @ViewInject(id = R.id.icon_open_date)
    ImageView openDateIcon;
    @ViewInject(click = "onClick", id = R.id.search_btn)
    Button searchButton;

    @ViewInject(click = "onClick", id = R.id.ll_person_type)
    LinearLayout personTypeLayout;
    @ViewInject(id = R.id.tv_person_type_hint)
    TextView personTypeHintView;
    private Dialog personTypeDialog;
    /**
     * Defaults to "1", the id of the first person-type entry, which matches the hint text that
     * initView sets.
     */
    private String personType = "1";

    private Dialog typeDialog;
    private DatePickerDialog datePickerDialog;

    private FindRequest apiClient;
    private OaApplication app;
    /**
     * Stays empty until the type list arrives or the user picks a type; if neither happens, the
     * empty string is sent as the search type.
     */
    private String searchType = "";
    /**
     * Set once in initData and never updated; parseDateToCalendar falls back to it, so a bad date
     * opens the picker at the time the screen was created.
     */
    private Calendar calendar;
    /**
     * Each entry is a map with keys "text" (label shown in the dialog) and "id" (value stored on
     * selection). Only onSuccess appends to it, and it is never cleared.
     */
    private List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> personTypeList = new ArrayList<Map<String, String>>();

    /**
     * Parses a yyyy-MM-dd string into a new Calendar. Any failure, such as empty or malformed
     * text, is logged and the shared field is returned instead. The result is therefore never
     * null, which showDatePicker relies on.
     */
    private Calendar parseDateToCalendar(String date) {
        Calendar calendar = null;
        try {
            SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
            Date endDate = fromat.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(endDate);
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            calendar = this.calendar;
        }
        return calendar;
    }

    /**
     * 向服务器请求搜索类别列表
     */
    private void requestSearchTypes() {
        // Sent before the request; every response path (onSuccess, onFailure) sends message 0 to pair
        // with it.
        progressHandler.sendEmptyMessage(1);
        // The tag sent here is the one onSuccess checks to recognise the type-list response; change
        // both together.
        apiClient.listFindTypes(175161634, app.getLoginUserId());
    }

    /**
     * Uses the same yyyy-MM-dd pattern that parseDateToCalendar and the picker callback use, so
     * the date views always hold text those methods can read back.
     */
    private String getToday() {
        Date today = new Date();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(today);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_condition);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
        requestSearchTypes();
    }

    private void initData() {
        calendar = Calendar.getInstance();
        apiClient = new FindRequest(this);
        app = (OaApplication) this.getApplication();
    }

    private void initView() {
        // set time
        startDateView.setText(getToday());
        endDateView.setText(getToday());

        // TYPE_NULL stops the soft keyboard from opening, so the only way to change these fields
        // is the picker opened from onClick.
        startDateView.setInputType(InputType.TYPE_NULL);
        endDateView.setInputType(InputType.TYPE_NULL);

        // This row is also bound with click = "onClick"; both routes end in the same onClick case.
        personTypeLayout.setOnClickListener(this);
        // The "id" values "1", "2" and "3" become personType when chosen in showPersonTypeDialog.
        Map<String, String> personTypeMap1 = new HashMap<String, String>();
        personTypeMap1.put("text", getString(R.string.search_person_type1));
        personTypeMap1.put("id", "1");
        personTypeList.add(personTypeMap1);
        Map<String, String> personTypeMap2 = new HashMap<String, String>();
        personTypeMap2.put("text", getString(R.string.search_person_type2));
        personTypeMap2.put("id", "2");
        personTypeList.add(personTypeMap2);
        Map<String, String> personTypeMap3 = new HashMap<String, String>();
        personTypeMap3.put("text", getString(R.string.search_person_type3));
        personTypeMap3.put("id", "3");
        personTypeList.add(personTypeMap3);
        personTypeHintView.setText(R.string.search_person_type1);
        personTypeHintView.setTextColor(getResources().getColor(R.color.blue_public));
    }

    //搜索开始时间和搜索结束时间弹出时间选择窗
    private void showDatePicker(final String dateType) {
        Calendar calendar1 = null;
        if (dateType.equals("start")) {
            calendar1 = parseDateToCalendar(startDateView.getText().toString());
        } else {
            calendar1 = parseDateToCalendar(endDateView.getText().toString());
        }
        datePickerDialog = new DatePickerDialog(SearchConditionActivity.this,
                new OnDateSetListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onDateSet(DatePicker arg0, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added, and month and day are
                        // zero-padded to two digits. For example, monthOfYear 2 and dayOfMonth 7
                        // give "-03-07".
                        String dateString = "";
                        dateString += "" + year + "-";
                        dateString += "" + ((monthOfYear + 1) >= 10 ? "" + (monthOfYear + 1) : "0" + (monthOfYear + 1)) + "-";
                        dateString += "" + ((dayOfMonth) >= 10 ? "" + (dayOfMonth) : "0" + (dayOfMonth));
                        if (dateType.equals("start")) {
                            startDateView.setText(dateString);
                        } else {
                            endDateView.setText(dateString);
                        }
                        //比较结束时间要大于开始时间
                        SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // 如果选择的是开始时间，那么需要跟结束时间比大小
                            if (dateType.equals("start")) {
                                Date endDate = fromat.parse(endDateView.getText().toString());
                                Date startDate = fromat.parse(dateString);
                                if (startDate.after(endDate)) {
                                    Toast toast = Toast.makeText(SearchConditionActivity.this, R.string.select_date_alert, Toast.LENGTH_SHORT);
                                    endDateView.setText(dateString);
                                    toast.setGravity(Gravity.TOP, 0, 10);
                                    toast.show();
                                }
                            } else {
                                // 选择的是结束时间，所以要跟开始时间比较大小
                                Date startDate = fromat.parse(startDateView.getText().toString());
                                Date endDate = fromat.parse(dateString);
                                if (endDate.before(startDate)) {
                                    Toast toast = Toast.makeText(SearchConditionActivity.this, R.string.select_date_alert, Toast.LENGTH_SHORT);
                                    startDateView.setText(dateString);
                                    toast.setGravity(Gravity.TOP, 0, 10);
                                    toast.show();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar1.get(Calendar.YEAR),
                calendar1.get(Calendar.MONTH),
                calendar1.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Builds a new dialog on each tap, 80% of screenWidth wide. Picking an entry stores its id in
     * personType and its text in the hint.
     */
    private void showPersonTypeDialog() {
        final OnItemClickListener onItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                personType = personTypeList.get(position).get("id");
                personTypeHintView.setText(personTypeList.get(position).get("text"));
                personTypeDialog.dismiss();
            }
        };
        personTypeDialog = DialogHelper.createSearchSourceListDialog(this, personTypeList, onItemClickListener);
        Window window = personTypeDialog.getWindow();
        int y = (int) (screenWidth * 0.8);
        window.setLayout(y, LayoutParams.WRAP_CONTENT);
        personTypeDialog.show();
    }

    /**
     * With no types loaded yet, for example after a failed or rejected request, the tap shows a
     * toast and requests the list again instead of opening the dialog.
     */
    private void showTypeDialog() {
        if (typeList.size() != 0) {
            final OnItemClickListener onItemClickListener = new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    searchType = typeList.get(position).get("id");
                    typeHintView.setText(typeList.get(position).get("text"));
                    typeDialog.dismiss();
                    // The person-type row is shown only when the chosen type's id is "1"; any
                    // other type hides it.
                    if (searchType.equals("1")) {
                        personTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        personTypeLayout.setVisibility(View.GONE);
                    }
                }
            };
            typeDialog = DialogHelper.createSearchSourceListDialog(this, typeList, onItemClickListener);
            Window window = typeDialog.getWindow();
            int y = (int) (screenWidth * 0.8);
            window.setLayout(y, LayoutParams.WRAP_CONTENT);
            typeDialog.show();
        } else {
            Toast.makeText(this, R.string.get_type_fail2, Toast.LENGTH_SHORT).show();
            requestSearchTypes();
        }
    }

    @Override
    public void onSuccess(int tag, String message) {
        LogUtils.debugWithTag(TAG, message);
        progressHandler.sendEmptyMessage(0);
        if (tag == 175161634) {
            SearchTypeListBean stListBean = JSON.parseObject(message, SearchTypeListBean.class);
            String ret = stListBean.getRet();
            if (ret.equals("1001")) {
                List<SearchTypeBean> searchTypeList = stListBean.getData();
                for (int i = 0; i < searchTypeList.size(); i++) {
                    SearchTypeBean searchType = searchTypeList.get(i);
                    // The first type becomes the preselected searchType and hint, so a search
                    // without opening the type dialog still sends a type.
                    if (i == 0) {
                        typeHintView.setText(searchType.getTypename());
                        this.searchType = searchType.getTypeid();
                    }
                    Map<String, String> temp = new HashMap<String, String>();
                    temp.put("text", searchType.getTypename());
                    temp.put("id", searchType.getTypeid());
                    typeList.add(temp);
                    // Runs inside the loop, so the person-type row becomes visible once at least
                    // one type arrives, whatever the preselected type's id is.
                    personTypeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.showShortToast(this, stListBean.getRetyy());
                LogUtils.debugWithTag(TAG, stListBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_person_type:
                showPersonTypeDialog();
                break;
            case R.id.type_btn:
                showTypeDialog();
                break;
            case R.id.search_btn:
                String forgsTitle = forgsTitleEdit.getText().toString();
                String searchTitle = searchTitleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                String searchFilename = searchFilenameEdit.getText().toString();
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();
                String findnumber = findNumberEdit.getText().toString();
                String findyj = findYjEdit.getText().toString();
                String searchType = this.searchType;
                if (TextUtils.isEmpty(forgsTitle)) {
                    forgsTitle = "";
                }
                if (TextUtils.isEmpty(searchTitle)) {
                    searchTitle = "";
                }
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                if (TextUtils.isEmpty(searchFilename)) {
                    searchFilename = "";
                }
                // Until date_btn has been tapped, the hint is visible and both dates are sent as
                // empty strings, even though the views show today.
                if (dateHintView.getVisibility() == View.VISIBLE) {
                    startDate = "";
                    endDate = "";
                }
                if (TextUtils.isEmpty(findnumber)) {
                    findnumber = "";
                }
                if (TextUtils.isEmpty(findyj)) {
                    findyj = "";
                }
                // SearchResultActivity reads these extras by key. The start and end dates travel
                // as "workbDate" and "workeDate", and the "jumpFlag" value tells it which screen
                // sent them.
                Intent intent = new Intent(SearchConditionActivity.this, SearchResultActivity.class);
                intent.putExtra("jumpFlag", TAG);
                intent.putExtra("workbDate", startDate);
                intent.putExtra("workeDate", endDate);
                intent.putExtra("searchType", searchType);
                intent.putExtra("searchTitle", searchTitle);
                intent.putExtra("searchContent", content);
                intent.putExtra("searchFilename", searchFilename);
                intent.putExtra("findnumber", findnumber);
                intent.putExtra("findyj", findyj);
                intent.putExtra("forgs", forgsTitle);
                intent.putExtra("personType", this.personType);
                startActivity(intent);
                break;
            case R.id.et_startdate:
                showDatePicker("start");
                break;
            case R.id.et_enddate:
                showDatePicker("end");
                break;
            // Shows the date inputs and hides the hint. Nothing here hides them again, so from
            // then on the dates are always sent.
            case R.id.date_btn:
                searchDateLayout.setVisibility(View.VISIBLE);
                dateHintView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }


}
