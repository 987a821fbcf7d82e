/*
 * Shows a saved approval template so the user can rename it, change its signers, save it or delete
 * it. onCreate reads the template id from the intent and loads the template's signers and name.
 * The signers go into signerList, which SignerAdapter shows directly in the grid. The user can
 * remove signers by tapping them or add more from the organization picker. Save and delete each go
 * through a confirmation dialog before the server call. onSuccess sorts the three kinds of
 * response by request code, and a successful save or delete returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.rallaren.oa.activity.process.template;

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
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.utils.DialogHelper;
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

/**
 * 流程--模板详情（修改、删除）
 */
public class TemplateDetail extends MyBaseActivity implements CodeTable,ResultCallback {

    private final static String TAG = "TemplateDetail";
    private ProcessApi api;
    private OaApplication app;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    private SignerAdapter signerAdapter;

    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;

    @ViewInject(id = R.id.et_templateName)
    EditText nameEdit;

    @ViewInject(click = "onClick", id = R.id.btn_del)
    Button deleteButton;

    @ViewInject(click = "onClick", id = R.id.ll_addPeople)
    LinearLayout addPeopleLayout;

    @ViewInject(click = "onClick", id = R.id.btn_update)
    Button updateButton;

    private String username = "";
    private String realName = "";

    /**
     * Scratch list used to rebuild signerList, both on load and after the picker returns; it holds
     * duplicates until they are filtered out.
     */
    private List<HashMap<String, String>> signers = new ArrayList<HashMap<String, String>>();

    private String groupId;

    /**
     * The list SignerAdapter shows, shared by reference, so any change here needs
     * notifyDataSetChanged to appear in the grid. Every entry is a HashMap taken from signers,
     * which keeps the cast in onActivityResult valid.
     */
    private List<Map<String, String>> signerList = new LinkedList<Map<String, String>>();

    /**
     * Built in onClick just before the update confirmation and read later by the save request, so
     * it holds whatever the list was at the moment Update was tapped.
     */
    private String signerIds = "";

    private SharedPreferences preferences;

    private Dialog dialog;

    /**
     * 加载模板数据
     */
    private void loadGroup() {
        // Shows the loading indicator; every response path through onSuccess or onFailure hides it
        // again with message 0.
        progressHandler.sendEmptyMessage(1);
        // The request code 178111533 is how onSuccess tells this response apart from the save and
        // delete responses.
        api.listMbGroupSpr(178111533, app.getBASE_URL3(), groupId);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        api = new ProcessApi(this);
        app = (OaApplication) getApplication();
        // The login name and display name come from the "config" preferences and default to empty
        // strings when absent.
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        realName = preferences.getString("userxm", "");

        Intent intent = getIntent();
        // groupId is set only when both "gid" and "from" are non-empty; otherwise it stays null
        // and loadGroup sends null.
        if (!TextUtils.isEmpty(intent.getStringExtra("gid")) && !TextUtils.isEmpty(intent.getStringExtra("from"))) {
            groupId = intent.getStringExtra("gid");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.update_template);
        signerAdapter = new SignerAdapter(this, signerList);
        signerGrid.setAdapter(signerAdapter);

        signerGrid.setOnItemClickListener(new SignerRemoveListener());
    }


    /**
     * 弹层确认对话框
     *
     * @param action 删除或者更新
     */
    private void showConfirmDialog(final String action) {

        // One listener serves both dialog buttons. Cancel only closes the dialog. Commit sends the
        // request that matches action, and an action that is neither "update" nor "delete" just
        // closes the dialog.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:

                        switch (action) {
                            case "update": {
                                progressHandler.sendEmptyMessage(1);
                                api.saveEditGroup(17816957, app.getBASE_URL3(), groupId, signerIds, nameEdit.getText().toString());
                                break;
                            }
                            case "delete": {
                                progressHandler.sendEmptyMessage(1);
                                api.deleteMbGroup(17816929, app.getBASE_URL3(), groupId);
                                break;
                            }
                        }

                        // The dialog closes right away; the loading indicator stays until the
                        // response reaches onSuccess.
                        dialog.cancel();
                        break;
                }

            }
        };

        // The default title is the modify prompt, so any action other than "delete" gets it.
        String title = getString(R.string.whether_modify);

        switch (action) {
            case "update": {
                title = getString(R.string.whether_modify);
                break;
            }
            case "delete": {
                title = getString(R.string.whether_delete);
                break;
            }
        }
        dialog = DialogHelper.createTitleDialog(this, listener, title);
        // The dialog is sized to 80% of the screen width, for example 864 px on a 1080 px screen.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Launches this screen for a result so the caller learns when a template was saved or deleted.
     * TemplateListAdapter calls it with from "2" and request code 1.
     */
    public static void start(Activity activity, String from, String gid, String groupname, int requestCode) {
        Intent intent = new Intent(activity, TemplateDetail.class);
        intent.putExtra("from", from);
        intent.putExtra("gid", gid);
        intent.putExtra("groupname", groupname);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSuccess(int code, String result) {
        progressHandler.sendEmptyMessage(0);

        // Load response: each returned group row becomes a signer entry. These are appended to
        // signers and then copied into signerList with duplicates dropped.
        if (code == 178111533) {
            GroupListBean bean = JSON.parseObject(result, GroupListBean.class);
            // "1001" is the only ret value handled as success; any other value shows the server's
            // retyy text.
            if (bean.getRet().equals("1001")) {
                for (GroupBean group : bean.getData()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("signer", group.getShenpiren());
                    map.put("signerid", group.getZh());
                    signers.add(map);
                }

                // HashMap equality compares entries, so two rows with the same signer name and id
                // count as one. The first occurrence keeps its place in the order.
                Set set = new HashSet();
                for (HashMap<String, String> signer : signers) {
                    if (set.add(signer))
                        signerList.add(signer);
                }

                signerAdapter.notifyDataSetChanged();
                String groupname = bean.getGroupname();
                nameEdit.setText(groupname);
                // Puts the cursor after the loaded name so editing starts at its end.
                nameEdit.setSelection(groupname.length());
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 17816929 || code == 17816957) {
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int i) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the Organization.startForResult call in onClick. The picked names
        // and ids come back as parallel lists, with index i of one matching index i of the other.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> leaders = data.getStringArrayListExtra("leaders");
            ArrayList<String> leaderIds = data.getStringArrayListExtra("leaderidList");

            if (leaders != null) {

                // Rebuilds signers from the current grid contents, keeping only entries that have
                // an id, so signers the user removed stay removed.
                signers.clear();
                for (Map<String, String> map : signerList) {
                    if (!TextUtils.isEmpty(map.get("signerid")))
                        signers.add((HashMap<String, String>) map);
                }

                // Signers are capped at 10, counted before duplicates are dropped. Each picked
                // leader beyond the cap shows a toast instead of being added. For example, with 8
                // current signers and 4 picks, 2 are added and the toast appears twice.
                for (int i = 0; i < leaders.size(); i++) {
                    if (signers.size() < 10) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("signer", leaders.get(i).toString());
                        map.put("signerid", leaderIds.get(i).toString());
                        signers.add(map);
                    } else {
                        ToastUtils.showShortToast(this, R.string.approval_is_ten_person);
                    }
                }
                // signerList is refilled from signers with duplicates dropped, so re-picking a
                // signer who is already listed adds nothing.
                signerList.clear();

                Set set = new HashSet();
                for (HashMap<String, String> signer : signers) {
                    if (set.add(signer))
                        signerList.add(signer);
                }

                signerAdapter.notifyDataSetChanged();

                leaderIds.clear();
                leaders.clear();
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_addPeople: {
                Organization.startForResult(this, 1, "template_update", -1, true, null, true);
                break;
            }
            case R.id.btn_del: {
                showConfirmDialog("delete");
                break;
            }
            case R.id.btn_update: {
                signerIds = "";
                for (int i = 0; i < signerList.size(); i++) {
                    // The ids are joined with "!" after each one, so ids a and b give "a!b!". An
                    // empty list leaves the string empty, which the check below rejects.
                    signerIds += signerList.get(i).get("signerid") + "!";
                }

                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast(this, R.string.template_commit_alert1);
                    return;
                }

                if (TextUtils.isEmpty(signerIds)) {
                    ToastUtils.showShortToast(this, R.string.template_commit_alert2);
                    return;
                }

                showConfirmDialog("update");
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_detail);
        initData();
        initView();
        loadGroup();
    }

    /**
     * Shows each signer's name in a grid cell. The list it holds is the activity's signerList
     * itself, not a copy.
     */
    private class SignerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Holds the ViewHolder2 of whichever cell getView handled last; each cell's own holder
         * lives in its view tag.
         */
        private ViewHolder2 viewHolder;
        protected List<Map<String, String>> signers;
        private Context context;

        public SignerAdapter(Context context, List<Map<String, String>> signers) {
            inflater = LayoutInflater.from(context);
            this.signers = signers;
            this.context = context;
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

            if (null == convertView) {
                viewHolder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_group, null);
                viewHolder.removeButton = (ImageView) convertView
                        .findViewById(R.id.remove_btn);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.fname_show);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            viewHolder.nameText.setText(signers.get(position).get("signer"));

            return convertView;
        }

        protected class ViewHolder2 {
            protected ImageView icon;
            protected ImageView removeButton;
            protected TextView nameText;
        }

    }

    /**
     * Tapping anywhere on a grid cell removes that signer from the list. The change only reaches
     * the server when the template is saved.
     */
    private class SignerRemoveListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            signerList.remove(position);
            signerAdapter.notifyDataSetChanged();

        }

    }

}
