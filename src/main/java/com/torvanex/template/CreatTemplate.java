/*
 * Lets the user name a new approval template and choose up to five approvers, then submits them
 * through ProcessHttp.createGroup. The approver grid is backed by listMap2, whose rows carry a
 * "signer" label and a "signerid" and which normally ends with a "审批人" placeholder row whose
 * signerid is empty. Tapping that last cell opens the Organization picker; tapping any other cell
 * removes it. onActivityResult merges the picked people into the grid, and commitData validates
 * the name and joins the real ids before sending. The request code given to createGroup is matched
 * again in onCallBackSuccessed, which on ret "1001" returns RESULT_OK to the caller and closes.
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
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.torvanex.process.Organization;

import java.net.URLEncoder;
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
 * @描述：新建模板
 */
public class CreatTemplate extends MyBaseActivity implements HttpConstants,DataCallBack {

    private static final String TAG = CreatTemplate.class.getSimpleName();
    private EditText namEditText;
    /**
     * Login username read from the "config" preferences; rows whose signerid equals it are
     * dropped, and it is sent as the creator in createGroup.
     */
    private String postren = "";
    private String myname = "";
    private ApplicationAdapter adapter;
    /**
     * Staging list rebuilt on each picker result and then deduplicated into listMap2; the grid
     * never reads it directly.
     */
    private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();//已选审批人列表
    private HashMap<String, String> maplist;
    private GridView signerGridView;
    private Button submitButton;
    /**
     * Rows shown by the grid and read by commitData; removing or adding here has no visible effect
     * until a new adapter is set.
     */
    private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();

    private SharedPreferences sp;
    /**
     * Reset and rebuilt on every submit from the rows that have a real signerid.
     */
    private String leaderid = "";
    private String nameString = "";
    private ProcessHttp processHttp;

    private OAApi oaapi;
    private DefaultTitleView vTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creat_template);
        oaapi = (OAApi)getApplication();
        processHttp = new ProcessHttp(this);
        // getData must run before findview because it assigns signerGridView, which findview then
        // calls setAdapter on.
        getData();
        findview();
    }

    public void getData(){
        signerGridView = (GridView) findViewById( R.id.gv_signer );
        String fromPriorityFlag = getIntent().getStringExtra( "fromCreatProcess" );
        // Without the "fromCreatProcess" extra the grid starts with only the placeholder cell, so
        // the first tap opens the picker.
        if ( TextUtils.isEmpty( fromPriorityFlag ) ) {
            //添加审批人占位格
            maplist = new HashMap<String, String>();
            maplist.put( "signer", "审批人" );
            maplist.put( "signerid", "" );
            listMap2.add( maplist );

            adapter = new ApplicationAdapter( this, listMap2 );
            signerGridView.setAdapter( adapter );
        }
    }

    public void findview(){
        sp = getSharedPreferences( "config", 0 );
        postren = sp.getString( "username", "" );
        myname = sp.getString( "userxm", "" );
        submitButton = (Button) findViewById(R.id.btn_submit);
        namEditText = (EditText) findViewById(R.id.et_templateName);
        vTitleBar=(DefaultTitleView)findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("新建模板");

        Intent intent=getIntent();
        System.out.println("intent:"+intent);
    // Names and ids are paired by index, so leaderids must hold at least as many entries as
    // leaders; a placeholder row is appended after them.
    if(intent.getStringArrayListExtra("leaders")!=null && intent.getStringArrayListExtra("leaderids")!=null)
    {
        ArrayList<String> leaders=intent.getStringArrayListExtra("leaders");
        ArrayList<String> leaderids=intent.getStringArrayListExtra("leaderids");
        System.out.println("leaders:"+leaders);
        System.out.println("leaderids:"+leaderids);
        for(int i=0;i<leaders.size();i++)
        {
            HashMap<String,String> hm=new HashMap<String,String>();
            hm.put("signer",leaders.get(i).toString());
            hm.put("signerid",leaderids.get(i).toString());
            myleaderList.add(hm);
        }
        HashMap<String,String> hm =new HashMap<String,String>();
        hm.put("signer","审批人");
        hm.put("signerid","");
        myleaderList.add(hm);
    }
        String fromPriorityFlag = getIntent().getStringExtra( "fromCreatProcess" );
        // The flag only switches the title and button to "save" wording; the request sent on
        // submit is the same.
        if(!TextUtils.isEmpty(fromPriorityFlag)){
            vTitleBar.setAppTitle( "保存模板" );
            submitButton.setText("保存");
        }
        //去重并去除自己
        Set<Map> setMap = new HashSet<Map>();

        // HashSet compares maps by content, so a second row with the same signer and signerid
        // fails add and is skipped; rows for the current user are also skipped.
        for (HashMap<String, String> map : myleaderList) {
            if (setMap.add(map)) {
                if(!map.get("signerid").equals(postren)){
                    listMap2.add(map);
                }
            }
        }
        Log.i(TAG, "去重和去除"+listMap2);
        adapter = new ApplicationAdapter(this, listMap2);
        signerGridView.setAdapter(adapter);

        signerGridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

                // The cell whose index is size minus one is the last one, e.g. with three cells
                // position 2 opens the picker while positions 0 and 1 are removed.
                if ( position + 1 == listMap2.size() ) {
                    Intent intent = new Intent( CreatTemplate.this, Organization.class );
                    intent.putExtra( "activityFlag", "2" );
                    startActivityForResult( intent, 1 );
                } else {
                    listMap2.remove( position );
                }
                // A new adapter is set in both branches instead of notifying the old one, so the
                // grid redraws from listMap2.
                adapter=new ApplicationAdapter( CreatTemplate.this,listMap2 );
                signerGridView.setAdapter( adapter );
            }
        } );

        submitButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                commitData();
            }
        } );

    }
    /*
     *  提交数据
     */
    public void commitData() {

        try {
            //以utf-8格式编码
            nameString = URLEncoder.encode( namEditText.getText().toString(), "UTF-8" );
            System.out.println( "nameString====" + nameString );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Cleared first so repeated taps on submit do not append the same ids twice.
        leaderid = "";
        for ( int i = 0; i < listMap2.size(); i++ ) {
            //跳过占位格（signerid为空）
            if ( !TextUtils.isEmpty( listMap2.get( i ).get( "signerid" ) ) ) {
                // Each id is followed by "!", e.g. ids 101 and 205 plus the placeholder give
                // "101!205!".
                leaderid += listMap2.get( i ).get( "signerid" ) + "!";
            }
        }
        // Character class of ASCII and full-width punctuation; find() rejects the name if any one
        // of these appears anywhere in the raw text.
        String regEx = "[`~!@#$%^&*()+=|':;'\\[\\]/?~！@#￥%&*——+|？]";
        Pattern p = Pattern.compile( regEx );
        Matcher m = p.matcher( namEditText.getText().toString() );

        // Checks run in order empty name, forbidden symbol, no approvers, and only the first
        // failing one shows its toast.
        if ( TextUtils.isEmpty( namEditText.getText().toString() ) ) {
            Toast.makeText( this, "小组名称不能为空", Toast.LENGTH_LONG ).show();
        } else if ( m.find() ) {
            Toast.makeText( this, "小组名称不允许输入特殊符号", Toast.LENGTH_LONG ).show();
        } else if ( TextUtils.isEmpty( leaderid ) ) {
            Toast.makeText( this, "审批人不能为空", Toast.LENGTH_LONG ).show();
        } else {
        	// Message 1 goes to the base activity's handler before the request; both callbacks
        	// send 0, so every request is paired with one 0.
        	mHandler.sendEmptyMessage(1);
        	processHttp.createGroup(178111639, oaapi.getBASE_URL3(), "1", "2", postren, leaderid, nameString);
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        switch ( requestCode ) {
            case 1:

                // Only RESULT_OK with a non-null "leaders" list changes anything; a cancelled pick
                // leaves the grid as it was.
                if ( resultCode == RESULT_OK ) {
                    ArrayList<String> leaderList = intent.getStringArrayListExtra( "leaders" );
                    // Display names and ids come under different keys but are paired by index, so
                    // the id list must be at least as long.
                    ArrayList<String> leaderidList = intent.getStringArrayListExtra( "leaderidList" );
                    if ( leaderList == null ) {
                    } else {
                        // Refilled with the grid's rows that have a real signerid, so earlier
                        // choices survive and the old placeholder is dropped.
                        myleaderList.clear();
                        //保存已经选过的审批人
                        for ( Map<String, String> temp : listMap2 ) {
                            if ( !TextUtils.isEmpty( temp.get( "signerid" ) ) ) {
                                myleaderList.add( (HashMap<String, String>) temp );
                            }
                        }
                        for ( int i = 0; i < leaderList.size(); i++ ) {
                            // The cap of five counts kept rows plus new ones, e.g. three kept and
                            // four picked adds the first two and shows the toast twice.
                            if ( myleaderList.size() < 5 ) {
                                HashMap<String, String> hm = new HashMap<String, String>();
                                String signer_i = leaderList.get( i ).toString();  //去掉全角括号及其后的内容
                                // Cuts the label at the first full-width parenthesis, so
                                // "Name（Dept）" becomes "Name".
                                if ( signer_i.contains( "（" ) ) {
                                    signer_i = signer_i.substring( 0, signer_i.indexOf( "（" ) );
                                }
                                hm.put( "signer", signer_i );
                                hm.put( "signerid", leaderidList.get( i ).toString() );
                                myleaderList.add( hm );
                                System.out.println( "审批人===========" + myleaderList );
                            } else {
                                U.toast( this, "审批人已经够了呀！" );
                            }
                        }
                        // Rebuilt with the same dedup and self-removal as findview, then the
                        // placeholder is appended so it is last, as the click handler expects.
                        listMap2.clear();
                        Set<Map> setMap = new HashSet<Map>();
                        for ( HashMap<String, String> map : myleaderList ) {
                            if ( setMap.add( map ) ) {
                                if ( !map.get( "signerid" ).equals( postren ) ) {
                                    listMap2.add( map );
                                }
                            }
                        }
                        //末尾增加审批人一格
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put( "signer", "审批人" );
                        hm.put( "signerid", "" );
                        listMap2.add( hm );
                        adapter = new ApplicationAdapter( this, listMap2 );
                        signerGridView.setAdapter( adapter );
                    }
                }
                break;

            default:
                break;
        }
    };

    /**
     * The dialog can only be closed with the "返回" button: the back key is consumed and it is not
     * cancelable.
     */
    public void errInfoDialog(String s) {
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
		if(notify == 178111639){
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);  
			// "1001" means success; confirming sets RESULT_OK and finishes, which makes MyTemplate
			// reload its list; other codes show the server's getRetyy text.
			if(httpResultb.getRet().equals("1001")){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("创建模板成功！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						});
				builder.create().show();
			}else{
				Toast.makeText(this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		// On failure the name and grid stay as they are, so the user can submit again.
		mHandler.sendEmptyMessage(0);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

}
