/*
 * Gathers task search conditions (date range, task state, task source, group, executor and content
 * text) and starts AuditWorkSearchResult with them. Dates come from a wheel time picker, state and
 * source from list dialogs built by DialogHelper, and the group from ReportGroupList through
 * startActivityForResult. Each choice is shown in a label and, where it has to be sent, also kept
 * in a field. onClick is bound to the buttons through ViewInject click attributes and runs all of
 * this. On commit it reads those labels and fields back to decide whether anything was chosen.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

public class AuditWorkSearch extends MyBaseActivity {

    private static final String TAG="AuditWorkSearch";

    /**
     * Request code for the group picker, and the only code onActivityResult acts on.
     */
    private final static int REQUEST_CODE_GROUP = 0x001;

    private final static int REQUEST_CODE_SEARCH = 0x002;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.start_date_show)
    TextView startDateShow;

    @ViewInject(id = R.id.end_date_show)
    TextView endDateShow;

    @ViewInject(click = "onClick", id = R.id.task_state_btn)
    LinearLayout taskStateButton;

    @ViewInject(id = R.id.task_state_show)
    TextView taskStateShow;

    @ViewInject(click = "onClick", id = R.id.task_type_btn)
    LinearLayout taskTypeButton;

    @ViewInject(id = R.id.task_type_show)
    TextView taskTypeShow;

    private Dialog taskTypeDialog;

    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;

    @ViewInject(id = R.id.content_edit)
    EditText contentEdit;

    @ViewInject(click = "onClick", id = R.id.commit_btn)
    Button commitButton;

    private TimePickerView datePicker;

    /**
     * Starts as "3", the id of the first source entry, so a source value is sent even when the
     * user never opens the source dialog.
     */
    private String taskSource = "3";

    @ViewInject(click = "onClick", id = R.id.group_btn)
    LinearLayout groupButton;

    @ViewInject(id = R.id.group_name_show)
    TextView groupNameShow;

    @ViewInject(id = R.id.executor_edit)
    EditText executorEdit;

    /**
     * Stays empty until a state is picked, then holds the picked entry's position as a string.
     */
    private String taskState = "";

    private String signerIds = "";

    private String taskType = "";

    /**
     * Each map has a "text" key shown by the dialog. Only source entries also carry an "id".
     */
    private List<Map<String, String>> taskStateItems = new ArrayList<>();

    private List<Map<String, String>> taskTypeItems = new ArrayList<>();

    private Dialog taskStateDialog;

    private String groupId;

    @ViewInject(click = "onClick", id = R.id.start_date_btn)
    LinearLayout startDateButton;

    @ViewInject(click = "onClick", id = R.id.end_date_btn)
    LinearLayout endDateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_work_search);
        initData();
        initTitle();
    }

    private void initData() {
        initTaskStateItems();
        initTaskSourceItems();
    }

    private void initTaskStateItems() {
        // Clearing first keeps repeat calls from doubling the list. The order matters: positions 0
        // to 4 become taskState, and the sixth entry, at position 5, is the cancel item the click
        // handler skips.
        taskStateItems.clear();
        Map<String, String> item = new HashMap<>();

        item.put("text", getString(R.string.unfinished));
        taskStateItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.complete_btn));
        taskStateItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.time_out));
        taskStateItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.task_timeout_unfinished));
        taskStateItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.task_timeout_completed2));
        taskStateItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.cancel_btn));
        taskStateItems.add(item);
    }

    private void initTaskSourceItems() {
        // Each source entry carries the id that is sent. The fourth entry, at position 3, is the
        // cancel item: it has no id and the handler skips it.
        taskTypeItems.clear();
        Map<String, String> item = new HashMap<>();
        item.put("text", getString(R.string.task_souce3));
        item.put("id", "3");
        taskTypeItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.task_souce1));
        item.put("id", "1");
        taskTypeItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.task_souce2));
        item.put("id", "2");
        taskTypeItems.add(item);

        item = new HashMap<>();
        item.put("text", getString(R.string.cancel_btn));
        taskTypeItems.add(item);
    }

    private void initTitle() {
        // The title bar shows only its first two parts here and has no right button listener.
        titleBar.initViewsVisible(true, true, false ,false);
        titleBar.setAppTitle(R.string.search_condition);
    }

    private void showDatePicker(final String type) {
        // The selectable range runs from the current moment to a fixed upper bound, so past days
        // cannot be picked. Both ends use GMT+8.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        endDate.set(2069, Calendar.MARCH, 28,12,0,0);
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The type "start" fills the start label. Any other value fills the end label.
                if (type.equals("start")) {
                    startDateShow.setText(formatDate(date, "yyyy-M-d"));
                    startDateShow.setTextColor(Color.parseColor("#FF018AFE"));
                } else {
                    endDateShow.setText(formatDate(date, "yyyy-M-d"));
                    endDateShow.setTextColor(Color.parseColor("#FF018AFE"));
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel_btn))
                .setSubmitText(getString(R.string.confirm_btn))
                .setTitleText(getString(R.string.select_date_hint))
                .setDate(getGmt8Calendar())
                .isCyclic(false)
                .isCenterLabel(true)
                .setLabel(getString(R.string.year), getString(R.string.jmui_month),
                        getString(R.string.jmui_day), "", "", "")
                .isDialog(false)
                .setOutSideCancelable(false).setRangDate(startDate, endDate).build();
        datePicker.show();
    }

    private Calendar getGmt8Calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return calendar;
    }

    private String formatDate(Date date, String format) {
        LogUtils.debugWithTag(TAG,"date:" + date);
        // The formatter uses the device's default time zone and locale. The "yyyy-M-d" pattern
        // writes month and day without leading zeros.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    private void showTaskStateDialog() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long paramAnonymousLong) {
                // the last entry is the cancel item
                if (position != 5) {
                    taskStateShow.setText(taskStateItems.get(position).get("text"));
                    taskStateShow.setTextColor(Color.parseColor("#FF018AFE"));
                    // Example: picking the third entry stores "2". The label is coloured to mark
                    // that a choice was made.
                    taskState = String.valueOf(position);
                }
                taskStateDialog.dismiss();
            }
        };

        // A new dialog is built on each tap and replaces the previous reference.
        taskStateDialog = DialogHelper.createSearchSourceListDialog(this, taskStateItems, listener);
        Window window = taskStateDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWidth * 0.8);
        window.setLayout(lp.width, WindowManager.LayoutParams.WRAP_CONTENT);
        taskStateDialog.show();
    }

    private void showTaskTypeDialog() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long paramAnonymousLong) {
                // the last entry is the cancel item
                if (position != 3) {
                    taskTypeShow.setText(taskTypeItems.get(position).get("text"));
                    taskTypeShow.setTextColor(Color.parseColor("#FF018AFE"));
                    // The id is read from the chosen map. It replaces the default "3".
                    taskSource = taskTypeItems.get(position).get("id");
                }
                taskTypeDialog.dismiss();
            }
        };

        taskTypeDialog = DialogHelper.createSearchSourceListDialog(this, taskTypeItems, listener);
        Window window = taskTypeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWidth * 0.8);
        window.setLayout(lp.width, WindowManager.LayoutParams.WRAP_CONTENT);
        taskTypeDialog.show();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AuditWorkSearch.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GROUP) {
            // Only result code 0x4468 updates the group. Any other result leaves the earlier label
            // and groupId in place.
            if (resultCode == 0x4468) {
                groupNameShow.setText(data.getStringExtra("groupName"));
                groupNameShow.setTextColor(Color.BLACK);
                groupId = data.getStringExtra("gid");
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_btn:
                Intent intent = new Intent();
                intent.setClass(this,ReportGroupList.class);
                // These extras go to ReportGroupList unchanged, and its result comes back under
                // REQUEST_CODE_GROUP.
                intent.putExtra("gtype", "6");
                intent.putExtra("jumpFlag", "AuditWorkSearch");
                startActivityForResult(intent, REQUEST_CODE_GROUP);
                break;
            case R.id.start_date_btn:
                showDatePicker("start");
                break;
            case R.id.end_date_btn:
                showDatePicker("end");
                break;
            case R.id.task_state_btn:
                showTaskStateDialog();
                break;
            case R.id.task_type_btn:
                showTaskTypeDialog();
                break;
            case R.id.commit_btn:
                String startDate = startDateShow.getText()
                        .toString();
                String endDate = endDateShow.getText()
                        .toString();
                String content = contentEdit.getText()
                        .toString();
                String executor = executorEdit.getText().toString();
                // The date labels start out with placeholder text. Exact matches are turned into
                // "" so an unpicked date is sent empty.
                startDate = startDate.equals("请选择开始时间") ? "" : startDate;
                endDate = endDate.equals("请选择结束时间") ? "" : endDate;
                String taskType = taskTypeShow.getText().toString();
                // Search is refused only when all six checks show nothing chosen. The type is
                // judged by its label still showing its placeholder, and the state by taskState
                // being empty.
                if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)
                        && TextUtils.isEmpty(content) && taskType.equals("请选择任务类型")
                        && TextUtils.isEmpty(taskState) && TextUtils.isEmpty(executor)) {
                    ToastUtils.showShortToast(this, getString(R.string.search_alert));
                } else {
                    // The group id is forwarded as the first argument, or "" when no group was chosen.
                    AuditWorkSearchResult.startSearch(this,groupId == null ? "" : groupId,startDate,endDate,taskState,taskSource,executor,content);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy");
    }
}
