/*
 * Form that creates a task, either for the user ("my") or issued to chosen executors ("issued"),
 * picked by the taskType extra that start passes with startActivityForResult. Start and end dates
 * come from a time picker and are written into text views as yyyy-M-d. Executors are chosen in the
 * Organization screen and return through onActivityResult, which merges them into the signers list
 * shown in the grid; tapping a grid cell removes that executor. onClick checks the theme and
 * content, and for issued tasks at least one executor, then a confirmation dialog sends the
 * WorkApi request. A "1001" reply in onSuccess returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.config.CodeTable;
import app.office.request.WorkApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

public class CreateAuditWork extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "CreateAuditWork";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    @ViewInject(id = R.id.theme_edit)
    EditText themeEdit;

    @ViewInject(id = R.id.content_edit)
    EditText contentEdit;

    @ViewInject(click = "onClick", id = R.id.start_date_btn)
    LinearLayout startDateButton;

    @ViewInject(id = R.id.start_date_show)
    TextView startDateText;

    @ViewInject(click = "onClick", id = R.id.end_date_btn)
    LinearLayout endDateButton;

    @ViewInject(id = R.id.end_date_show)
    TextView endDateText;

    @ViewInject(click = "onClick", id = R.id.commit_btn)
    Button commitButton;

    @ViewInject(id = R.id.executor_ll)
    LinearLayout executorLayout;

    @ViewInject(click = "onClick", id = R.id.ll_addPeople)
    LinearLayout addPeopleLayout;

    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;

    private InputMethodManager inputMethodManager;

    private OaApplication app;

    private WorkApi presenter;

    private SharedPreferences preferences;

    private Dialog dialog;
    private TimePickerView timePicker;

    /**
     * Scratch list that onActivityResult rebuilds before removing duplicates into signers.
     */
    private List<HashMap<String, String>> selectedSigners = new ArrayList<>();

    /**
     * The list the grid shows. Each map holds a "signer" display name and a "signerid", and
     * onClick joins the ids into signerIds.
     */
    private List<Map<String, String>> signers = new LinkedList<>();
    private SignerAdapter signerAdapter;

    private String taskType;      // 任务类型（下发，我的）

    private String signerIds;           // 执行人ID

    /**
     * SimpleDateFormat is built without a zone, so the date prints in the device's default zone.
     * The pattern "yyyy-M-d" leaves month and day unpadded, so month 3 prints as "3", not "03".
     */
    private String formatDate(Date date, String pattern) {
        LogUtils.debugWithTag(TAG, "date:" + date);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String at_str = sdf.format(date);
        return at_str;
    }

    /**
     * Calendar.getInstance already holds the current moment; the zone set here changes how fields
     * are read, not the value getTime returns.
     */
    private Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return calendar;
    }

    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        app = (OaApplication) getApplication();
        preferences = getSharedPreferences("config",
                MODE_PRIVATE);
        presenter = new WorkApi(this, app.getBASE_URL3());

        Intent intent = getIntent();
        taskType = intent.getStringExtra("taskType");
    }

    private void initView() {
        titleView.initViewsVisible(true, true, false, false);
        // Any taskType other than "my" or "issued" leaves the title and the executor section as
        // the layout defines them.
        if (taskType.equals("my")) {
            titleView.setAppTitle("我的任务");
            executorLayout.setVisibility(View.GONE);
        } else if (taskType.equals("issued")) {
            titleView.setAppTitle("下发任务");
            executorLayout.setVisibility(View.VISIBLE);
        }
        // Both date fields start at today, so submitting without picking sends the same start and
        // end.
        startDateText.setText(formatDate(getCalendar().getTime(),"yyyy-M-d"));
        endDateText.setText(formatDate(getCalendar().getTime(),"yyyy-M-d"));
        // The grid has no adapter until onActivityResult creates one, so removal clicks can only
        // happen after executors are chosen.
        signerGrid.setOnItemClickListener(new RemoveSignerListener());
    }

    private class SignerAdapter extends BaseAdapter {
        protected List<Map<String, String>> signers;
        private LayoutInflater inflater;
        private Context context;
        public SignerAdapter(Context context, List<Map<String, String>> signers) {
            this.inflater = LayoutInflater.from(context);
            this.signers = signers;
            this.context = context;
        }

        @Override
        public int getCount() {
            return signers.size();
        }

        @Override
        public Object getItem(int i) {
            return signers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            View contentView;
            if (convertView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.item_group, null);
                holder.removeButton = (ImageView) contentView.findViewById(R.id.remove_btn);
                holder.nameText = (TextView) contentView.findViewById(R.id.fname_show);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (ViewHolder) contentView.getTag();
            }

            // Only the name is bound here; removal is handled by RemoveSignerListener on
            // whole-cell clicks.
            holder.nameText.setText(signers.get(position).get("signer"));

            return contentView;
        }

        protected class ViewHolder {
            protected ImageView removeButton;
            protected TextView nameText;
            protected ImageView avatarView;
        }

    }

    private class RemoveSignerListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds this same list object, so the removal shows after the notify, and
            // the next commit rebuilds signerIds without that executor.
            signers.remove(position);
            signerAdapter.notifyDataSetChanged();
        }
    }

    private void showSubmitDialog(final String theme, final String content) {
        dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        // Message 1 raises the loading indicator; onSuccess or onFailure sends 0 to
                        // hide it. Both task kinds use request code 2012121512.
                        progressHandler.sendEmptyMessage(1);
                        if (taskType.equals("my")) {
                            presenter.createMyTask(2012121512,
                                    startDateText.getText().toString(),
                                    endDateText.getText().toString(),
                                    content,
                                    theme);
                        } else if (taskType.equals("issued")) {
                            presenter.issueTask(2012121512,
                                    signerIds,
                                    startDateText.getText().toString(),
                                    endDateText.getText().toString(),
                                    content,
                                    theme);
                        }
                        // The dialog closes as soon as the request is sent; the result arrives
                        // later in onSuccess or onFailure.
                        dialog.cancel();
                        break;
                }
            }
        }, getString(R.string.whether_submit));
        Window dialogWindow = dialog.getWindow();
        // Example: a screenWidth of 1080 gives a dialog 864 pixels wide, with its height wrapping
        // the content.
        dialogWindow.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void showDatePicker(final String dateType) {
        // The lower bound is the current moment, so earlier days cannot be picked; the upper bound
        // is a fixed moment far ahead.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Calendar months count from 0, so the argument 2 is the third month.
        endDate.set(2069, 2, 28, 12, 0, 0);
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Any dateType other than "start" writes the end field, and the two dates are not
                // compared with each other here.
                if (dateType.equals("start")) {
                    startDateText.setText(formatDate(date, "yyyy-M-d"));
                } else {
                    endDateText.setText(formatDate(date, "yyyy-M-d"));
                }
            }
        });
        // The six flags show year, month and day and hide hour, minute and second, matching the
        // three labels given; the picker opens on the current date.
        builder.setType(new boolean[]{true, true, true, false, false, false}).setCancelText(getString(R.string.cancel_btn)).setSubmitText(getString(R.string.confirm_btn))
                .setTitleText(getString(R.string.select_date_hint)).setDate(getCalendar()).isCyclic(false)
                .isCenterLabel(true).setLabel(getString(R.string.year), getString(R.string.jmui_month),
                getString(R.string.jmui_day), "", "", "").isDialog(false).setOutSideCancelable(false)
                .setRangDate(startDate, endDate);
        timePicker = builder.build();
        timePicker.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_btn:
                showDatePicker("start");
                break;
            case R.id.end_date_btn:
                showDatePicker("end");
                break;
            case R.id.commit_btn:
                String theme = themeEdit.getText().toString();
                if (TextUtils.isEmpty(theme)) {
                    ToastUtils.showShortToast(this, "请输入任务主题");
                    return;
                }
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast(this, "请输入任务内容及要求");
                    return;
                }
                // signerIds is rebuilt from scratch on each commit. Ids 12 and 34 give "12!34!",
                // and entries with an empty id are skipped.
                signerIds = "";
                for (int i = 0; i < signers.size(); i++) {
                    if (!TextUtils.isEmpty(signers.get(i).get("signerid"))) {
                        String s = signers.get(i).get("signerid") + "!";
                        signerIds += s;
                    }
                }
                // Only issued tasks need an executor; "my" tasks never send signerIds.
                if (taskType.equals("issued") && TextUtils.isEmpty(signerIds)) {
                    ToastUtils.showShortToast(this, "请选择执行人");
                    return;
                }
                showSubmitDialog(theme, content);
                break;
            case R.id.ll_addPeople:
                // Request code 1 is the code onActivityResult checks for.
                Organization.startForResult(this, 1, "audit_create", -1, true, null, true);
                break;
            default:
                break;
        }

        // This runs after every branch except the early validation returns, so the keyboard stays
        // open when a toast reports a missing field.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(themeEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, or a cancelled pick, leaves the current executors unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> leaders = data
                    .getStringArrayListExtra("leaders");
            ArrayList<String> leaderIds = data.getStringArrayListExtra("leaderidList");
            if (leaders != null) {
                selectedSigners.clear();
                // Executors already in the grid stay ahead of the new picks. Every map in signers
                // is built as a HashMap below, so this cast holds.
                for (Map<String, String> signer : signers) {
                    if (!TextUtils.isEmpty(signer.get("signerid"))) {
                        selectedSigners.add((HashMap<String, String>) signer);
                    }
                }
                // leaderIds is read with the same index, so it must have at least as many entries
                // as leaders.
                for (int i = 0; i < leaders.size(); i++) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    String fname = leaders.get(i).toString();
                    // A name such as "Name（Dept）" is cut at the full-width parenthesis, leaving
                    // "Name".
                    if (fname.contains("（")) {
                        fname = fname.substring(0, fname.indexOf("（"));
                    }
                    hashMap.put("signer", fname);
                    hashMap.put("signerid", leaderIds.get(i).toString());
                    selectedSigners.add(hashMap);
                }
                signers.clear();
                // HashMap equality compares entries, so a pick with the same name and id as an
                // existing executor is dropped, and the first occurrence keeps its place.
                Set<HashMap<String, String>> set = new HashSet<>();
                for (HashMap<String, String> hashMap : selectedSigners) {
                    if (set.add(hashMap)) {
                        signers.add(hashMap);
                    }
                }
                // A new adapter is set on every pick, and RemoveSignerListener notifies this
                // latest one through the field.
                signerAdapter = new SignerAdapter(this, signers);
                signerGrid.setAdapter(signerAdapter);
            }
        }
    }


    @Override
    public void onSuccess(int requestCode, String res) {
        progressHandler.sendEmptyMessage(0);
        // Only the create reply code is handled; both task kinds share it.
        if (requestCode == 2012121512) {
            HttpResultBean resultBean = JSON.parseObject(res, HttpResultBean.class);
            // On "1001" the retyy text is shown, RESULT_OK goes back to the caller, and the screen
            // closes; any other ret keeps the form open for another try.
            if (resultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(CreateAuditWork.this, resultBean.getRetyy());
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                ToastUtils.showShortToast(CreateAuditWork.this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    /**
     * The caller's requestCode comes back with RESULT_OK after a successful create.
     */
    public static void start(Activity activity, String taskType, int requestCode) {
        Intent intent = new Intent(activity, CreateAuditWork.class);
        intent.putExtra("taskType", taskType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_work_create);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
