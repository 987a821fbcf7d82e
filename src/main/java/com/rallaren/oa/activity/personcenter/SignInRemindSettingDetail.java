/*
 * Lets the user create or edit one attendance reminder: pick a shift, toggle between 签到 and 签退,
 * set a minute offset, an interval in days, a start date and a Sunday switch, then submit it.
 * onCreate reads the mode from the intent, builds the views and always requests the shift list
 * first. When editing, the saved reminder is requested only from the shift-list reply. Every
 * server reply comes back through onCallBackSuccessed or onCallBackFailed and is told apart by the
 * integer id passed with each PersoncenterHttp call. The chosen values live partly in the
 * TextViews and partly in fields, and the save handler reads both.
 */
package com.rallaren.oa.activity.personcenter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.personcenter.BanCiBean;
import com.rallaren.oa.bean.personcenter.BanCiListBean;
import com.rallaren.oa.bean.personcenter.SignInRemindBean;
import com.rallaren.oa.bean.personcenter.SignInRemindListBean;
import com.rallaren.oa.chat.view.SlipButton;
import com.rallaren.oa.chat.view.SlipButton.OnChangedListener;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.personcenter.PersoncenterHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.DialogCreator;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own click listener, SlipButton change listener and HTTP DataCallBack, so all user
 * input and all server replies arrive in the methods of this class.
 */
public class SignInRemindSettingDetail extends MyBaseActivity implements OnChangedListener, OnClickListener, HttpConstants, DataCallBack {
    private static final String TAG = "SignInRemindSettingDetail";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView vTitleBar;
    @ViewInject(id = R.id.tv_banci)
    TextView tvBanci;
    @ViewInject(id = R.id.tv_bantime)
    TextView tvBantime;
    @ViewInject(id = R.id.tv_signs)
    TextView tvSigns;
    @ViewInject(id = R.id.tv_minutes)
    TextView tvMinutes;
    @ViewInject(id = R.id.tv_jgday)
    TextView tvJgday;
    @ViewInject(id = R.id.tv_begin_date)
    TextView tvBeginDate;
    @ViewInject(id = R.id.ll_save)
    LinearLayout llSave;

    @ViewInject(id = R.id.btn_sunday_remind_switch)
    SlipButton btnSundayRemindSwitch;
    @ViewInject(id = R.id.ll_sunday_remind)
    LinearLayout llSundayRemind;
    @ViewInject(id = R.id.v_sunday_remind_line)
    View vSundayRemindLine;

    private BanCiAdapter banCiAdapter;
    private ListPopupWindow lpwBanCi;

    /**
     * Index into banCiData of the chosen shift, starting at 0. It is valid only while banCiData
     * holds that index, which is why the sign toggle bounds-checks it.
     */
    private int selectBanCiPosition = 0;
    /**
     * Kept as a string and sent unchanged on save. Values typed in the dialog are limited to
     * 1..60, and setDetail can overwrite it with whatever the server stored.
     */
    private String minutesNumber = "5";
    /**
     * Interval in days, also sent as a string. Values typed in the dialog are limited to 1..10.
     */
    private String jgday = "1";
    /**
     * "1" when the Sunday switch is on and "2" when it is off. The initial "3" is sent on save
     * only if neither the shift-list reply nor setDetail replaced it.
     */
    private String md7 = "3";

    private OAApi oaapi;
    private SharedPreferences sp;
    private PersoncenterHttp personcenterHttp;
    private List<BanCiBean> banCiData = new ArrayList<BanCiBean>();
    private Dialog commitDialog;
    /**
     * Assigned only in edit mode. In create mode it stays null and is never sent.
     */
    private String mid; // 提醒的mid

    /**
     * Comes from the "isCreate" intent extra and defaults to false, so an intent without the extra
     * opens in edit mode and needs a "mid" extra.
     */
    private boolean isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinremind_setting_detail);
        Log.d(TAG, "onCreate");
        // initInfo must run before initView, because initView reads isCreate and attaches a
        // listener to lpwBanCi, which initInfo creates.
        initInfo();
        initView();
        getBanCi();
    }

    private void initInfo() {
        Intent intent = getIntent();
        isCreate = intent.getBooleanExtra("isCreate", false);
        if (!isCreate)
            mid = intent.getStringExtra("mid");

        oaapi = (OAApi) getApplication();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        personcenterHttp = new PersoncenterHttp(this);
        lpwBanCi = new ListPopupWindow(this);
        banCiAdapter = new BanCiAdapter(this);
        lpwBanCi.setAdapter(banCiAdapter);
        // The width is a fixed 500 pixels, while the height follows the number of shifts.
        lpwBanCi.setWidth(500);
        lpwBanCi.setHeight(LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("提醒设置");

        // In edit mode the labels keep their layout text until setDetail fills them from the
        // detail reply.
        if (isCreate) {
            tvBanci.setText("请选择");
            tvMinutes.setText("提前" + minutesNumber + "分钟");
            tvJgday.setText(jgday + "天");
            tvBantime.setText("请选择班次");
            tvBeginDate.setText(getShowDate());
            btnSundayRemindSwitch.setChecked(false);
        }

        tvBanci.setOnClickListener(this);
        tvSigns.setOnClickListener(this);
        tvMinutes.setOnClickListener(this);
        tvJgday.setOnClickListener(this);
        llSave.setOnClickListener(this);
        tvBeginDate.setOnClickListener(this);
        // The id passed here comes back as the first argument of onChanged, which switches on it.
        btnSundayRemindSwitch.setOnChangedListener(R.id.btn_sunday_remind_switch, this);
        lpwBanCi.setOnItemClickListener(new BanCiOnItemClickListener());
    }

    @Override
    public void onChanged(int id, boolean checkState) {
        switch (id) {
            case R.id.btn_sunday_remind_switch:
                if (checkState) {
                    System.out.println(">>>>>>>>>>>>>>>>");
                    md7 = "1";
                } else {
                    System.out.println("<<<<<<<<<<<<<<<<<");
                    md7 = "2";
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clears the list before asking again, because the success callback appends with addAll.
     * Without the clear, a repeated request would duplicate every shift in the popup.
     */
    private void getBanCi() {
        banCiData.clear();
        banCiAdapter.notifyDataSetChanged();
        // Message 1 shows the progress indicator, and both callbacks send 0 to hide it.
        progressHandler.sendEmptyMessage(1);
        // This request id is matched in onCallBackSuccessed to parse the reply as a BanCiListBean.
        personcenterHttp.getMyBanCi(171013955, oaapi.getBASE_URL3(),
                sp.getString("username", ""));
    }

    /**
     * Copies a stored reminder into the labels and fields. The label prefix and the Sunday row are
     * derived from the stored sign and d7 values.
     */
    private void setDetail(SignInRemindBean signInRemindb) {
        String mBanCi = signInRemindb.getBanci();
        tvBanci.setText(mBanCi);

        // Scans the whole list, so with duplicate shift names the last match wins. If nothing
        // matches, selectBanCiPosition keeps its previous value.
        for (int i = 0; i < banCiData.size(); i++) {
            BanCiBean banCib = banCiData.get(i);
            if (banCib.getBanci().equals(mBanCi)) {
                selectBanCiPosition = i;
            }
        }

        String signs = signInRemindb.getSigns();
        tvSigns.setText(signs);

        tvBantime.setText(signInRemindb.getBantime());

        String mMinutes = signInRemindb.getMinutes();
        minutesNumber = mMinutes;
        // Only the exact text 签到 gives the 提前 (earlier) prefix; any other sign gives 推后 (later).
        // For example, minutes "10" with sign 签退 shows 推后10分钟.
        if (signs.equals("签到")) {
            tvMinutes.setText("提前" + mMinutes + "分钟");
        } else {
            tvMinutes.setText("推后" + mMinutes + "分钟");
        }


        String mJgady = signInRemindb.getJgday();
        jgday = mJgady;
        tvJgday.setText(mJgady + "天");

        tvBeginDate.setText(signInRemindb.getBegindate());

        // The stored d7 overrides the value set by the shift-list reply. "1" and "2" show the row
        // with the switch on or off, and any other value hides the row.
        md7 = signInRemindb.getD7();
        if (md7.equals("1")) {
            btnSundayRemindSwitch.setChecked(true);
            btnSundayRemindSwitch.invalidate();
            llSundayRemind.setVisibility(View.VISIBLE);
            vSundayRemindLine.setVisibility(View.VISIBLE);
        } else if (md7.equals("2")) {
            btnSundayRemindSwitch.setChecked(false);
            btnSundayRemindSwitch.invalidate();
            llSundayRemind.setVisibility(View.VISIBLE);
            vSundayRemindLine.setVisibility(View.VISIBLE);
        } else {
            llSundayRemind.setVisibility(View.GONE);
            vSundayRemindLine.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the reminder identified by mid. Its reply, id 1710141530, is routed to setDetail, or
     * on failure closes the screen.
     */
    private void getDetail() {
        progressHandler.sendEmptyMessage(1);
        personcenterHttp.getSignInRemindDetail(1710141530, oaapi.getBASE_URL3(),
                mid);
    }

    /**
     * Edits either minutesNumber (flag "minutes") or jgday (any other flag) through one numeric
     * input dialog. The flag picks the hint, the title, the accepted range and which field and
     * label are updated.
     */
    private void showSettingDialog(final String mFlag) {
        final Dialog dialog = new Dialog(this,
                R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_default_edittext, null);
        dialog.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        final EditText etContent = (EditText) view.findViewById(R.id.et_content);
        // The number input type keeps letters out of the field, so after the empty check the text
        // is parsed with Integer.valueOf.
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        String mHint = mFlag.equals("minutes") ? "请输入1~60之间的数字" : "请输入1~10之间的数字";
        etContent.setHint(mHint);
        etContent.setHintTextColor(getResources().getColor(R.color.gray));
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button commit = (Button) view.findViewById(R.id.btn_commit);

        // The dialog width is 80% of screenWidth and its height wraps the content. The window layout is
        // set before show.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth),
                LayoutParams.WRAP_CONTENT);
        dialog.show();
        String mTitle = mFlag.equals("minutes") ? "设置提醒提前/推迟的分钟数" : "设置提醒间隔天数";
        title.setText(mTitle);

        // A single listener serves both buttons and tells them apart by view id.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_commit:
                        String tempNumber = etContent.getText().toString();
                        // Empty input only shows a toast and leaves the dialog open.
                        if (TextUtils.isEmpty(tempNumber)) {
                            Toast.makeText(SignInRemindSettingDetail.this,
                                    "请输入内容！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (mFlag.equals("minutes")) {
                            // Bounds are inclusive: "1" and "60" are accepted, while "0" or "61"
                            // show a toast and keep the dialog open.
                            if (Integer.valueOf(tempNumber) >= 1 && Integer.valueOf(tempNumber) <= 60) {
                                minutesNumber = tempNumber;
                                // The prefix follows the sign currently shown, so a value typed
                                // while 签退 is displayed is rendered as 推后N分钟.
                                String beforeSigns = tvSigns.getText().toString();
                                if (beforeSigns.equals("签到")) {
                                    tvMinutes.setText("提前" + minutesNumber + "分钟");
                                } else {
                                    tvMinutes.setText("推后" + minutesNumber + "分钟");
                                }
                                dialog.cancel();
                            } else {
                                Toast.makeText(SignInRemindSettingDetail.this, "请输入1~60之前的数字", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Same inclusive check for days: "10" is stored, "11" is rejected.
                            if (Integer.valueOf(tempNumber) >= 1 && Integer.valueOf(tempNumber) <= 10) {
                                jgday = tempNumber;
                                tvJgday.setText(jgday + "天");
                                dialog.cancel();
                            } else {
                                Toast.makeText(SignInRemindSettingDetail.this, "请输入1~10之前的数字", Toast.LENGTH_SHORT).show();
                            }

                        }

                        break;

                    case R.id.btn_cancel:
                        dialog.cancel();
                        break;

                    default:
                        break;
                }
            }
        };

        cancel.setOnClickListener(listener);
        commit.setOnClickListener(listener);
    }

    /**
     * 显示日期对话框
     */
    private void showDateDialog() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        Dialog mDateDialog = new DatePickerDialog(this, new OnDateSetListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                // DatePicker months start at 0, so month 2 and day 5 become "-03-05". Both parts
                // are zero-padded to match the yyyy-MM-dd pattern.
                String date = new StringBuilder().append(year).append("-").append((month + 1 < 10) ? "0" + (month + 1) : (month + 1)).append("-")
                        .append((day < 10) ? "0" + day : day).toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Today is re-parsed as a date at midnight, and before() is false for equal
                    // dates, so today itself is accepted and only earlier days are refused.
                    Date date0 = sdf.parse(getShowDate());
                    if (sdf.parse(date).before(date0)) {
                        Toast.makeText(SignInRemindSettingDetail.this, "不能小于当前日期", Toast.LENGTH_SHORT).show();
                    } else {
                        tvBeginDate.setText(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mDateDialog.show();

    }

    @Override
    public void onCallBackSuccessed(int notify, String result) {
        Log.d(TAG, result);
        // The progress indicator is hidden for every reply, whatever its id.
        progressHandler.sendEmptyMessage(0);
        if (notify == 171013955) {
            // In edit mode the detail request goes out here, even when the shift list reports an
            // error.
            if (!isCreate)
                getDetail();
            BanCiListBean banCiListb = JSON.parseObject(result, BanCiListBean.class);
            // "1001" is the success code checked in every branch. Otherwise the server's retyy
            // message is shown.
            if (banCiListb.getRet().equals("1001")) {
                banCiData.addAll(banCiListb.getData());
                banCiAdapter.notifyDataSetChanged();
                // A d7 of "1" in the shift list reveals the Sunday row and starts md7 at "2", the
                // switch-off value. A later setDetail can replace it.
                if (banCiListb.getD7().equals("1")) {
                    md7 = "2";
                    llSundayRemind.setVisibility(View.VISIBLE);
                    vSundayRemindLine.setVisibility(View.VISIBLE);
                } else {
                    llSundayRemind.setVisibility(View.GONE);
                    vSundayRemindLine.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this, banCiListb.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (notify == 1710141101 || notify == 1710141654) {
            // Both the add reply and the update reply are handled alike.
            HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
            if (httpResultb.getRet().equals("1001")) {
                Intent intent = new Intent();
                // Returns RESULT_OK to the caller before closing, so the caller can tell that the
                // reminder was saved.
                setResult(RESULT_OK, intent);
                finish();
                Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, httpResultb.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (notify == 1710141530) {
            SignInRemindListBean signInRemindListb = JSON.parseObject(result, SignInRemindListBean.class);
            if (signInRemindListb.getRet().equals("1001")) {
                // Only the first element of the returned list is used.
                setDetail(signInRemindListb.getData().get(0));
            } else {
                Toast.makeText(this, signInRemindListb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCallBackFailed(int notify) {
        progressHandler.sendEmptyMessage(0);
        // A failed detail request in edit mode closes the screen, since nothing could be edited.
        // Any other failure only shows a toast.
        if (!isCreate && notify == 1710141530) {
            Toast.makeText(this, "获取明细失败,请检查网络后重试！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 班次适配器
     *
     */
    private class BanCiAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Reads banCiData directly, so every change to that list must be followed by
         * notifyDataSetChanged to refresh the popup.
         */
        public BanCiAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return banCiData.size();
        }

        @Override
        public Object getItem(int position) {
            return banCiData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BanCiBean banCib = banCiData.get(position);

            // A recycled row brings its holder through the view tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_louqu, null);
                holder.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_louqu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvContent.setText(banCib.getBanci());

            return convertView;
        }

        class ViewHolder {
            public TextView tvContent;
        }

    }

    /**
     * Records the chosen index, closes the popup and shows the shift's begin time for 签到 or its
     * end time for any other sign.
     */
    private class BanCiOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long arg3) {
            selectBanCiPosition = position;
            lpwBanCi.dismiss();
            BanCiBean banCib = banCiData.get(position);
            tvBanci.setText(banCib.getBanci());
            if (tvSigns.getText().toString().equals("签到")) {
                tvBantime.setText(banCib.getBegintime());
            } else {
                tvBantime.setText(banCib.getEndtime());
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed so it does not outlive the activity.
        lpwBanCi.dismiss();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_banci:
                // If the list is still empty, a tap re-requests the shifts instead of opening an
                // empty popup.
                if (banCiData.size() > 0) {
                    lpwBanCi.setAnchorView(v);
                    lpwBanCi.show();
                } else {
                    getBanCi();

                }
                break;

            case R.id.tv_signs:
                String beforeSigns = tvSigns.getText().toString();
                String mBanCi = tvBanci.getText().toString();
                // The shift is read only when banCiData holds selectBanCiPosition. Otherwise it is
                // null and the time label is left alone.
                BanCiBean banCib = selectBanCiPosition < banCiData.size() ? banCiData.get(selectBanCiPosition) : null;
                if (beforeSigns.equals("签到")) {
                    tvSigns.setText("签退");
                    tvMinutes.setText("推后" + minutesNumber + "分钟");

                    if (!mBanCi.equals("请选择") && banCib != null) {
                        tvBantime.setText(banCib.getEndtime());
                    }
                } else {
                    tvSigns.setText("签到");
                    tvMinutes.setText("提前" + minutesNumber + "分钟");
                    if (!mBanCi.equals("请选择") && banCib != null) {
                        tvBantime.setText(banCib.getBegintime());
                    }

                }
                break;

            case R.id.tv_minutes:
                showSettingDialog("minutes");
                break;

            case R.id.tv_jgday:
                showSettingDialog("day");
                break;

            case R.id.tv_begin_date:
                showDateDialog();
                break;

            case R.id.ll_save:
                final String banCi = tvBanci.getText().toString();
                final String bantime = tvBantime.getText().toString();
                final String signs = tvSigns.getText().toString();

                final String begindate = tvBeginDate.getText().toString();

                // Saving is refused while either label still shows its placeholder, meaning no
                // shift has been picked.
                if (banCi.equals("请选择") || bantime.equals("请选择班次")) {
                    Toast.makeText(this, "请选择班次", Toast.LENGTH_SHORT).show();
                    break;
                }

                OnClickListener listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_commit_btn:
                                // The reminder name sent to the server is the shift plus 上班 or 下班,
                                // chosen by the sign. For example, shift "A" with 签退 gives "A-下班".
                                String mSigns = "上班";
                                if (signs.equals("签退")) {
                                    mSigns = "下班";
                                }
                                commitDialog.dismiss();
                                progressHandler.sendEmptyMessage(1);
                                // Create mode adds a reminder for the stored username. Edit mode
                                // updates the reminder identified by mid. Both pass the same
                                // values and both replies end in the same branch of
                                // onCallBackSuccessed.
                                if (isCreate)
                                    personcenterHttp.addSignInRemind(1710141101, oaapi.getBASE_URL3(),
                                            sp.getString("username", ""),
                                            banCi + "-" + mSigns, banCi, bantime,
                                            signs,
                                            minutesNumber,
                                            jgday,
                                            begindate,
                                            md7);
                                else
                                    personcenterHttp.updateSignInRemind(1710141654, oaapi.getBASE_URL3(),
                                            mid,
                                            banCi + "-" + mSigns, banCi, bantime,
                                            signs,
                                            minutesNumber,
                                            jgday,
                                            begindate,
                                            md7);


                                break;
                            case R.id.jmui_cancel_btn:
                                commitDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                };
                // The confirmation dialog is kept in a field so the anonymous listener can dismiss
                // it from either button.
                commitDialog = DialogCreator.createDefaultDialog(this, listener,
                        "您确定要提交保存?");
                commitDialog.getWindow().setLayout((int) (0.8 * screenWidth),
                        LayoutParams.WRAP_CONTENT);
                commitDialog.show();
                break;


            default:
                break;
        }
    }

    /**
     * 取得当前日期
     *
     * @return 当前日期，格式为yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    private String getShowDate() {
        // Formats the current date as yyyy-MM-dd. It is used both as the default start date and as
        // the lower bound in showDateDialog.
        Date dt = new Date();
        SimpleDateFormat matter = new SimpleDateFormat("yyyy-MM-dd");
        return matter.format(dt);
    }

}
