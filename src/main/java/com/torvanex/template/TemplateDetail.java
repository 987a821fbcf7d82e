/*
 * Lets the user edit an approval-group template. It loads the group named by the gid extra and
 * shows its approvers in a grid that ends with an add cell. From there the user can remove
 * approvers, add them through the organization picker, rename the group, save it or delete it.
 * Approvers are signer/signerid maps in listMap2, the grid's data source, which is rebound to a
 * new adapter after every change; myleaderList is a staging list used to merge and deduplicate
 * before listMap2 is refilled. Each request sends handler message 1 first, and results come back
 * through the callbacks, routed by the notify tag given with the request.
 */
package com.torvanex.template;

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
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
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
 * 模板详情：编辑
 * 
 */
public class TemplateDetail extends MyBaseActivity implements HttpConstants, DataCallBack {
    private static final String TAG = "TemplateDetail";
    private ProcessHttp processHttp;
   
    private GridView signerGridView;// 审批人列表
    private EditText namEditText;// 小组名称
    
    private ApplicationAdapter adapter;
  
    private Button delButton;// 删除按钮
    private Button updateButton;// 确定按钮
    
    private String urlString;
    private DefaultTitleView vTitleBar;
    private OAApi oaapi;
   
    /**
     * Staging list, filled either from the server response or from the current picks plus newly
     * chosen approvers; deduplication then copies it into listMap2.
     */
    private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();
    /**
     * Grid data source. Once loaded, its last entry is the add placeholder with an empty signerid,
     * which the click handler and the save loop both rely on.
     */
    private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();
    private SharedPreferences sp;
    /**
     * Current user's account id from the config preferences; entries whose signerid equals it are
     * kept out of the grid.
     */
    private String postren="";
    /**
     * Current user's display name; on the load path, entries whose signer equals it are also kept
     * out.
     */
    private String myname="";
    /**
     * Set only when both the gid and from extras are non-empty; otherwise it stays null and is
     * still sent with the requests.
     */
    private String gidString;// 传递过来的小组ID   
    
    /**
     * Read on success: the value "2" returns a result to the caller, and any other value opens
     * SystemTemplate.
     */
    private String fromString;
    private String leaderid="";
    private String shenpirenid="";    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.template_detail);
        // Must run before getGroupDetail, because the request needs gidString.
        getintent();
   
        processHttp = new ProcessHttp(this);
        
        oaapi = (OAApi) getApplication();
        
        initView();
        getGroupDetail();
       
    }
/**
 * 获取传输数据
 */
    public void getintent(){
        sp=getSharedPreferences("config",MODE_PRIVATE);
        postren=sp.getString("username","");
        myname=sp.getString("userxm","");//本人姓名
        
        Intent intent=this.getIntent();
        
        if(!TextUtils.isEmpty(intent.getStringExtra("gid"))&&!TextUtils.isEmpty(intent.getStringExtra("from"))){
            gidString=intent.getStringExtra("gid");
            fromString=intent.getStringExtra("from");
        }
    }
    

/**
 * 获取小组详情
 */
    private void getGroupDetail() {
        mHandler.sendEmptyMessage(1);
        // The tag 178111533 is matched in onCallBackSuccessed, which parses the response as a
        // GroupListBean.
        processHttp.getProcessGroupDetail(178111533, oaapi.getBASE_URL3(), gidString);
    }
    
    public void initView() {
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("修改模板");
        
        updateButton=(Button) findViewById(R.id.btn_update);
        namEditText=(EditText) findViewById(R.id.et_templateName);
        signerGridView=(GridView) findViewById(R.id.gv_signer);

     // 列表项被点击的时候触发该事件
        signerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The last position is the add placeholder, so tapping it opens Organization with
            // request code 1, handled in onActivityResult; any other tap removes that approver at
            // once. For example, with three approvers plus the placeholder the size is 4, so
            // position 3 opens the picker and positions 0 to 2 remove.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 如果点击了最后一个，即添加图标
                if (position + 1 == listMap2.size()) {
                    Intent intent = new Intent(TemplateDetail.this, Organization.class);
                    intent.putExtra("activityFlag", "3");//我想要跳转到3添加审批人的界面
                    startActivityForResult(intent, 1);    //同时设置返回标记！                
                } else {// 如果点击的不是最后一个图标
                    listMap2.remove(position);   // 点击后删除当前的位置
                }
                // Rebinding makes a removal show immediately; after the picker is opened, the list
                // is rebound unchanged.
                adapter = new ApplicationAdapter(
                		TemplateDetail.this, listMap2);// 每点击一次都需要new 一次  
                signerGridView.setAdapter(adapter);//从新载入GridView 
            }
        });

        delButton=(Button) findViewById(R.id.btn_del);
        delButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                urlString = oaapi.getBASE_URL3()+"?Requestflag=delmbgroup&gid="+gidString;
                AlertDialog.Builder builder = new AlertDialog.Builder(TemplateDetail.this);
                builder.setMessage("真的要删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                       
                        // The delete request goes out only after the user confirms. Its tag
                        // 17816929 shares the success handling with the update tag.
                        mHandler.sendEmptyMessage(1);
                        processHttp.delProcessGroup(17816929, oaapi.getBASE_URL3(), gidString);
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

        
        updateButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reset on each tap so that a repeated tap does not append to the previous string.
                leaderid="";
                // Joins the non-empty ids, each followed by "!", so ids a and b give "a!b!"; the
                // placeholder's empty id is skipped.
                for(int i=0;i<listMap2.size();i++){                     
                    if(!TextUtils.isEmpty(listMap2.get(i).get("signerid"))){
                        leaderid+=listMap2.get(i).get("signerid")+"!";   
                    }
                }
                urlString = oaapi.getBASE_URL3()+"?Requestflag=saveeditgroup&gid="+gidString+"&shenpiren="+leaderid+"&groupname="+namEditText.getText().toString();
                // Group names containing any of these ASCII or full-width symbols are rejected.
                String regEx = "[`~!@#$%^&*()+=|':;'\\[\\]/?~！@#￥%&*——+|？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(namEditText.getText().toString());
                // Checks run in order: empty name, then forbidden symbols, then no approver; the
                // request is sent only when all three pass.
                if(TextUtils.isEmpty(namEditText.getText().toString())){
                    Toast.makeText(TemplateDetail.this, "小组名称不能为空", Toast.LENGTH_LONG).show();   
                }else if(m.find()){
                    Toast.makeText(TemplateDetail.this, "小组名称不允许输入特殊符号", Toast.LENGTH_LONG).show();   
                }else if (TextUtils.isEmpty(leaderid)) {
                    Toast.makeText(TemplateDetail.this, "审批人不能为空", Toast.LENGTH_LONG).show();   
                }else{
                    mHandler.sendEmptyMessage(1);
                    // The tag 17816957 leads to the same success dialog as delete.
                    processHttp.updateProcessGroup(17816957, oaapi.getBASE_URL3(),
                            gidString, leaderid, namEditText.getText().toString());

                }
                
            }
            
        });
    }
    

    /**
     * Merges the approvers returned by the picker into the grid, keeping the five-person limit and
     * the trailing add cell.
     */
    @Override
    // 当选择框退出时
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
        case 1:// 选择审批人
            if (resultCode == RESULT_OK) {
                ArrayList<String> leaderList = intent.getStringArrayListExtra("leaders");
                ArrayList<String> leaderidList = intent.getStringArrayListExtra("leaderidList");
                if (leaderList != null) {
                    // Restarts from the approvers already in the grid. Entries with an empty
                    // signerid are skipped, so the placeholder is dropped here.
                    myleaderList.clear();//清空审批人列表
                    for (Map<String, String> temp : listMap2) {//遍历审批人列表
                        if(!TextUtils.isEmpty(temp.get("signerid"))){//将已选的审批人放回用户列表中
                            myleaderList.add((HashMap<String,String>)temp);
                        }
                    }
                    for (int i = 0; i < leaderList.size(); i++) {
                        // The limit counts existing and newly added entries before duplicates are
                        // removed. With 3 existing and 4 picked, the first two are added (sizes 4
                        // and 5) and each of the last two shows the toast.
                        if (myleaderList.size() < 5) {// 判断人数
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("signer", leaderList.get(i).toString());
                            // Names and ids are paired by index across the two returned lists.
                            hm.put("signerid", leaderidList.get(i).toString());
                            myleaderList.add(hm);
                            System.out.println("组织架构添加：leaderid=======" + leaderid);
                            
                            System.out.println("审批人==========="+myleaderList);
                        } else {
                            U.toast(this, "审批人已经够了呀！");// 提示超上限
                        }
                    }
                    listMap2.clear();//清空数据源
                    // HashSet compares maps by content, so identical signer/signerid pairs are
                    // kept once, in their first-seen order.
                    Set<Map> setMap = new HashSet<Map>();//创建一个Set（用于过滤重复数据）
                    
                    for (HashMap<String, String> map1 : myleaderList) {
                        if (setMap.add(map1) ) {          // 将列表中的数据过滤后存放进listMap2  
                            // Unlike the load path, only the account id is compared here, not the
                            // name.
                            if (!map1.get("signerid").equals(postren)) {
                                listMap2.add(map1);
                            }
                        }
                    }

                    // 定义一个对应到 listMap2 特有 "添加" 的 HashMap
                    HashMap<String, String> hm = new HashMap<String, String>();
                    // The placeholder is appended again so that the last-cell rule in the click
                    // handler still holds.
                    hm.put("signer", "审批人");// 最后一项为“添加”
                    hm.put("signerid", "");// 空ID表示添加按钮
                    listMap2.add(hm);
                    // 创建并设置Adapter
                    adapter = new ApplicationAdapter(TemplateDetail.this, listMap2);
                    signerGridView.setAdapter(adapter);
                    leaderidList.clear();
                    leaderList.clear();
                }
              
            }

            break;

        }
    }

    /**
     * 提示对话框
     * 
     * @param errInfo
     */
    public void errInfoDialog(String errInfo) {
        // Shows a message dialog that only its button can close: the back key is consumed and the
        // dialog is not cancelable.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // 自定义标题
        dialog.setTitle("提示");
        // 设置显示需要显示的提示内容
        dialog.setMessage(errInfo);
        // 设置确认按钮
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it cannot dismiss the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // 设置点击对话区域外不取消对话
        dialog.setCancelable(false);
        dialog.create().show();
    }


    @Override
    public void onCallBackSuccessed(int notify, String result) {
        Log.d(TAG, result);
        // Message 0 pairs with the message 1 sent before each request.
        mHandler.sendEmptyMessage(0);
        if(notify==178111533){
            GroupListBean groupListb=JSON.parseObject(result, GroupListBean.class);
            // Only ret "1001" fills the grid; any other value shows the server's retyy text.
            if(groupListb.getRet().equals("1001")){
                for(GroupBean groupb:groupListb.getData()){
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("signer", groupb.getShenpiren());
                    map.put("signerid", groupb.getZh());
                    myleaderList.add(map);
                }

                // The placeholder is appended before deduplication so that it ends up last in
                // listMap2.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("signer", "审批人");// 最后一项为“添加”
                map.put("signerid", "");// 空ID表示添加按钮
                myleaderList.add(map);
                Set<Map> setMap = new HashSet<Map>();//创建一个Set（用于过滤重复数据）
                
                for (HashMap<String, String> map1 : myleaderList) {
                    if (setMap.add(map1) ) {          // 将列表中的数据过滤后存放进listMap2  
                        // On load, the current user is excluded by both name and account id.
                        if(!map1.get("signer").equals(myname)&&!map1.get("signerid").equals(postren)){
                            listMap2.add(map1);
                        }
                    }
                }
                
                adapter = new ApplicationAdapter(TemplateDetail.this, listMap2);
                signerGridView.setAdapter(adapter);
                namEditText.setText(groupListb.getGroupname());
            }else {
                Toast.makeText(TemplateDetail.this, groupListb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }else if(notify==17816929||notify==17816957){
            // Delete and update responses share this branch and are parsed as HttpResultBean.
            HttpResultBean httpResultb=JSON.parseObject(result, HttpResultBean.class);
            if(httpResultb.getRet().equals("1001")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("操作成功！");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        // With from "2", the caller receives RESULT_OK; otherwise SystemTemplate
                        // is started. Both paths finish this screen.
                        if(fromString.equals("2")){
                            Intent intent = new Intent();  
                            setResult(RESULT_OK, intent);
                        }else{
                            Intent intent = new Intent(TemplateDetail.this, SystemTemplate.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                    
                });
                builder.create().show();
            }else {
                Toast.makeText(TemplateDetail.this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
     
    }

    @Override
    public void onCallBackFailed(int notify) {
        // On failure, message 0 is still sent so that it pairs with the earlier message 1.
        mHandler.sendEmptyMessage(0);
        Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
    }


}
