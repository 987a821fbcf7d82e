/*
 * Screen for building a new group: the user picks members in another activity, can remove them by
 * tapping, names the group and submits it to the server. Members live in memberList as maps with
 * "signer" (display name) and "signerid" keys, and the grid adapter shares that list, so edits
 * appear after notifyDataSetChanged. onActivityResult merges picked people into the list, onClick
 * validates the input and assembles the submission, and the confirmation dialog sends the create
 * request. onSuccess handles the reply by finishing with RESULT_OK. onCreate runs initData before
 * the other init steps, so the request object and current-user values exist first.
 */
package com.rallaren.oa.activity.process.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.ReplaceSignMemberActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

public class CreatGroup extends MyBaseActivity implements CodeTable, ResultCallback {
    private final static String TAG = "CreatGroup";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid; // 所有成员
    @ViewInject(id = R.id.et_groupName)
    EditText groupNameEdit; // 群组名称
    @ViewInject(id = R.id.btn_submit, click = "onClick")
    Button submitButton;
    private Dialog submitDialog;
    @ViewInject(id = R.id.ll_addPeople, click = "onClick")
    LinearLayout addPeopleLayout; // 添加人员

    private ProcessApi request; // 网络请求
    private OaApplication app;
    private SharedPreferences preferences;

    private GroupSignerAdapter adapter;
    private String groupType; // 群组类型
    private HashMap<String, String> extras;

    //回调得到的人员信息
    private List<HashMap<String, String>> selectedSigners = new ArrayList<>();

    /**
     * Backs the grid. The adapter holds this same list instance, so changes here appear once the
     * adapter is notified or replaced.
     */
    private List<Map<String, String>> memberList = new LinkedList<>();

    // 提交
    private String signerIds = ""; // 群组成员id
    /**
     * Together with signerIds, filled when submit is pressed and read later by the dialog's commit
     * button.
     */
    private String groupName = ""; // 群组名称
    private String username = ""; // 用户id
    private String realName = "";

    private void initData() {
        app = (OaApplication) getApplication();
        request = new ProcessApi(CreatGroup.this);
        // The current user's account and real name come from the "config" preferences and keep the
        // creator out of the member list. Both default to "" when absent.
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        realName = preferences.getString("userxm", "");
    }

    /**
     * Confirmation dialog. Only the commit button sends the request, using the group type, member
     * ids and name held in the fields at that moment.
     */
    private void showSubmitDialog() {
        submitDialog = DialogHelper.createTitleDialog(CreatGroup.this,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                submitDialog.cancel();
                                break;
                            case R.id.jmui_commit_btn:
                                progressHandler.sendEmptyMessage(1);
                                // The same request code is checked in onSuccess to pick this reply;
                                // signerIds and groupName were captured when submit was pressed.
                                request.createGroup(178111639, app.getBASE_URL3(), groupType, "2" ,username, signerIds, groupName);
                                submitDialog.cancel();
                                break;
                        }
                    }
                }, getString(R.string.whether_submit));

        // The window is resized after creation to 80% of screenWidth; for a 1080-wide screen,
        // (int) (1080 * 0.8) gives 864.
        submitDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        submitDialog.show();
    }


    /**
     * Also reads groupType from the launching intent. It is later sent with the create request.
     */
    public void initAdapter() {
        adapter = new GroupSignerAdapter(this, memberList);
        signerGrid.setAdapter(adapter);
        // 获取群组类型
        groupType = getIntent().getStringExtra("groupType");
    }

    public void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.new_group);
        // 点击移除人员
        signerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes memberList directly because the adapter shows the
                // list in the same order.
                memberList.remove(i);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // Message 0 is sent on every reply, pairing with message 1 sent before the request.
        progressHandler.sendEmptyMessage(0);
        // Server replies come through onSuccess for this request, and ret "1001" means success.
        if (requestCode == 178111639) {
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            // 1001 表示请求成功
            if (result.getRet().equals("1001")) {
                Toast.makeText(CreatGroup.this, result.getRetyy(), Toast.LENGTH_SHORT).show();
                // The caller receives RESULT_OK with an empty intent.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(CreatGroup.this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int errorNo) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(CreatGroup.this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the code that both member pickers are started with in onClick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> msblist = data.getStringArrayListExtra("leaders");
            ArrayList<String> msbidlist = data.getStringArrayListExtra("leaderidList");

            if (msblist != null) {
                // selectedSigners is rebuilt from scratch on each pick result. Starting from the
                // current members keeps earlier picks, and entries without a signerid are dropped
                // here. The cast holds because every map added to memberList in this class is a
                // HashMap.
                selectedSigners.clear();
                for (Map<String, String> map : memberList) {
                    if (!TextUtils.isEmpty(map.get("signerid"))) {
                        selectedSigners.add((HashMap<String, String>) map);
                    }
                }

                // Names and ids are paired by index, so the two returned lists are expected to be
                // the same length.
                for (int i = 0; i < msblist.size(); i++) {
                    HashMap<String, String> memberMap = new HashMap<>();
                    String mMembersName = new String(msblist.get(i)
                            .toString());
                    // Cuts the name at the first full-width opening parenthesis, so "Name（Dept）"
                    // becomes "Name".
                    if (mMembersName.contains("（")) {
                        int index = mMembersName.indexOf("（");
                        mMembersName = mMembersName.substring(0, index);
                    }
                    memberMap.put("signer", mMembersName);
                    memberMap.put("signerid", msbidlist.get(i).toString());

                    selectedSigners.add(memberMap);
                }
                memberList.clear();
                // 去重，并排除当前用户
                Set<HashMap<String, String>> set = new HashSet<>();
                // HashSet uses map equality, so entries with the same name and id collapse into
                // the first one seen, and order is kept. An entry is dropped if its name equals
                // the user's real name or its id equals the user's account.
                for (HashMap<String, String> map : selectedSigners) {
                    if (set.add(map)) {
                        if (!map.get("signer").equals(realName) && !map.get("signerid").equals(username))
                            memberList.add(map);
                    }
                }
                // A fresh adapter is bound instead of notifying the old one. Both point at the
                // same memberList.
                adapter = new GroupSignerAdapter(this, memberList);
                signerGrid.setAdapter(adapter);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The name and ids are captured before validation, so the fields hold this press's
                // values when the dialog sends them.
                groupName = groupNameEdit.getText().toString();
                // Each member id is followed by "!", so ids u1 and u2 give "u1!u2!". Members with
                // an empty id add nothing, so the check below fails only when no member has an id.
                signerIds = "";
                for (int i = 0; i < memberList.size(); i++) {
                    if (!TextUtils.isEmpty(memberList.get(i).get("signerid")))
                        signerIds += memberList.get(i).get("signerid") + "!";
                }

                // 验证数据
                if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
                    ToastUtils.showShortToast(this, R.string.group_name_not_null);
                    return;
                }
                if (TextUtils.isEmpty(signerIds)) {
                    ToastUtils.showShortToast(this, R.string.members_not_null);
                    return;
                }

                showSubmitDialog();
                break;
            case R.id.ll_addPeople:
                // groupType "2" opens the organization picker, and any other type opens
                // ReplaceSignMemberActivity. Both return through onActivityResult with request
                // code 1. A missing groupType extra throws here.
                if (getIntent().getStringExtra("groupType").equals("2")) {
                    Organization.startForResult(CreatGroup.this, 1, "group_create", -1, false, null, true);
                    return;
                }
                ReplaceSignMemberActivity.startForResult(this, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_group);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initViews();
        initAdapter();
    }

    // 群组成员GridView适配器
    private class GroupSignerAdapter extends BaseAdapter{
        private Context context;
        protected List<Map<String, String>> items;
        private LayoutInflater inflater;
        private ViewHolder2 holder;

        /**
         * The grid adapter shows each member's name from the shared list. A recycled view reuses
         * the holder stored in its tag.
         */
        public GroupSignerAdapter(Context context, List<Map<String, String>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift when a member is removed.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new ViewHolder2();
                view = inflater.inflate(
                        R.layout.item_group,
                        null);
                holder.removeButton = (ImageView) view
                        .findViewById(R.id.remove_btn);
                holder.nameText = (TextView) view
                        .findViewById(R.id.fname_show);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            holder.nameText.setText(items.get(i).get("signer"));

            return view;
        }

        protected class ViewHolder2 {
            protected ImageView icon;
            protected TextView nameText;
            protected ImageView removeButton;
        }
    }
}
