/*
 * Edits or deletes one share or proxy-sign group, identified by the gid extra. onCreate asks the
 * server for the group's details, and the callback fills the name field and the member grid.
 * listMap2 ends with a placeholder entry that acts as the add-member cell. Tapping the placeholder
 * opens a member picker under request code 1, whose result is merged in onActivityResult, while
 * tapping any other cell removes that member. The update button checks the name and members before
 * sending them, the delete button confirms before sending a delete, and success for either ends in
 * a dialog that returns RESULT_OK to the caller.
 */
package com.torvanex.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.attendance.ApplicationAdapter;
import com.rallaren.oa.activity.attendance.ReplaceSignMemberActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;
import com.torvanex.process.Organization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享小组/代签小组---修改、删除
 */
public class GroupUpdate extends MyBaseActivity implements
        HttpConstants, DataCallBack {
	private static final String TAG = "GroupUpdate";
    private EditText namEditText;
    private Button deleteButton;
    private Button updateButton;
    private OAApi oaapi;
    private SharedPreferences sp;
    private ProcessHttp processHttp;
    private GridView signerGridView;
    /**
     * Working list used to merge members before filtering: it is filled from the detail reply, and
     * rebuilt in onActivityResult from listMap2 plus the picked members.
     */
    List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();
    private ApplicationAdapter adapter;
    private String postren = "";
    private String myname = "";
    /**
     * Members shown in the grid, each a map with "signer" and "signerid"; the last entry is the
     * placeholder with an empty signerid.
     */
    private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();
    private String gidString;
    /**
     * Rebuilt on each update press as the members' ids, each followed by "!".
     */
    private String leaderid="";
    private String shenpirenid="";
	private DefaultTitleView vTitleBar;
    private String urlString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_update);
        processHttp = new ProcessHttp(this);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        postren = sp.getString("username", "");
        myname = sp.getString("userxm", "");
        oaapi = (OAApi) getApplication();
        gidString = getIntent().getStringExtra("gid");
        // 网络请求数据
        getGroupDetail();
        initView();

    }

    /**获取小组详情*/
	private void getGroupDetail() {
		mHandler.sendEmptyMessage(1);
      processHttp.getProcessGroupDetail(178111533, oaapi.getBASE_URL3(), gidString);
	}

	// 对控件进行初始化设置
    public void initView() {
        deleteButton = (Button) findViewById(R.id.btn_delete);
        updateButton = (Button) findViewById(R.id.btn_update);
        namEditText = (EditText) findViewById(R.id.et_groupName);
        signerGridView = (GridView) findViewById(R.id.gv_signer);
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true , true , false, false);
        vTitleBar.setAppTitle("修改小组");
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupUpdate.this);
                builder.setMessage("真的要删除吗？");
                builder.setTitle("提示");
                // Confirming sends the delete request; its reply shares success handling with the
                // update request.
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 调用基础类接口
                                mHandler.sendEmptyMessage(1);
                                // 调用删除小组的请求网络
                                processHttp.delProcessGroup(17816929,
                                        oaapi.getBASE_URL3(), gidString);
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        signerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 点击最后一项（添加成员）就跳转，否则移除该成员
                if ((arg2 + 1) == listMap2.size()) {
                	Intent intent = null;
                	
                	System.out.println(">>>>>>>>>>>>>>>"+getIntent().getStringExtra("group_title"));
                	// The title passed by GroupList chooses the picker: proxy-sign groups use
                	// ReplaceSignMemberActivity, and others use Organization with activityFlag
                	// "9".
                	if (getIntent().getStringExtra("group_title").equals("代签小组")) {
                		System.out.println(">>>>>>>>>>>>>>>");
                		intent = new Intent(GroupUpdate.this, ReplaceSignMemberActivity.class);
                	}else {
                		intent = new Intent(GroupUpdate.this, Organization.class);
                        intent.putExtra("activityFlag", "9");
					}
                    startActivityForResult(intent, 1);

                } else {
                    listMap2.remove(arg2);
                }

                // The adapter is rebuilt after either branch so a removal shows at once.
                adapter = new ApplicationAdapter(GroupUpdate.this, listMap2);
                signerGridView.setAdapter(adapter);
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                leaderid = "";
                for (int i = 0; i < listMap2.size(); i++) {
                    // The placeholder's empty id is skipped, so ids "a" and "b" give "a!b!", and a
                    // grid holding only the placeholder gives an empty string.
                    if (!TextUtils.isEmpty(listMap2.get(i).get("signerid"))) {
                        leaderid  = leaderid + listMap2.get(i).get("signerid")+ "!";
                    }
                }
                // 校验小组名称
                String regEx = "[`~!@#$%^&*()+=|':;'\\[\\]/?~！@#￥%&*——+|？]";
                Pattern p = Pattern.compile(regEx);
                // find() rejects the name if any single character of the class appears anywhere in
                // it; for example "Team#1" fails because of "#".
                Matcher m = p.matcher(namEditText.getText().toString());
                if (TextUtils.isEmpty(namEditText.getText().toString())) {
                    Toast.makeText(GroupUpdate.this, "小组名称不能为空", Toast.LENGTH_LONG).show();
                } else if (m.find()) {// 判断是否含有特殊字符
                    Toast.makeText(GroupUpdate.this, "小组名称不允许输入特殊符号", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(leaderid)) {
                    Toast.makeText(GroupUpdate.this, "成员不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // 网络请求，调用接口
                	mHandler.sendEmptyMessage(1);
                    processHttp.updateProcessGroup(17816957, oaapi.getBASE_URL3(),
                        gidString, leaderid, namEditText.getText().toString());
                }
            }
        });
    }

    // activity 回传值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns names and ids as two parallel lists, and the i-th name is
                    // paired with the i-th id.
                    ArrayList<String> leaderList = data.getStringArrayListExtra("leaders");
                    ArrayList<String> leaderidList = data.getStringArrayListExtra("leaderidList");
                    if (leaderList != null) {
                        myleaderList.clear();
                        // 保留listMap2中已有的成员
                        for (Map<String, String> temp : listMap2) {
                            // The empty-id check drops the placeholder so it can be re-added once
                            // at the end.
                            if (!TextUtils.isEmpty(temp.get("signerid"))) {
                                myleaderList.add((HashMap<String, String>) temp);

                            }
                        }

                        for (int i = 0; i < leaderList.size(); i++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("signer", leaderList.get(i).toString());
                            hm.put("signerid", leaderidList.get(i).toString());
                            myleaderList.add(hm);
                            System.out.println("组织架构添加：leaderid======="+leaderid);
                            System.out.println("成员==========="+myleaderList);
                        }

                        listMap2.clear();
                        // HashMap equality compares contents, so a picked member already in the
                        // group yields an equal map, and set.add returns false for the second
                        // copy; the current user's own id is also dropped.
                        Set<Map> setMap = new HashSet<Map>();

                        for (HashMap<String, String> map : myleaderList) {
                            if (setMap.add(map)) {
                                if (!map.get("signerid").equals(postren)) {
                                    listMap2.add(map);
                                }
                            }
                        }
                        // The placeholder goes back last so the last-index check in the grid click
                        // still opens the picker.
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put("signer", "成员");
                        hm.put("signerid", "");
                        listMap2.add(hm);
                        Log.i(TAG, "去重和去除" + listMap2);
                        // 更新适配器
                        adapter = new ApplicationAdapter(GroupUpdate.this, listMap2);
                        signerGridView.setAdapter(adapter);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 封装下错误信息提示框的函数
     */
    public void errInfoDialog(String info) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(info);

        // 点返回，finish(),并销毁当前activity
        dialog.setPositiveButton("返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the dialog in GroupList, this button closes the whole screen, not
                        // just the dialog.
                        finish();
                    }
                });
        // 设置返回键不可点
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the back key, so the button is the only way out.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    // 接口回调
    @Override
    public void onCallBackSuccessed(int notify, String obj) {

    	Log.d(TAG,obj);
    	mHandler.sendEmptyMessage(0);
        if (notify == 178111533) {
            GroupListBean groupListb = JSON.parseObject(obj, GroupListBean.class);
            // 判断接口返回值
            if (groupListb.getRet().equals("1001")) {
                // Members are gathered in myleaderList first, with the placeholder appended last,
                // and then filtered into listMap2.
                for (GroupBean groupb : groupListb.getData()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("signer", groupb.getShenpiren());
                    map.put("signerid", groupb.getZh());
                    myleaderList.add(map);
                }
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("signer", "成员");
                hm.put("signerid", "");
                myleaderList.add(hm);
                Set<Map> set = new HashSet<Map>();

                for (HashMap<String, String> map : myleaderList) {
                    // Duplicates are skipped through set.add, and an entry is shown only when its
                    // name differs from the stored userxm and its id differs from the stored
                    // username, which keeps the current user out of the grid.
                    if (set.add(map)) {
                        if (!map.get("signer").equals(myname)&&!map.get("signerid").equals(postren)) {
                            listMap2.add(map);
                        }
                    }
                }
                adapter = new ApplicationAdapter(GroupUpdate.this, listMap2);
                signerGridView.setAdapter(adapter);
                namEditText.setText(groupListb.getGroupname());
            } else {
                Toast.makeText(this, groupListb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (notify == 17816929 || notify == 17816957) {//删除和修改小组操作均执行此回调
            // 首先解析bean 然后ret==1001
            HttpResultBean httpResultb = JSON.parseObject(obj, HttpResultBean.class);

            // On success the dialog's button returns RESULT_OK, which makes GroupList refetch
            // under request code 1; any other ret only shows retyy.
            if (httpResultb.getRet().equals("1001")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("操作成功！");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                Intent intent = new Intent();
                                // back to activity GroupList if is situation good
                                setResult(RESULT_OK, intent);
                                finish();
                                Log.i(TAG,"group_title:"+getIntent().getStringExtra("group_title"));
                            }
                        });
                builder.create().show();

            } else {
                Toast.makeText(this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onCallBackFailed(int notify) {
    	// Sent 0 to match the 1 sent before each request on this screen.
    	mHandler.sendEmptyMessage(0);
        Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
    }

}
