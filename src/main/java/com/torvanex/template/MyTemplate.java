/*
 * Shows the current user's templates loaded through ProcessHttp.getProcessGroupList, and behaves
 * by the "Flag" extra: "look" opens a template's detail or creates a new one, "select" returns the
 * chosen template's gid and groupname. getNetData clears the list and sends the request;
 * onCallBackSuccessed fills listmap and calls findview to build the adapter and row clicks.
 * TemplateAdapter reports the chosen row through handler, which stores it in position for the
 * title bar's right button. A child opened with request code 1 that returns RESULT_OK triggers a
 * reload.
 */
package com.torvanex.template;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessGroupBean;
import com.rallaren.oa.bean.process.ProcessGroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：我的模板
 */
public class MyTemplate extends MyBaseActivity implements  DefaultTitleView.OnRightButtonClickListener,HttpConstants,DataCallBack {

    private static final String TAG = MyTemplate.class.getSimpleName();
    /**
     * Read once in initInfo and compared with "look" and "select" in several places; the extra
     * must be supplied since equals is called on it.
     */
    private String flagString;
    private ListView templateListView;
    private TemplateAdapter adapter;
    private String postren = "";
    private String myname = "";
    private SharedPreferences sp;
    private String str;
    private OAApi oaapi;
    private ProcessHttp processHttp;
    /**
     * Row last reported by the adapter; starts at 0 and is read only by the right button in select
     * mode.
     */
    private int position;
    /**
     * Row index to checked state, recreated with all rows false each time the list is reloaded.
     */
    private Map<Integer, Boolean> isSelected;
    private DefaultTitleView vTitleBar;

    /**
     * Rows with "gid" and "groupname"; the callback appends to it and getNetData clears it.
     */
    private List<HashMap<String, String>> listmap= new ArrayList<HashMap<String,String>>();
    private RelativeLayout linearallLayout;
    private HashMap<String, String> map=null;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter sends what 10 with the row index as an Integer in obj.
            if(msg.what ==10){
                position = (Integer) msg.obj;
                // Sets the same visibility flags look mode uses in initView, where the right title
                // is shown.
                vTitleBar.initViewsVisible(true, true, false, true);
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_template );
        oaapi = (OAApi)getApplication();
        processHttp = new ProcessHttp(this);

        // initInfo must come first because initView reads flagString; the list request is sent
        // last.
        initInfo();
        initView();
        getNetData();
    }

    public void initInfo(){
        sp = getSharedPreferences( "config", 0 );
        postren = sp.getString( "username", "" );
        myname = sp.getString( "userxm", "" );
        flagString = getIntent().getStringExtra( "Flag" );
    }

    private void initView() {
    	linearallLayout=(RelativeLayout)findViewById(R.id.linear_all);
    	// Hidden until the server answers "1004".
    	linearallLayout.setVisibility(View.GONE);
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.setAppTitle( "我的模板" );
        // "确定" is the select-mode label; look mode replaces it with "新建" and shows it at once,
        // while select mode waits for a row choice.
        vTitleBar.setRightTitle( "确定" );
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setOnRightButtonClickListener(this);

        templateListView = (ListView) findViewById( R.id.lv_template );

        if ( flagString.equals( "look" ) ) {
            vTitleBar.setRightTitle( "新建" );
            vTitleBar.initViewsVisible(true, true, false, true);
        }
    }
    @Override
    public void OnRightButtonClick(View v) {
    	 // Returns the row stored in position, so in select mode it relies on the adapter having
    	 // reported a choice.
    	 if( flagString.equals( "select" ) ){
 			Intent intent = new Intent();
 			intent.putExtra("gid", listmap.get(position).get("gid").toString());
 			intent.putExtra("groupname", listmap.get(position).get("groupname").toString());
                        Log.d("MyTemplate", "gid=" + listmap.get(position).get("gid").toString());
 			setResult(RESULT_OK, intent);
 			finish();
         }else if ( flagString.equals( "look" ) ) {
             Intent intent = new Intent(MyTemplate.this, CreatTemplate.class);
             // Request code 1 means a successful create reloads the list in onActivityResult.
             startActivityForResult( intent, 1 );
         }
    }

    private void getNetData() {
    	// The list is cleared before the request because the callback appends rows, so reloading
    	// would otherwise duplicate them.
    	listmap.clear();
    	if(adapter!=null){
    		adapter.notifyDataSetChanged();
    	}
		mHandler.sendEmptyMessage(1);
		processHttp.getProcessGroupList(178121714, oaapi.getBASE_URL3(), "2", "1", postren);
    }

	public void findview(){
        if ( isSelected != null ) {
            isSelected = null;
        }
        // One false entry per loaded row, e.g. three templates give keys 0, 1 and 2.
        isSelected = new HashMap<Integer, Boolean>();
        for ( int i = 0; i < listmap.size(); i++ ) {
            isSelected.put( i, false );
        }

        // A new adapter is built per load and given handler so its row choices reach position.
        adapter = new TemplateAdapter( flagString, handler, this, listmap, isSelected );
        templateListView.setAdapter( adapter );
        templateListView.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        adapter.notifyDataSetChanged();

        templateListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

                // Rows without a gid are ignored.
                if ( !TextUtils.isEmpty( listmap.get( position ).get( "gid" ) ) ) {
                    Intent intent = new Intent();
                    // Look mode opens the detail for a result so a RESULT_OK return reloads;
                    // select mode opens UseTemplate without expecting a result.
                    if ( flagString.equals( "look" ) ) {
                        intent.setClass( MyTemplate.this, TemplateDetail.class );
                        intent.putExtra( "from", "2" );
                        intent.putExtra( "gid", listmap.get( position).get( "gid" ).toString() );
                        intent.putExtra( "groupname", listmap.get( position).get( "groupname" ).toString() );
                        startActivityForResult(intent,1);
                    } else {
                        intent.setClass( MyTemplate.this, UseTemplate.class );
                        intent.putExtra( "from", "2" );
                        intent.putExtra( "gid", listmap.get( position).get( "gid" ).toString() );
                        intent.putExtra( "groupname", listmap.get( position).get( "groupname" ).toString() );
                        startActivity( intent );
                    }
                }
            }
        } );
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//刷新
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads; other returns leave the list as is.
		if(requestCode==1 && resultCode==RESULT_OK){
			getNetData();
		}
	}
    /**
     * Same fixed dialog as in CreatTemplate: only "返回" closes it.
     */
    public void errInfoDialog( String s ) {
        AlertDialog.Builder dialog = new AlertDialog.Builder( this );
        dialog.setTitle( "提示" );
        dialog.setMessage( s );
        dialog.setPositiveButton( "返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
            }
        } );
        dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        } );

        dialog.setCancelable( false );
        dialog.create().show();
    }
	@Override
	public void onCallBackSuccessed(int notify, String result) {
		Log.d(TAG, result);
		// Sends 0 for every response before the request code is checked.
		mHandler.sendEmptyMessage(0);
		if(notify == 178121714){
			ProcessGroupListBean processGroupListb = JSON.parseObject(result, ProcessGroupListBean.class);  
			String ret = processGroupListb.getRet();
			// "1001" with rows fills the list and rebuilds the adapter; "1001" with no rows
			// changes nothing more; "1002" only toasts; "1004" toasts and shows the hidden layout;
			// other codes are ignored.
			if(ret.equals("1001")){
				if(processGroupListb.getData().size() > 0){
					for(ProcessGroupBean processGroupb: processGroupListb.getData()){
						map=new HashMap<String, String>();
						map.put("gid", processGroupb.getGid());
						map.put("groupname", processGroupb.getGroupname());
						listmap.add( map );
					}
		            linearallLayout.setVisibility(View.GONE);
					findview();
				}
			}else if(ret.equals("1002")){
				Toast.makeText(this, processGroupListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}else if(ret.equals("1004")){
				Toast.makeText(this, processGroupListb.getRetyy(), Toast.LENGTH_SHORT).show();
	            linearallLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		// On failure the list stays as getNetData left it, already cleared.
		mHandler.sendEmptyMessage(0);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

}
