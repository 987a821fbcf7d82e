/*
 * Edits one approval group identified by the "gid" extra. It loads the group's name and members,
 * lets the user add members through a picker and remove them by tapping, then saves or deletes the
 * group after a confirmation dialog. selectedMembers is the single list behind the grid adapter,
 * the tap-to-remove listener and the ids sent on save; allMembers is scratch space for merging and
 * removing duplicates. Request codes 178111533, 17816929 and 17816957 link each ProcessApi call to
 * its branch in onSuccess. A save or delete the server accepts ends the screen with RESULT_OK.
 */
package com.rallaren.oa.activity.process.group;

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
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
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

/**修改或删除审批组 联网获取数据刷新 ListView
 */
public class GroupUpdate extends MyBaseActivity
        implements CodeTable, ResultCallback {

    private static final String TAG = "GroupUpdate";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;
    @ViewInject(id = R.id.et_groupName)
    EditText groupNameEdit;
    @ViewInject(click = "onClick", id = R.id.ll_addPeople)
    LinearLayout addPeopleLayout;
    @ViewInject(click = "onClick", id = R.id.btn_delete)
    Button deleteButton;
    @ViewInject(click = "onClick", id = R.id.btn_update)
    Button updateButton;

    private ProcessApi api;
    private SharedPreferences prefs;
    private OaApplication app;

    private String groupType;

    private String username = "";
    /**
     * Display name stored under "userxm"; used together with username to leave the logged-in user
     * out of the loaded members.
     */
    private String realName = "";

    private String gid;
    private MemberAdapter memberAdapter;
    /**
     * Backing list of memberAdapter. Every entry added in this class is a HashMap with "signer"
     * and "signerid" keys, which lets onActivityResult cast entries back to HashMap.
     */
    private List<Map<String, String>> selectedMembers = new LinkedList<Map<String, String>>();

    /**
     * Scratch list filled before removing duplicates; onActivityResult clears it first, while
     * onSuccess only appends to it.
     */
    List<HashMap<String, String>> allMembers = new ArrayList<>();    //审批人 列表数据
    private Dialog dialog;
    /**
     * Kept as a field because the confirmation listener reads it after onClick has returned; it is
     * built with a trailing "!".
     */
    private String signerIds = "";

    /**活动初始化*/
    private void initData() {
        // Must run before initView and loadMembers; gid is the group that the load, save and
        // delete requests all target.
        api = new ProcessApi(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");
        realName = prefs.getString("userxm", "");
        app = (OaApplication) getApplication();

        Intent intent = getIntent();
        gid = intent.getStringExtra("gid");
        groupType = intent.getStringExtra("groupType");
    }

    /**在这里加载 审批项成员 列表*/
    private void loadMembers() {
        progressHandler.sendEmptyMessage(1);
        // 178111533 is the code onSuccess matches to fill the member list and the name field.
        api.listMbGroupSpr(178111533, app.getBASE_URL3(), gid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_update);

        initData();
        initView();
        loadMembers();
    }

    /**初始化标题栏和成员列表*/
    public void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.update_group);

        // The adapter holds the same list object as selectedMembers, so changing that list and
        // calling notifyDataSetChanged is enough to redraw the grid.
        memberAdapter = new MemberAdapter(this, selectedMembers);
        signerGrid.setAdapter(memberAdapter);
        signerGrid.setOnItemClickListener(new RemoveItemListener());
    }

    /**点击事件*/
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_addPeople:
                // Group type "2" picks members through Organization and other types through
                // ReplaceSignMemberActivity. Both use request code 1, which onActivityResult
                // handles by reading "leaders" and "leaderidList".
                if (getIntent().getStringExtra("groupType").equals("2")) {
                    Organization.startForResult(this, 1, "group_create", -1, false, null, true);
                } else {
                    ReplaceSignMemberActivity.startForResult(this, 1);
                }
                break;
            case R.id.btn_delete:
                showConfirmDialog("delete");
                break;
            case R.id.btn_update:
                signerIds = "";

                // Members with an empty id are skipped; e.g. ids "a" and "b" give "a!b!", which is
                // sent with the trailing "!".
                for (int i = 0; i < selectedMembers.size(); i++) {
                    if (!TextUtils.isEmpty(selectedMembers.get(i).get("signerid")))
                        signerIds = signerIds + selectedMembers.get(i).get("signerid") + "!";
                }

                // The name check runs before the member check, so an empty name is reported first.
                if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
                    ToastUtils.showShortToast(this, R.string.group_name_not_null);
                    return;
                }

                if (TextUtils.isEmpty(signerIds)) {
                    ToastUtils.showShortToast(this, R.string.members_not_null);
                    return;
                }

                showConfirmDialog("update");
                break;
        }
    }

    /**网络请求回调*/
    @Override
    public void onSuccess(int api_code, String result) {
        progressHandler.sendEmptyMessage(0);
        switch (api_code) {
            case 178111533:
                GroupListBean info = JSON.parseObject(result, GroupListBean.class);
                String ret = info.getRet();
                // Only "1001" fills the screen; any other ret shows the server's reason as a
                // toast.
                if (ret.equals("1001")) {
                    // Each entry's getShenpiren value becomes "signer" and its getZh value becomes
                    // "signerid".
                    for (GroupBean sprItem : info.getData()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("signer", sprItem.getShenpiren());
                        map.put("signerid", sprItem.getZh());
                        allMembers.add(map);
                    }

                    // 去重数据
                    Set<HashMap<String, String>> set = new HashSet<>();
                    // HashMap equality compares entries, so two members with the same name and id
                    // collapse into one, and the first occurrence keeps its place. A member is
                    // kept only if its name differs from realName and its id differs from
                    // username.
                    for (HashMap<String, String> map : allMembers) {
                        if (set.add(map)) {
                            // 去除与当前登录帐号相同的成员
                            if (!map.get("signer").equals(realName) && !map.get("signerid").equals(username))
                                selectedMembers.add(map);
                        }
                    }

                    memberAdapter.notifyDataSetChanged();

                    String groupname = info.getGroupname();
                    groupNameEdit.setText(groupname);
                    // Moves the cursor to the end of the loaded name.
                    groupNameEdit.setSelection(groupname.length());
                } else {
                    ToastUtils.showShortToast(this, info.getRetyy());
                }
                break;
            // Delete and save replies share one result shape. The server message is shown in
            // either case, and only "1001" sets RESULT_OK and closes the screen.
            case 17816929:
            case 17816957:
                HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
                String bean_ret = bean.getRet();
                if (bean_ret.equals("1001")) {
                    ToastUtils.showShortToast(this, bean.getRetyy());
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastUtils.showShortToast(this, bean.getRetyy());
                }
                break;
        }
    }

    @Override
    public void onFailure(int api_code) {
        // Closes the progress opened before the request; the members and the name stay as they
        // were.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    /**结果返回*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The two lists are read as parallel by index, so the id list needs at least as many
            // entries as the name list.
            ArrayList<String> mSignerList = data.getStringArrayListExtra("leaders");
            ArrayList<String> mSignerIdList = data.getStringArrayListExtra("leaderidList");
            if (mSignerList != null) {

                // Rebuilds the merged list from the current members first and the picked ones
                // after, so existing members keep their order and a re-picked member is dropped as
                // a duplicate; e.g. current [A] plus picked [A, B] give [A, B].
                allMembers.clear();
                for (Map<String, String> map : selectedMembers) {
                    if (!TextUtils.isEmpty(map.get("signerid")))
                        allMembers.add((HashMap<String, String>) map);
                }

                for (int i = 0; i < mSignerList.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("signer", mSignerList.get(i).toString());
                    map.put("signerid", mSignerIdList.get(i).toString());
                    allMembers.add(map);
                }

                selectedMembers.clear();
                Set<HashMap<String, String>> set = new HashSet<>();
                for (HashMap<String, String> map : allMembers) {
                    // Here only the id is compared with username, unlike onSuccess, which also
                    // compares the name with realName.
                    if (set.add(map)) {
                        // 去除与当前登录帐号相同的成员
                        if (!map.get("signerid").equals(username))
                            selectedMembers.add(map);
                    }
                }

                LogUtils.debugWithTag(TAG, "去重和去除" + selectedMembers);

                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * flag is "delete" or "update" and selects both the dialog message and the request sent on
     * confirm.
     */
    private void showConfirmDialog(final String flag) {
        View.OnClickListener cancelAndOkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        switch (flag) {
                            case "delete":
                                progressHandler.sendEmptyMessage(1);
                                api.deleteMbGroup(17816929, app.getBASE_URL3(), gid);
                                break;
                            case "update":
                                progressHandler.sendEmptyMessage(1);
                                api.saveEditGroup(17816957, app.getBASE_URL3(), gid, signerIds,
                                        groupNameEdit.getText().toString());
                                break;
                        }
                        // The dialog closes right after the request starts; the outcome arrives
                        // through onSuccess or onFailure.
                        dialog.cancel();
                        break;
                }
            }
        };

        String message = getString(R.string.whether_modify);
        if (flag.equals("delete"))
            message = getString(R.string.whether_delete);

        // Stored in the field so the listener created above can cancel it.
        dialog = DialogHelper.createTitleDialog(this, cancelAndOkListener, message);
        // The width is 80% of the base activity's screenWidth; e.g. 1080 gives 864 pixels.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Shows each member's name in the grid. Removal is handled by RemoveItemListener for the whole
     * cell, not by the remove image.
     */
    private class MemberAdapter extends BaseAdapter {
        protected List<Map<String, String>> data;
        private LayoutInflater inflater;
        private Context context;

        private ViewHolder2 holder;

        public MemberAdapter(Context context, List<Map<String, String>> members) {
            this.inflater = LayoutInflater.from(context);
            this.data = members;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A cell is inflated only when no recycled view is offered; otherwise its views are
            // found again through the ViewHolder2 tag.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_group, null);
                holder.removeView = (ImageView) convertView.findViewById(R.id.remove_btn);
                holder.nameView = (TextView) convertView.findViewById(R.id.fname_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.nameView.setText(data.get(position).get("signer"));

            return convertView;
        }

        protected class ViewHolder2 {
            protected TextView nameView;
            protected ImageView removeView;
            protected ImageView avatar;
        }
    }

    /**
     * 打开修改审批组页面并等待结果
     *
     * @param activity 活动
     */
    public static void startForResult(Activity activity, String gid, String groupType, int requestCode) {
        // gid and groupType become the extras that initData reads and that the add-member click
        // reads again.
        Intent intent = new Intent(activity, GroupUpdate.class);
        intent.putExtra("gid", gid);
        intent.putExtra("groupType", groupType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**点击成员即从列表中移除*/
    private class RemoveItemListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes selectedMembers directly because the adapter's items are that list
            // in order. The removal stays local until the group is saved.
            selectedMembers.remove(position);
            memberAdapter.notifyDataSetChanged();
        }
    }
}
