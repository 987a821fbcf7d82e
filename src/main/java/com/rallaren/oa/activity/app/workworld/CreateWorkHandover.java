/*
 * Lets the user write a work handover for one recipient and either send it to the server or keep
 * it as an encrypted local draft. onCreate reads the intent, which can prefill and lock the form
 * from an existing WorkHandoverBean, and then starts two WorkApi requests: one for the report
 * person and one for the handover types. Each reply comes back through onSuccess or onFailure and
 * is told apart by the integer tag its request passed. typeList, typeId and leaderName are shared
 * between those replies, the two pickers and submit. Sending goes through a confirm dialog and
 * addWorkHandover; saving goes to OaDatabaseHelper, and both paths finish with RESULT_OK when they
 * succeed.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.HandoverTypeBean;
import com.rallaren.oa.bean.app.workworld.HandoverTypeListBean;
import com.rallaren.oa.bean.app.workworld.MyReportPersonBean;
import com.rallaren.oa.bean.app.workworld.MyReportPersonListBean;
import com.rallaren.oa.bean.app.workworld.WorkHandoverBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * ViewInject binds each field below by id, and the fields whose annotation names click route their
 * taps to onClick.
 */
public class CreateWorkHandover extends MyBaseActivity implements View.OnClickListener,
        CodeTable, DefaultTitleView.OnRightButtonClickListener, ResultCallback {
    private static final String TAG = "CreaWorkHandover";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBara;
    @ViewInject(click = "onClick", id = R.id.remove_btn)
    ImageView removePersonButton;
    @ViewInject(click = "onClick", id = R.id.fname_show)
    TextView personName;
    @ViewInject(click = "onClick", id = R.id.btn_handover_type)
    TextView handoverType;
    @ViewInject(id = R.id.et_handover_content)
    EditText content;
    @ViewInject(id = R.id.show_hint_date)
    TextView handoverDate;
    @ViewInject(click = "onClick", id = R.id.btn_commit)
    Button bt_commit;
    @ViewInject(click = "onClick", id = R.id.handover_person_layout)
    RelativeLayout personLayout;
    @ViewInject(id = R.id.person_line)
    View personLine;
    @ViewInject(click = "onClick", id = R.id.ll_person_desc)
    LinearLayout personDescLayout;
    @ViewInject(click = "onClick", id = R.id.tv_person_desc)
    TextView personDesc;
    @ViewInject(click = "onClick", id = R.id.iv_add_person)
    ImageView addPersonButton;
    @ViewInject(click = "onClick", id = R.id.tv_type_desc)
    TextView desc;
    @ViewInject(click = "onClick", id = R.id.iv_type_right_arrow)
    ImageView right;

    @ViewInject(id = R.id.scroll)
    ScrollView scrollView;

    private OaApplication app;
    private SharedPreferences preferences;
    private WorkApi api;
    private OaDatabaseHelper handoverManager = null;
    private MyReportPersonListBean personListBean;
    private Dialog commitDialog;
    /**
     * Taken from personLine in onCreate with a BELOW rule on the person row, and set on the
     * divider again whenever that row is made visible.
     */
    RelativeLayout.LayoutParams personLineParams;
    private String userPhone;
    private WorkHandoverBean handoverBean;
    /**
     * Replaced by the intent extra in initIntentData. The value WorkHandoverDetail marks an
     * existing handover: it locks the person and type controls and stops the type reply from
     * replacing the prefilled type.
     */
    private String activityFlag = "WorkHandoverList";
    private String pendingText = "";
    /**
     * Comes from the newFlag extra and defaults to true. True inserts a new draft; false updates
     * the draft with the opened bean's sid, and after a successful send it deletes the stored
     * draft.
     */
    private boolean isNewFlag = true;
    /**
     * Each map holds the text, jjmode and jid of one HandoverTypeBean. It stays empty until the
     * type query succeeds and also serves as the data of the type list dialog.
     */
    private List<Map<String, String>> typeList = new ArrayList<>();
    /**
     * Holds the jid of the chosen type; submit refuses to go on while it is empty.
     */
    private String typeId = "";
    /**
     * Set from the report-person reply or from the Organization result. It goes into the draft
     * title and is shown again after the save reply.
     */
    private String leaderName;
    private Dialog typeDialog;

    // flag "1" commits to the server, any other flag saves a local draft
    private void submit(String flag) {
        String string = content.getText()
                .toString();

        // The person row is hidden exactly when no recipient is chosen, because tapping the row
        // hides it (see onClick). Its visibility is therefore the recipient check.
        if (personLayout.getVisibility() == View.GONE) {
            Toast.makeText(this, R.string.work_handover_commit_alert1,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(typeId)) {
            Toast.makeText(this, R.string.work_handover_commit_alert2,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(string)) {
            Toast.makeText(this, R.string.work_handover_commit_alert3,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (flag.equals("1")) {
                showCommitConfirm(string);
            } else {
                saveDraft(string);
            }
        }
    }

    private void showCommitConfirm(final String content) {
        commitDialog = DialogHelper.createConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        commitDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        // An edited handover that already has a hid is sent with flag 3; all other
                        // handovers are sent with flag 1.
                        String hid = "";
                        if (handoverBean != null) {
                            hid = handoverBean.getHid();
                        }

                        String flag = "1";
                        if (!TextUtils.isEmpty(hid)) {
                            flag = "3";
                        }
                        // The first argument is the request tag. onSuccess matches this same value
                        // to parse the reply, so both places must change together.
                        api.addWorkHandover(184171438, app.getBASE_URL3(),
                                preferences.getString("username", ""),
                                preferences.getString("userxm", ""), flag,
                                content, typeId, hid);
                        commitDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, getString(R.string.whether_submit));

        // Limits the dialog to 80% of the screen width, so a 1080 px wide screen gives 864 px, and
        // lets the height wrap its content.
        commitDialog.getWindow()
                .setLayout((int) (0.8 * screenWidth),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    private void queryReportPerson() {
        // Message 1 on progressHandler pairs with the message 0 sent first in onSuccess and
        // onFailure.
        progressHandler.sendEmptyMessage(1);
        // The reply, with tag 1748934, fills the recipient row in onSuccess.
        api.getPortalMembers(1748934, app.getBASE_URL3(),
                preferences.getString("username", ""), userPhone, "1");
    }

    private void queryHandoverTypes() {
        progressHandler.sendEmptyMessage(1);
        // The reply, with tag 184141509, rebuilds typeList in onSuccess.
        api.getHandoverTypes(184141509, app.getBASE_URL3());
    }

    private void initIntentData() {
        Intent intent = getIntent();
        activityFlag = intent.getStringExtra("activityFlag");
        isNewFlag = intent.getBooleanExtra("newFlag", true);

        // Shows the stored type, content, date and recipient, then disables and hides the controls
        // that would change the recipient or the type.
        if (activityFlag.equals("WorkHandoverDetail")) {
            handoverBean = (WorkHandoverBean) intent
                    .getSerializableExtra("WorkHandoverBean");
            handoverType.setText(handoverBean.getJjtype());
            content.setText(handoverBean.getJjcontent());
            handoverDate.setText(handoverBean.getJstime());

            personLayout.setVisibility(View.VISIBLE);
            personName.setText(handoverBean.getFnumber());
            personLine.setLayoutParams(personLineParams);

            removePersonButton.setVisibility(View.GONE);
            personLayout.setEnabled(false);
            personDesc.setEnabled(false);
            addPersonButton.setEnabled(false);
            addPersonButton.setVisibility(View.GONE);

            desc.setEnabled(false);
            handoverType.setEnabled(false);
            right.setEnabled(false);
            right.setVisibility(View.GONE);

            // Taking the type id from the bean lets submit pass its type check without the picker.
            typeId = handoverBean.getJjtypeid();
        }
        // These members are created after the prefill, which touches only views. onCreate must
        // call this method before either query, because the queries use api, app and preferences.
        handoverManager = new OaDatabaseHelper(this);
        app = (OaApplication) getApplication();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        userPhone = AppUtils.getUserPhone(this);
        api = new WorkApi(this);
    }

    private void initTitleBar() {
        titleBara.initViewsVisible(true, true, false, true);
        titleBara.setAppTitle(R.string.work_handover_title);
        titleBara.setRightTitle(R.string.save_btn);
        titleBara.setOnRightButtonClickListener(this);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Shows the current date as yyyy-MM-dd.
        handoverDate.setText(dateFormat.format(calendar.getTime()));
    }

    private void saveDraft(String content) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String hid = "";
            // A handover that was never sent has no hid, so the draft is stored with an empty hid.
            if (handoverBean != null && !TextUtils.isEmpty(handoverBean.getHid())) {
                hid = handoverBean.getHid();
            }
            String jjflag = handoverBean != null ? handoverBean.getJjflag() : "";
            // The title names the recipient in the app language: the Chinese form when LocaleUtils
            // reports CHS, and English otherwise.
            String title = LocaleUtils.getLanguage().equals("CHS") ? "我交接给" + leaderName + "的工作"
                    : "I handed over the job to" + leaderName;
            // The content is stored encrypted by DesUtils.encrypt in mode 1, with a yyyy-MM-dd
            // HH:mm:ss timestamp and the visible type text next to typeId.
            WorkHandoverBean aBean = new WorkHandoverBean(hid,
                    title,
                    DesUtils.encrypt(content, 1), format.format(calendar
                    .getTime()), jjflag, handoverType.getText()
                    .toString(), typeId,
                    "", "", preferences.getString("username", ""), "");
            // A new handover inserts a row. An existing draft keeps its sid so that
            // updateHandoverDraft can overwrite it.
            if (isNewFlag) {
                handoverManager.saveHandoverDraft(aBean);
                Toast.makeText(CreateWorkHandover.this,
                        R.string.save_success, Toast.LENGTH_SHORT)
                        .show();
            } else {
                aBean.setSid(handoverBean.getSid());
                handoverManager.updateHandoverDraft(aBean);
            }
            // RESULT_OK tells the caller that something was saved.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        // The title bar's save button runs the same checks as sending, but flag 2 takes the draft
        // path.
        submit("2");
    }

    @Override
    public void onSuccess(int tag, String respond) {
        progressHandler.sendEmptyMessage(0);
        LogUtils.debugWithTag(TAG, respond);
        // A ret of 1001 takes the first entry's jsname as the recipient and shows the row; any
        // other ret shows the server's retyy text.
        if (tag == 1748934) {
            personListBean = JSON.parseObject(
                    respond, MyReportPersonListBean.class);
            if (personListBean.getRet().equals("1001")) {
                MyReportPersonBean bean = personListBean
                        .getData().get(0);
                String fName = bean.getJsname();
                personName.setText(fName);
                leaderName = fName;
                personLayout.setVisibility(View.VISIBLE);
                personLine.setLayoutParams(personLineParams);
            } else {
                Toast.makeText(CreateWorkHandover.this,
                        personListBean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (tag == 184141509) {
            HandoverTypeListBean handoverTypeListBean = JSON.parseObject(respond,
                    HandoverTypeListBean.class);
            if (handoverTypeListBean.getRet().equals("1001")) {
                // Clearing the list first means a repeated reply replaces the types rather than
                // adding to them.
                typeList.clear();

                for (HandoverTypeBean type : handoverTypeListBean.getData()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("text", type.getJjtype());
                    map.put("jjmode", type.getJjmode());
                    map.put("jid", type.getJid());
                    typeList.add(map);
                }

                // Only a new handover gets the first type preselected, and that type's jjmode
                // replaces whatever content was typed.
                if (!activityFlag.equals("WorkHandoverDetail") && !typeList.isEmpty()) {
                    handoverType.setText(typeList.get(0).get("text"));
                    content.setText(typeList.get(0).get("jjmode"));
                    typeId = typeList.get(0).get("jid");
                }
            } else {
                Toast.makeText(this, handoverTypeListBean.getRetyy(),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (tag == 17481010) {
            personLayout.setVisibility(View.VISIBLE);
            personLine.setLayoutParams(personLineParams);
            personName.setText(leaderName);
        } else if (tag == 184171438) {
            // This is the reply to addWorkHandover sent from the confirm dialog.
            HttpResultBean bean = JSON.parseObject(
                    respond, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                Intent intent = new Intent();
                if (handoverBean != null) {
                    // After a successful submit the local draft is deleted only when this screen
                    // was opened to edit an existing entry: by its hid, or by its sid when it has
                    // no hid yet. The hid is returned to the caller so it can update its list.
                    if (!isNewFlag) {
                        if (TextUtils.isEmpty(handoverBean.getHid())) {
                            handoverManager.deleteHandoverDraftBySid(handoverBean.getSid());
                        } else {
                            handoverManager.deleteHandoverDraftByHid(handoverBean.getHid());
                        }
                    }
                    intent.putExtra("hid", handoverBean.getHid());
                }
                // The screen closes only on a ret of 1001; any other ret keeps the form so the
                // user can try again.
                setResult(RESULT_OK, intent);
                finish();
                Toast.makeText(CreateWorkHandover.this,
                        R.string.submit_succeed, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Every request fails here the same way: the progress is hidden and a generic network
        // error is shown, while the form state is left as it was.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(CreateWorkHandover.this, R.string.net_err,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches the Organization.startForResult call in onClick. Only the first
        // name and the first id are used.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            ArrayList<String> leaders = intent.getStringArrayListExtra("leaders");
            leaderName = leaders.get(0);

            ArrayList<String> leaderidList = intent.getStringArrayListExtra("leaderidList");
            String leaderId = leaderidList.get(0);

            // When the picked id equals the logged-in username, no save request is sent, so the
            // row is not shown again, but leaderName already holds the picked name.
            if (!leaderId.equals(preferences.getString("username", ""))) {
                progressHandler.sendEmptyMessage(1);
                api.saveMyPortalMember(17481010, app.getBASE_URL3(), preferences.getString("username", ""),
                        preferences.getString("userxm", ""),
                        leaderId, "1");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fname_show:
            case R.id.remove_btn:
            case R.id.handover_person_layout:
                // Tapping any part of the chosen recipient's row clears the recipient by hiding
                // the row.
                personLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_person_desc:
            case R.id.tv_person_desc:
            case R.id.iv_add_person:
                // Opens the organization picker with request code 1; its result comes back in
                // onActivityResult.
                Organization.startForResult(this, 1, "work_handover",
                        1, false, null, false);
                break;
            case R.id.tv_type_desc:
            case R.id.btn_handover_type:
            case R.id.iv_type_right_arrow:
                // The list is still empty if the type query failed or has not yet replied.
                if (typeList.size() == 0) {
                    Toast.makeText(this, R.string.get_type_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a type sets its label, replaces the content with its jjmode
                        // template and records its jid.
                        handoverType.setText(typeList.get(position).get("text"));
                        content.setText(typeList.get(position).get("jjmode"));
                        typeId = typeList.get(position).get("jid");
                        typeDialog.dismiss();
                    }
                };

                // The dialog is kept in a field so that the item listener above can dismiss it.
                typeDialog = DialogHelper.createListDialog(this, typeList, listener);
                typeDialog.getWindow()
                        .setLayout((int) (0.8 * screenWidth),
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                typeDialog.show();

                break;
            case R.id.btn_commit:
                submit("1");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workhandover_create);
        LogUtils.debugWithTag(TAG, "onCreate");
        // The divider's layout params can only be read after setContentView has inflated the
        // layout.
        personLineParams = (RelativeLayout.LayoutParams) personLine
                .getLayoutParams();
        personLineParams.addRule(RelativeLayout.BELOW,
                R.id.handover_person_layout);
        initIntentData();
        initTitleBar();
        // Both queries run in the background, and their replies may arrive in either order.
        queryReportPerson();
        queryHandoverTypes();
        // Starts the form at the top after the prefill.
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
