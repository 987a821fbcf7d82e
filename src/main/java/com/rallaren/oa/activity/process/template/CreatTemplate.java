/*
 * Lets the user name a new template, collect its signers and submit both to the server. Signers
 * live in the signers list as maps with "signer" (display name) and "signerid" keys. The grid
 * adapter reads that list directly, so every change is followed by notifyDataSetChanged. Signers
 * arrive from intent extras when the screen opens and from the Organization picker through
 * onActivityResult, and both paths drop duplicate maps. Tapping a grid cell removes that signer.
 * Submitting validates the name and ids, asks for confirmation and sends createGroup; a "1001"
 * reply returns RESULT_OK to the caller.
 */
package com.rallaren.oa.activity.process.template;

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

/**
 * 创建模版
 */
public class CreatTemplate extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "CreatTemplate";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.et_templateName)
    EditText templateNameInput;
    @ViewInject(click = "onClick", id = R.id.ll_addPeople)
    LinearLayout addPeopleLayout;
    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;

    @ViewInject(click = "onClick", id = R.id.btn_submit)
    Button submitButton;
    private Dialog submitDialog;
    private TemplateAdapter signerAdapter;
    private String username = "";
    private String realName = "";
    private ProcessApi httpHelper;
    private OaApplication app;
    private HashMap<String, String> tempSigner;
    private SharedPreferences prefs;
    /**
     * Scratch list used to merge signers before duplicates are filtered out into signers, so it
     * may hold repeats while signers, after each merge, does not.
     */
    private List<HashMap<String, String>> selectedSigners = new ArrayList<HashMap<String, String>>();
    private List<Map<String, String>> signers = new LinkedList<>();
    /**
     * Built by submit from each non-empty signerid followed by "!", and read by the dialog's
     * commit handler.
     */
    private String signerIds = "";
    private String templateName = "";

    //加载数据
    private void initData() {
        // Reads the logged-in user's name from the "config" preferences; username is later passed
        // to createGroup.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");
        realName = prefs.getString("userxm", "");
        app = (OaApplication) getApplication();
        // Built with this activity, which implements ResultCallback and handles replies in
        // onSuccess and onFailure.
        httpHelper = new ProcessApi(this);
    }

    //加载界面
    private void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getString(R.string.create_template_btn));
        // The adapter keeps a reference to signers, not a copy, so later edits to that list appear
        // after notifyDataSetChanged.
        signerAdapter = new TemplateAdapter(this, signers);
        signerGrid.setAdapter(signerAdapter);
    }

    private void showSubmitDialog() {
        submitDialog = DialogHelper.createTitleDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                submitDialog.cancel();
                                break;
                            case R.id.jmui_commit_btn:
                                // Message 1 shows progress; onSuccess and onFailure send 0 to hide it.
                                progressHandler.sendEmptyMessage(1);
                                // The request code must match the check in onSuccess, where the
                                // reply arrives. Signers are sent as the "!"-joined string built
                                // in submit.
                                httpHelper.createGroup(178111639, app.getSaveUrl(), "1", "2", username, signerIds, templateName);
                                submitDialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                }, getString(R.string.whether_submit));
        // The dialog width is 80% of screenWidth, for example 864 px on a 1080 px screen; the
        // height wraps its content.
        submitDialog.getWindow().setLayout((int) (screenWidth * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        submitDialog.show();
    }

    public void submit() {
        //获取模板名称
        templateName = templateNameInput.getText().toString();
        //获取人员Id
        signerIds = "";
        // Entries without an id are skipped. For example, ids "3", "" and "5" give "3!5!", with a
        // trailing "!".
        for (int i = 0; i < signers.size(); i++) {
            if (!TextUtils.isEmpty(signers.get(i).get("signerid"))) {
                signerIds += (signers.get(i).get("signerid") + "!");
            }
        }
        // The name check comes first, so with both fields empty only the name alert shows. Nothing
        // is sent until the dialog's commit button is pressed.
        if (TextUtils.isEmpty(templateNameInput.getText().toString())) {
            ToastUtils.showLongToast(this, R.string.template_commit_alert1);
        } else if (TextUtils.isEmpty(signerIds)) {
            ToastUtils.showLongToast(this, R.string.template_commit_alert2);
        } else {
            showSubmitDialog();
        }


    }

    //组织选人
    public void loadLeaders() {
        Intent intent = getIntent();

        //获取创建或编辑模版时选人
        if (intent.getStringArrayListExtra("leaders") != null && intent.getStringArrayListExtra("leaderids") != null) {
            ArrayList<String> leaders = intent.getStringArrayListExtra("leaders");
            ArrayList<String> leaderIdsList = intent.getStringArrayListExtra("leaderids");
            for (int i = 0; i < leaders.size(); i++) {
                HashMap<String, String> signer = new HashMap<String, String>();
                signer.put("signer", leaders.get(i).toString());
                signer.put("signerid", leaderIdsList.get(i).toString());
                selectedSigners.add(signer);
            }
        }

        // HashSet compares HashMaps by content, so entries with the same signer and signerid
        // collapse into one and the first occurrence keeps its place. For example, [A/1, A/1, B/2]
        // becomes [A/1, B/2].
        Set<HashMap<String, String>> set = new HashSet<>();
        //遍历集合 如果是相同元素set添加失败，该条数据去除
        for (HashMap<String, String> map : selectedSigners) {
            if (set.add(map)) {
                signers.add(map);
            }
        }
        LogUtils.debugWithTag(TAG, "去重和去除" + signers);
        // initView must already have run, because this step uses signerAdapter and signerGrid.
        signerAdapter.notifyDataSetChanged();
        //注册GridView的条目点击事件
        signerGrid.setOnItemClickListener(new RemoveItemListener());
        // A non-empty "fromCreatProcess" extra changes only the title and the button text; submit
        // behaves the same either way.
        if (!TextUtils.isEmpty(intent.getStringExtra("fromCreatProcess"))) {
            //修改标题
            titleBar.setAppTitle(getString(R.string.save_template_btn));
            //修改提交按钮
            submitButton.setText(getString(R.string.save_btn));
        }
    }

    //请求结果回调
    @Override
    public void onSuccess(int reqCode, String result) {
        // Hides the progress shown by the commit handler before the reply is inspected.
        progressHandler.sendEmptyMessage(0);
        HttpResultBean hrb;
        // Replies with any other request code are ignored apart from hiding progress.
        if (reqCode == 178111639) {
            hrb = JSON.parseObject(result, HttpResultBean.class);
            // Only "1001" counts as success. Any other ret shows the server's retyy text and keeps
            // the screen open.
            if (hrb.getRet().equals("1001")) {
                ToastUtils.showLongToast(this, R.string.create_template_success);
                Intent data = new Intent();
                // The empty intent only signals RESULT_OK; MyTemplate reloads its list when its
                // request 1 returns with this result.
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(this, hrb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //网络错误回调
    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the Organization picker started in onClick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> leaders = data.getStringArrayListExtra("leaders");
            ArrayList<String> leaderids_list = data.getStringArrayListExtra("leaderidList");
            // leaderidList, a different key from the leaderids read in loadLeaders, is read by
            // index alongside leaders, so it needs at least as many entries.
            if (leaders != null) {
                String signer;
                // The merge input is rebuilt as the current signers that have an id, followed by
                // the newly picked ones. Earlier picks survive, and a person picked again is
                // dropped when both name and id match.
                selectedSigners.clear();
                for (Map<String, String> letterMap : signers) {
                    if (!TextUtils.isEmpty(letterMap.get("signerid"))) {
                        selectedSigners.add((HashMap<String, String>) letterMap);
                    }
                }
                for (int i = 0; i < leaders.size(); i++) {
                    HashMap<String, String> signerMap = new HashMap<String, String>();
                    signer = leaders.get(i).toString();
                    // A name containing a full-width bracket is cut just before it, so
                    // "Name（Dept）" becomes "Name".
                    if (signer.contains("（")) {
                        signer = signer.substring(0, signer.indexOf("（"));
                    }
                    signerMap.put("signer", signer);
                    signerMap.put("signerid", leaderids_list.get(i).toString());
                    selectedSigners.add(signerMap);
                }

                // signers is cleared only after its entries were copied into selectedSigners,
                // because the adapter shows this same list.
                signers.clear();

                Set<HashMap<String, String>> set = new HashSet<>();
                //遍历集合 如果是相同元素set添加失败，该条数据去除
                for (HashMap<String, String> map : selectedSigners) {
                    if (set.add(map)) {
                        signers.add(map);
                    }
                }

                signerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Grid adapter that binds only the "signer" name of each map. Taps on a cell are handled for
     * the whole item by RemoveItemListener.
     */
    private class TemplateAdapter extends BaseAdapter {

        protected List<Map<String, String>> items;
        private LayoutInflater inflater;
        private Context context;
        private TemplateViewHolder holder;

        public TemplateAdapter(Context context, List<Map<String, String>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates item_group once per recycled view and caches its child views in the tag.
            if (convertView == null) {
                holder = new TemplateViewHolder();
                convertView = inflater.inflate(R.layout.item_group, null);
                holder.removeButton = (ImageView) convertView.findViewById(R.id.remove_btn);
                holder.nameView = (TextView) convertView.findViewById(R.id.fname_show);
                convertView.setTag(holder);
            } else {
                holder = (TemplateViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).get("signer"));
            return convertView;
        }

        protected class TemplateViewHolder {
            protected ImageView avatarView, removeButton;
            protected TextView nameView;
        }
    }

    private class RemoveItemListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Tapping anywhere in a cell removes that signer at once, with no confirmation, and
            // its id is left out of the next submit.
            signers.remove(position);
            signerAdapter.notifyDataSetChanged();
        }
    }

    //单击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_addPeople:
                //选人
                Organization.startForResult(this, 1, "template_create",  -1, true, null, true);
                break;
            //创建模版
            case R.id.btn_submit:
                submit();
                break;

        }
    }

    //Activity启动
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_template);
        // initData and initView must run before loadLeaders, which fills signers through
        // signerAdapter and may change titleBar.
        initData();
        initView();
        loadLeaders();
    }

}
