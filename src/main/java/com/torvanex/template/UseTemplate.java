/*
 * Shows a read-only view of an approval-group template. onCreate reads the gid and from extras,
 * binds the title bar, name label and grid, then requests the group detail. The success callback,
 * matched by the same tag TemplateDetail uses, turns each returned approver into a signer/signerid
 * map and shows only the names through a SimpleAdapter, with the group name in the label. Handler
 * message 1 is sent before the request and message 0 in both callbacks.
 */
package com.torvanex.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模板详情：使用
 * 
 */
public class UseTemplate extends MyBaseActivity implements HttpConstants,DataCallBack{
    private static final String TAG = "UseTemplate";
    
    private ProcessHttp processHttp;
   
    private GridView signerGridView;//审批人列表
    private TextView nameTextView;//小组名称
    
    private String urlString;
    private DefaultTitleView vTitleBar;
    private OAApi oaapi;
   
    /**
     * Grows with each successful detail response, since it is never cleared.
     */
    private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();
    private String gidString;//传递过来的小组ID
    
    private String shenpirenid="";
    private String fromString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.template_use);
       
        oaapi = (OAApi) getApplication();
        processHttp = new ProcessHttp(this);
        Intent intent=this.getIntent();
        // Used as is: unlike the edit screen, the extra is not checked for emptiness.
        gidString =intent.getStringExtra("gid");
        fromString =intent.getStringExtra("from");
        initView();
        getNetData();
        
    }
    private void getNetData() {
        mHandler.sendEmptyMessage(1);
        // The tag 178111533 selects the group-detail branch in onCallBackSuccessed.
        processHttp.getProcessGroupDetail(178111533, oaapi.getBASE_URL3(), gidString);
    }
    
    public void initView() {
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("模板详情");
        
        nameTextView=(TextView) findViewById(R.id.tv_groupName);
        signerGridView=(GridView) findViewById(R.id.gv_signer);
        

    }
    /**
     * 提示对话框
     * 
     * @param errInfo
     */
    public void errInfoDialog(String errInfo) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // 自定义标题
        dialog.setTitle("提示");
        // 设置显示需要显示的提示内容
        dialog.setMessage(errInfo);
        // 设置确认按钮
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                // The return button closes the whole screen, not just the dialog.
                UseTemplate.this.finish();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open until its button is pressed.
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
        mHandler.sendEmptyMessage(0);
        if(notify==178111533){
            GroupListBean groupListb=JSON.parseObject(result, GroupListBean.class);
            // Only ret "1001" fills the grid; any other value shows retyy.
            if(groupListb.getRet().equals("1001")){
                for(GroupBean groupb:groupListb.getData()){
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("signer", groupb.getShenpiren());
                    map.put("signerid", groupb.getZh());
                    myleaderList.add(map);
                }
                
                // Only the signer key is bound to textView. There is no add cell and no filtering
                // of the current user, unlike the edit screen.
                SimpleAdapter signer_adapter = new SimpleAdapter(UseTemplate.this, myleaderList,
                        R.layout.item_detail, new String[] { "signer" },new int[] {
                                R.id.textView,  });
                
                signerGridView.setAdapter(signer_adapter);
                nameTextView.setText(groupListb.getGroupname());
            }else {
                Toast.makeText(UseTemplate.this, groupListb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
     
    }

    @Override
    public void onCallBackFailed(int notify) {
        // Message 0 pairs with the message 1 sent in getNetData.
        mHandler.sendEmptyMessage(0);
        Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
    } 

}
