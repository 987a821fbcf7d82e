/*
 * Shows the user's sign-in reminders and lets them be added, opened, deleted by long press, and
 * turned on or off as a whole with a switch. onCreate sets up fields, then views, then loads the
 * list. Every server call first sends message 1 to progressHandler to show progress, and onSuccess
 * and onFailure send 0 to hide it before branching on the request code. The boolean
 * "signinRemindFlag" in the "config" preferences sets the switch's starting state and whether the
 * reminder content area is shown. A return from the detail screen with RESULT_OK under request
 * code 1 reloads the list.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.personcenter.SignInRemindBean;
import com.rallaren.oa.bean.personcenter.SignInRemindListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.chat.view.SlipButton;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Screen that lists sign-in reminders and turns them on or off. Server replies for the list,
 * delete and on/off requests all arrive in onSuccess, told apart by the request code each call
 * passes.
 */
public class SignInRemindSettingList extends MyBaseActivity implements SlipButton.OnChangedListener, CodeTable, ResultCallback, View.OnClickListener, DefaultTitleView.OnRightButtonClickListener {

    private static final String TAG = "SignInrRemindSettingList";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.btn_signin_remind_switch)
    SlipButton                                      remindSwitch;
    @ViewInject(id = R.id.lv_my_setting)
    ListView                                        listView;
    @ViewInject(id = R.id.ll_add_remind)
    LinearLayout                                    addRemindLayout;
    @ViewInject(id = R.id.ll_remind_content)
    LinearLayout                                    contentLayout;
    @ViewInject(id = R.id.tv_explain)
    TextView                                        explainText;
    /**
     * Backs the adapter. It is filled only by a successful list reply, cleared on each reload, and
     * loses one entry on a successful delete reply. Positions from list clicks index straight into
     * it.
     */
    private List<SignInRemindBean>                  reminds      = new ArrayList<>();
    /**
     * Holds the delete-confirm dialog so that its button handler can dismiss it. A new one
     * replaces it on each long press.
     */
    private Dialog                                  dialog;
    private SignInRemindAdapter                     adapter;
    private OaApplication                           app;
    private SharedPreferences                       preferences;
    private AttendanceApi                           httpRequester;
    /**
     * Row whose delete was confirmed. It is stored before the request goes out, so the delete
     * reply in onSuccess knows which entry to remove.
     */
    private int                                     selectedPosition;

    /**
     * Empties the list at once, then asks for it again. The reply is handled under request code
     * 171011919 in onSuccess.
     */
    private void loadReminds() {
        reminds.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        // The username comes from preferences and is "" if none was stored. The list request uses
        // it, and so does the on/off request.
        httpRequester.getSignReminderList(171011919, app.getBASE_URL3(), preferences.getString("username", ""));
    }

    /**
     * Must run before initViews and loadReminds, because both use the preferences, and loadReminds
     * also uses the adapter and requester created here.
     */
    private void initFields() {
        app = (OaApplication) this.getApplication();
        preferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        httpRequester = new AttendanceApi(this);
        adapter = new SignInRemindAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.signin_alert_btn);
        titleBar.setRightTitle(R.string.explain);
        titleBar.setOnRightButtonClickListener(this);
        addRemindLayout.setOnClickListener(this);
        // Registers with the switch's own view id, which onChanged switches on to tell which
        // switch fired.
        remindSwitch.setOnChangedListener(R.id.btn_signin_remind_switch, this);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());

        // Restores the switch from the stored flag. The content area is made visible here only
        // when the flag is on; otherwise it keeps the visibility set in the layout.
        if (preferences.getBoolean("signinRemindFlag", false)) {
            remindSwitch.setChecked(true);
            contentLayout.setVisibility(View.VISIBLE);
        } else
            remindSwitch.setChecked(false);

        SpannableStringBuilder builder = new SpannableStringBuilder(this.getString(R.string.signIn_remind_explain));
        // The span offsets are fixed character positions in the explain string. Characters 59 to
        // 62 are colored, and characters 0 to 3 are replaced by the mark drawable. The string must
        // therefore have at least 63 characters, or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.jmui_jpush_blue)), 59, 59 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ImageSpan(this, R.drawable.mark), 0,  4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainText.setText(builder);
    }

    @Override
    public void OnRightButtonClick(View view) {
        this.startActivity(new Intent(this, SignInRemindExplain.class));
    }

    @Override
    public void onChanged(int viewId, boolean isSwitchOn) {
        // Sends "1" when switched on and "0" when off. The stored flag is not touched here; it
        // changes only after the server answers under code 1710161003.
        switch (viewId) {
            case R.id.btn_signin_remind_switch:
                String flag = "0";
                if (isSwitchOn)
                    flag = "1";
                progressHandler.sendEmptyMessage(1);
                httpRequester.setIsOpens(1710161003, app.getBASE_URL3(), preferences.getString("username", ""), flag);
                break;
        }
    }

    @Override
    public void onSuccess(int what, String responseStr) {
        // Hides progress before branching, so every reply ends the spinner, whatever its code.
        progressHandler.sendEmptyMessage(0);
        if (what == 171011919) {
            SignInRemindListBean bean = JSON.parseObject(responseStr, SignInRemindListBean.class);
            // Only ret "1001" counts as success. Any other value shows the server's retyy text and
            // reveals the explain text under the empty list.
            if (bean.getRet().equals("1001")) {
                reminds.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else {
                explainText.setVisibility(View.VISIBLE);
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (what == 171016844) {
            HttpResultBean bean = JSON.parseObject(responseStr, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                // Removes by the position saved when delete was confirmed, not by mid.
                reminds.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
        } else if (what == 1710161003) {
            HttpResultBean bean = JSON.parseObject(responseStr, HttpResultBean.class);
            String result = bean.getRet();
            // On success, the stored flag is inverted rather than taken from the reply, and the
            // content area follows it. For example, a stored false becomes true and the area
            // becomes visible. The change is written with commit, so it is on disk before the
            // toast.
            boolean flag = preferences.getBoolean("signinRemindFlag", false);
            if (result.equals("1001")) {
                SharedPreferences.Editor editor = preferences.edit();
                if (flag) {
                    editor.putBoolean("signinRemindFlag", false);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    editor.putBoolean("signinRemindFlag", true);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                editor.commit();
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            } else {
                // On refusal the stored flag was left as it was, so the switch is set back to it
                // and redrawn to match what the server kept.
                remindSwitch.setChecked(flag);
                remindSwitch.invalidate();
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int what) {
        progressHandler.sendEmptyMessage(0);
        // Only the on/off request rolls the switch back on a network failure. List and delete
        // failures just show the error toast.
        if (what == 1710161003) {
            remindSwitch.setChecked(preferences.getBoolean("signinRemindFlag", false));
            remindSwitch.invalidate();
        }
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add launch and the edit launch both use request code 1, so either one returning OK
        // reloads the whole list from the server.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadReminds();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_remind) {
            Intent intent = new Intent();
            intent.setClass(this, SignInRemindSettingDetail.class);
            // isCreate true asks the detail screen for a new reminder. Item clicks pass false
            // together with the reminder's mid.
            intent.putExtra("isCreate", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinremind_setting_list);
        LogUtils.debugWithTag(TAG, "onCreate");
        // The order matters: views and the list load depend on the fields set here.
        initFields();
        initViews();
        this.loadReminds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private class SignInRemindAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SignInRemindAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return reminds.size();
        }

        @Override
        public Object getItem(int position) {
            return reminds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call. When a recycled view arrives, it is replaced by
            // the holder stored in that view's tag.
            ViewHolder holder = new ViewHolder();
            SignInRemindBean bean = reminds.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_signin_remind_setting, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_tx_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_tx_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(bean.getTxname());
            holder.timeView.setText(bean.getNexttxtime());
            return convertView;
        }

        class ViewHolder {
            public TextView nameView;
            public TextView timeView;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(SignInRemindSettingList.this, SignInRemindSettingDetail.class);
            intent.putExtra("isCreate", false);
            intent.putExtra("mid", reminds.get(position).getMid());
            startActivityForResult(intent, 1);
        }
    }

    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Captured at long-press time, so the delete request uses this row's mid.
            final SignInRemindBean bean = reminds.get(position);
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.jmui_cancel_btn:// 取消
                            dialog.dismiss();
                            break;
                        case R.id.jmui_commit_btn:// 确定
                            // Saved before sending, because the reply handler removes by this
                            // position.
                            selectedPosition = position;
                            progressHandler.sendEmptyMessage(1);
                            httpRequester.deleteSignReminder(171016844, app.getBASE_URL3(), bean.getMid());
                            dialog.dismiss();
                            break;
                    }
                }
            };
            dialog = DialogHelper.createTitleDialog(SignInRemindSettingList.this, clickListener, getString(R.string.whether_delete));
            // The dialog width is 80% of screenWidth, for example 864 px on a 1080 px screen. Its
            // height wraps its content.
            dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }
}
