/*
 * Fills in and submits an attendance application whose kind comes from the "matter" extra (替班, 请假,
 * 加班 and others). When an "aid" extra is present, it first loads an existing application so it can
 * be cancelled or modified. onCreate builds the HTTP client, then findView binds the widgets and
 * listeners, getData seeds the half-day spinners and placeholder grids, and getbackData requests
 * the old application. Every server call except the shift list goes through getjson, whose one
 * callback tells replies apart by their text: approver lists, a loaded application, or a submit
 * success that opens MyApplicationActivity. Approvers live in listMap2 and the substitute in
 * listMap1, where an entry with an empty signerid acts as the "add" cell. Person and template
 * pickers report back through onActivityResult with request codes 1, 3, 4 and 5.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.template.MyTemplate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明:考勤申请
 */
public class ApplicationActivity extends MyBaseActivity implements View.OnClickListener{
    private static final String TAG = "ApplicationActivity";
    private DefaultTitleView vTitleBar;//自定义头部,标题
    private EditText reasonEditText;//考勤申请说明
    private TextView startEditText;// 开始日期
    private TextView endEditText;// 结束日期
    private Calendar calendar;//取当前日期
    private int mYear;//选择的年
    private int mMonth;//选择的月
    private int mDay;//选择的日
    private Date dt;//系统当前时间
    private Spinner wholeOrHalf1;// 开始上下午的spinner
    private Spinner wholeOrHalf2;// 结束上下午的spinner

    /**
     * Buttons that open the shift, leave-type and overtime-flag popups. Their containers are
     * hidden unless the matter needs them.
     */
    private Button btnJiabanFlag,btn_type,btn_banCi;

    private GridView signerGridView;// 审核人
    private GridView spare_hand;//临时替班人
    private String postren = "";//当前用户的fnumber
	private String myname="";//当前用户的姓名

    /**
     * Backing rows for the start (list1) and end (list2) half-day spinners. The spinner and date
     * listeners clear and refill them to narrow the choices when both dates are the same day.
     */
    private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
	/**
	 * Leave-type rows with keys va and qjtype, filled once by initTypePopupWindow.
	 */
	private List<Map<String, String>> list_leave = new ArrayList<Map<String, String>>();
    /**
     * Overtime-flag rows with keys va ("1" or "2") and jbflag (label), filled by initJiabanFlag.
     */
    private List<Map<String, String>> listJiabanFlag = new ArrayList<Map<String, String>>();
    /**
     * Staging list that picker results and server rows are collected into before being
     * deduplicated into listMap2 or listMap1. getjson appends to it without clearing; the
     * request-code 3 and 4 paths clear it first.
     */
    private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();//人员临时列表
	/**
	 * Rows for the approver grid, keyed signer and signerid. A row with an empty signerid is the
	 * placeholder, and only non-empty ids are sent on submit.
	 */
	private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();//审批人列表
	/**
	 * Rows for the substitute grid. Submission reads only position 0 as the chosen substitute, and
	 * an empty signerid there means none is chosen.
	 */
	private List<Map<String, String>> listMap1 = new LinkedList<Map<String, String>>();
    /**
     * Shift rows with keys classid and classname, filled by getBanCi.
     */
    private List<HashMap<String, String>> listMap_banCi = new ArrayList<HashMap<String, String>>();//保存班次
    private ApplicationAdapter adapter;//适配器
    private ApplicationAdapter madapter;//适配器
    /**
     * Scratch reference reused while building rows. Each use assigns a fresh HashMap before
     * putting values, so rows already added to a list are not shared or changed.
     */
    private HashMap<String, String> maplist;
    private SharedPreferences sp;
    /**
     * Leave type as label text, set by the leave popup or the submit handler, or overwritten from
     * a loaded application.
     */
    private String qjtype="";
	/**
	 * Only set from a loaded application, and only sent with the cancel or modify request.
	 */
	private String applytype="";
    /**
     * Overtime flag value "1" or "2", defaulted to "1" by initJiabanFlag and sent with new
     * applications.
     */
    private String jbflag="";
    /**
     * Value column ("1" 上午 or "2" 下午) of the selected start and end spinner rows, captured by the
     * spinner listeners.
     */
    private String bw="",ew="";
    /**
     * Chosen shift id. initPopupWindow presets it to the first shift loaded. Submission stops
     * while it is empty for 替班, and it is reset to "" for every other matter.
     */
    private String classid="";
	private OAApi oaapi;//自定义OAApi
    private FinalHttp fh;
    private String uploadUrl="";
    private ListPopupWindow lpw_type;
    private ListPopupWindow lpw_jbflag;
    private ListPopupWindow lpw_banCi;
    /**
     * sqdate is the period text of a loaded application, subs is the id of the last substitute
     * picked (passed to the pickers), and gid is the template group last chosen.
     */
    private String sqdate="",subs="",gid="";
    private LinearLayout ll_select_banci;
    private LinearLayout linetype;//选择请假类型
    private LinearLayout llSelectJiabanflag;
	private LoadDialog dialog;//加载圆圈框
    private ArrayList<String> leaders = new ArrayList<String>();
    private ArrayList<String> leaderList = new ArrayList<String>();

    //修改之前的几个参数
	private String updateBeforeStartDate="";
	private String updateBeforeEndDate="";
	private String updateBeforeStartBw="";
	private String updateBeforeStartEw="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_attendance_application);
        LogUtil.d(TAG, "onCreate");
		// The Application object is OAApi, which supplies the base URL for every request here.
		oaapi = (OAApi) getApplication();//获取appliction
		// Every request made through fh carries the fdata header built from the version name. If
		// building it throws, the error is only logged and the client is still used without the
		// header.
		fh = new FinalHttp();
		try {
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(ApplicationActivity.this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The "config" preferences supply username (postren) and userxm, and receive cancelFlag
        // after a successful submit.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // findView must run first because getData sets adapters on the spinners and grids it
        // binds. getbackData runs last, and its asynchronous reply overwrites the defaults that
        // getData set.
        findView();
        getData();
        getbackData();
    }

    // 撤销或修改时加载原申请
    public void getbackData() {
        // Runs only when opened with an aid. A missing updateFlag means cancel, and any updateFlag
        // means modify.
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("aid"))) {
        	if(TextUtils.isEmpty(getIntent().getStringExtra("updateFlag"))){
        		vTitleBar.setAppTitle("撤销申请");
        	}else{
        		vTitleBar.setAppTitle("修改申请");
        	}
            // The submit handler checks this right title "确定" to send kqbkapply instead of
            // kqapply.
            vTitleBar.setRightTitle("确定");
            // getjson treats this reply as a loaded application because its text contains
            // "reason".
            String url = oaapi.getBASE_URL3()+"?Requestflag=myainfo";// 获取我的申请
            AjaxParams ap = new AjaxParams();
            ap.put("aid", this.getIntent().getStringExtra("aid"));
            getjson(url, ap);
        }
    }

    //处理选择人员和模板的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 returns individually picked approvers, 3 and 4 return a template group id, and
        // 5 returns the substitute. Any other code is ignored.
        switch (requestCode) {
        case 1:// 添加审批人
            if (resultCode == RESULT_OK) {
            	ArrayList<String> leaderList = intent
            			.getStringArrayListExtra("leaders");
            	ArrayList<String> leaderidList = intent
            			.getStringArrayListExtra("leaderidList");
            	// leaders and leaderidList are parallel lists: a name and its id are paired by
            	// index.
            	if (leaderList != null) {
            		// Keeps the approvers already chosen (a non-empty signerid, which drops the
            		// placeholder) before appending the new picks, so picking again adds to the
            		// list instead of replacing it.
            		myleaderList.clear();
            		for (Map<String, String> temp : listMap2) {
            			if (!TextUtils.isEmpty(temp.get("signerid"))) {
            				myleaderList.add((HashMap<String, String>) temp);
            			}
            		}
            		for (int i = 0; i < leaderList.size(); i++) {
            			HashMap<String, String> hm = new HashMap<String, String>();
            			hm.put("signer", leaderList.get(i).toString());
            			hm.put("signerid", leaderidList.get(i).toString());
            			myleaderList.add(hm);
            			LogUtil.d(TAG, "审批人===========" + myleaderList);
            		}
                    // The HashSet collapses rows equal as maps (same signer and same signerid),
                    // and the current user's own id is dropped. Example: existing [A(01),
                    // placeholder] plus picks [A(01), B(02)] gives myleaderList [A, A, B] and
                    // listMap2 [A, B].
                    listMap2.clear();//清空listMap2
            		Set<Map> setMap = new HashSet<Map>();
            		for (HashMap<String, String> map1 : myleaderList) {
            			if (setMap.add(map1)) {
            				LogUtil.d(TAG, "map1:" + map1.get("signer"));
            				LogUtil.d(TAG, "map1id:" + map1.get("signerid"));
            				if (!map1.get("signerid").equals(postren)) {// 去除当前号的号
            					listMap2.add(map1);
            				}
            			}
            		}
            		// The placeholder goes last because the approver grid opens the picker dialog
            		// only when the last position is tapped.
            		HashMap<String, String> hm = new HashMap<String, String>();
            		hm.put("signer", "审批人");
            		hm.put("signerid", "");
            		listMap2.add(hm);
            		adapter = new ApplicationAdapter(ApplicationActivity.this, listMap2);
            		signerGridView.setAdapter(adapter);//显示布局
            	}
            }
            break;
        // Re-requests the approvers of the chosen template group. The reply has no "reason", so
        // getjson fills them from shenpiren and zh and appends the placeholder.
        case 3:
    		if (resultCode == RESULT_OK) {
    			gid=intent.getStringExtra("gid");
    			myleaderList.clear();
    			listMap2.clear();
    			String urlString =  oaapi.getBASE_URL3()+"?Requestflag=listmbgroupspr";
    			AjaxParams ap = new AjaxParams();
    			ap.put("gid",gid);
    			getjson(urlString, ap);
    		}
    		break;
    	// Same handling as request 3, used by the "我的模板" choice in the approver grid.
    	case 4:
    		if (resultCode == RESULT_OK) {
    			gid=intent.getStringExtra("gid");
    			LogUtil.d(TAG, "gid="+gid);
    			myleaderList.clear();
    			listMap2.clear();
    			String urlString =  oaapi.getBASE_URL3()+"?Requestflag=listmbgroupspr";
    			AjaxParams ap = new AjaxParams();
    			ap.put("gid",gid);
    			getjson(urlString, ap);
    		}
    		break;
    	// The substitute picked replaces listMap1 entirely. subs ends up holding the id of the
    	// last row kept, and it is later passed to the approver pickers.
    	case 5:// 临时替班人
    		if (resultCode == RESULT_OK) {
			ArrayList<String> leaderList = intent.getStringArrayListExtra("leaders");
			ArrayList<String> leaderidList = intent.getStringArrayListExtra("leaderidList");
			if (leaderList != null) {
			myleaderList.clear();
			listMap1.clear();//清空listMap1
			for (int i = 0; i < leaderList.size(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("signer", leaderList.get(i).toString());
				hm.put("signerid", leaderidList.get(i).toString());
				myleaderList.add(hm);
				LogUtil.d(TAG, "审批人===========" + myleaderList);
			}
			Set<Map> setMap = new HashSet<Map>();
			for (HashMap<String, String> map1 : myleaderList) {
				if (setMap.add(map1)) {
					LogUtil.d(TAG, "map1:" + map1.get("signer"));
					LogUtil.d(TAG, "map1id:" + map1.get("signerid"));
					if (!map1.get("signerid").equals(postren)) {// 去除当前号的号
						subs = map1.get("signerid").toString();
						listMap1.add(map1);
					}
				}
			}
			// The placeholder is restored only when nothing survived, for example when the only
			// pick was the current user.
			if (listMap1.isEmpty()) {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("signer", "替班人");
				hm.put("signerid", "");
				listMap1.add(hm);
			}
			madapter = new ApplicationAdapter(ApplicationActivity.this, listMap1);
			spare_hand.setAdapter(madapter);//显示布局
			}
		}
    	break;
    	default:
    		break;
        }
    }

    /**
     * Posts the parameters, decrypts the reply with DESUtils.decryptDoNet and branches on ret.
     * 1002 shows retyy in a dialog, 1001 is handled below, and any other value changes nothing.
     * Approver loading, template loading, loaded applications and submits all share this callback.
     */
    public void getjson(String urlString, AjaxParams ap) {
    	try {
			fh.post(urlString, ap, new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object strResult) {
					try {
						String responseJson = DESUtils.decryptDoNet((String) strResult,1);
						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						String ret = jsonObject.getString("ret");
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i( "retyy错误提示信息：" + retyy);
							myDiaolog("提示", retyy, "返回", "",1,"errInfo");
						} else if (ret != null && ret.equals("1001")) {
							// contains tests the raw reply text, so any occurrence of the
							// substring "data" selects the list branches. A 1001 reply without it
							// is taken as a successful submit.
							if (responseJson.contains("data")) {// 若包含字段data则存在审核人
								String data = jsonObject.getString("data");
								JSONArray jsonArray = new JSONArray(data);
								// "reason" in the text marks the reply to the myainfo request,
								// which fills the whole form from the old application.
								if (responseJson.contains("reason")) {
									qjtype = jsonObject.getString("qjtype");
									applytype=jsonObject.getString("applytype");
									jbflag=jsonObject.getString("jbflag");
									// Both the shift button and the leave-type button show the
									// stored qjtype.
									btn_banCi.setText(qjtype);
									btn_type.setText(qjtype);
									if(!TextUtils.isEmpty(jbflag)){
										btnJiabanFlag.setText(jbflag);
									}else{
										btnJiabanFlag.setText("");
									}
									// sqdate is cut at fixed offsets: start date at 0–10, start
									// half-day label at 10–12, end date at 13–23 and end half-day
									// at 23–25, with a single separator character at 12. A reply
									// shorter than 25 characters throws, is caught below, and
									// leaves the rest of the form unfilled.
									sqdate=jsonObject.getString("sqdate");// 获取申请时间段
									LogUtil.d(TAG, "sqdate:"+sqdate);
									updateBeforeStartDate=sqdate.substring(0, 10).trim();
									updateBeforeEndDate=sqdate.substring(13, 23).trim();
									startEditText.setText(updateBeforeStartDate);
									endEditText.setText(updateBeforeEndDate);
									LogUtil.d(TAG, "1:"+sqdate.substring(10, 12).trim());
									LogUtil.d(TAG, "2:"+sqdate.substring(23, 25).trim());
									updateBeforeStartBw=sqdate.substring(10, 12).trim();
									updateBeforeStartEw=sqdate.substring(23, 25).trim();
									// Selects the spinner rows whose text contains the stored 上午
									// or 下午 label.
									setSpinnerItemSelectedByValue(wholeOrHalf1,updateBeforeStartBw);
									setSpinnerItemSelectedByValue(wholeOrHalf2,updateBeforeStartEw);
									reasonEditText.setHint("请输入修改原因");
									// For 替班, the first data row is the substitute and the
									// remaining rows are approvers. For other matters, every row
									// is an approver.
									if(getIntent().getStringExtra("matter").equals("替班") == true){
										listMap1.clear();
										HashMap<String, String> map=new HashMap<String, String>();
										map.put("signer", jsonArray.getJSONObject(0).getString("spr"));
										map.put("signerid", jsonArray.getJSONObject(0).getString("fnumber"));
										listMap1.add(map);
										for (int i = 1; i < jsonArray.length(); i++) {
											HashMap<String, String> map1=new HashMap<String, String>();
											JSONObject jo=jsonArray.getJSONObject(i);
											map1.put("signer", jo.getString("spr"));
											map1.put("signerid", jo.getString("fnumber"));
											myleaderList.add(map1);
										}
									}else{
										for (int i = 0; i < jsonArray.length(); i++) {
											HashMap<String, String> map=new HashMap<String, String>();
											JSONObject jo=jsonArray.getJSONObject(i);
											map.put("signer", jo.getString("spr"));
											map.put("signerid", jo.getString("fnumber"));
											myleaderList.add(map);
										}
									}
									// After loading, the substitute grid, approver grid and all
									// type buttons are locked, so only the reason (and, when
									// modifying, the dates) can change.
									madapter = new ApplicationAdapter(ApplicationActivity.this, listMap1);
									spare_hand.setAdapter(madapter);
									signerGridView.setEnabled(false);//不可点击
									spare_hand.setEnabled(false);
									btn_type.setClickable(false);
									btnJiabanFlag.setClickable(false);
									btn_banCi.setClickable(false);
									// Cancelling also locks the dates and half-day spinners.
									// Modifying leaves them editable, because submit rejects an
									// unchanged period.
									if(TextUtils.isEmpty(getIntent().getStringExtra("updateFlag"))){//撤销申请
										wholeOrHalf1.setEnabled(false);//不可点击
										wholeOrHalf2.setEnabled(false);
										startEditText.setEnabled(false);
										endEditText.setEnabled(false);
										reasonEditText.setHint("请输入撤销原因");
										btn_banCi.setClickable(false);
									}else{//修改申请
										spare_hand.setEnabled(false);
									}
								} else {
									// Template-group reply: rows use shenpiren and zh, and the
									// placeholder is appended so more approvers can be added.
									for (int i = 0; i < jsonArray.length(); i++) {
										HashMap<String, String> map=new HashMap<String, String>();
										JSONObject jo=jsonArray.getJSONObject(i);
										map.put("signer", jo.getString("shenpiren"));
										map.put("signerid", jo.getString("zh"));
										myleaderList.add(map);
									}
									HashMap<String, String> map=new HashMap<String, String>();
									map.put("signer", "审批人");
									map.put("signerid", "");
									myleaderList.add(map);
								}
								// Same deduplication and self-removal as in onActivityResult,
								// rebuilding listMap2 from everything staged in myleaderList.
								listMap2.clear();
								Set<Map> setMap=new HashSet<Map>();
								for (HashMap<String, String> map1 : myleaderList) {
								    if(setMap.add(map1)){
								      if(!map1.get("signerid").equals(postren)){//去除当前号的号
								    	  listMap2.add(map1);
								        }
								    }
								}
								adapter = new ApplicationAdapter(ApplicationActivity.this, listMap2);
								signerGridView.setAdapter(adapter);
							} else {// 提交成功
								Toast.makeText(ApplicationActivity.this, "提交成功！",Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ApplicationActivity.this, MyApplicationActivity.class);
								intent.putExtra("matter", getIntent().getStringExtra("matter"));
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("cancelFlag", "撤销");
								editor.commit();
								startActivity(intent);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					U.toast(ApplicationActivity.this, "获取数据失败！" + strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    // 获取数据
    public void getData() {
        // postren is the current user's id, used to drop the user from both grids and sent as
        // postren.
        postren=sp.getString("username", "");//获取用户fnumber
		myname=sp.getString("userxm", "");//获取用户姓名
        maplist = new HashMap<String, String>();
        // Each spinner row puts its value ("1"/"2") into value1 and its label into lable1. The
        // spinner listener reads value1 to set bw.
        maplist.put("bw", "1");
        maplist.put("Name1", "上午");
        list1.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("bw", "2");
        maplist.put("Name1", "下午");
        list1.add(maplist);
        SimpleAdapter adapter1 = new SimpleAdapter(this, list1,
                R.layout.select_item1, new String[] { "bw", "Name1" },
                new int[] { R.id.value1, R.id.lable1 });
        wholeOrHalf1.setAdapter(adapter1);

        maplist = new HashMap<String, String>();
        maplist.put("ew", "1");
        maplist.put("Name2", "上午");
        list2.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("ew", "2");
        maplist.put("Name2", "下午");
        list2.add(maplist);
        SimpleAdapter adapter2 = new SimpleAdapter(this, list2,
                R.layout.select_item2, new String[] { "ew", "Name2" },
                new int[] { R.id.value2, R.id.lable2 });
        wholeOrHalf2.setAdapter(adapter2);
        // Defaults the end half to 下午, so a fresh single-day application runs from 上午 to 下午.
        setSpinnerItemSelectedByValue(wholeOrHalf2,"下午");

        // Both grids start with just their placeholder, which is the cell tapped to add a person.
        maplist = new HashMap<String, String>();
		maplist.put("signer", "审批人");
		maplist.put("signerid", "");
		listMap2.add(maplist);
		adapter = new ApplicationAdapter(ApplicationActivity.this, listMap2);
		signerGridView.setAdapter(adapter);//显示布局

		maplist = new HashMap<String, String>();
		maplist.put("signer", "替班人");
		maplist.put("signerid", "");
		listMap1.add(maplist);
		madapter = new ApplicationAdapter(ApplicationActivity.this, listMap1);
		spare_hand.setAdapter(madapter);//显示布局
    }

    //开始绑定组件
    public void findView() {
    	vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.setRightTitle("提交");
        vTitleBar.initViewsVisible(true, true, false, true);

        reasonEditText = (EditText) findViewById(R.id.et_reason);
        reasonEditText.setHint("输入"+getIntent().getStringExtra("matter")+"事由");
        calendar = Calendar.getInstance();

        startEditText = (TextView) findViewById(R.id.et_startdate);
        endEditText = (TextView) findViewById(R.id.et_enddate);
        dt = new Date();
        // Both dates default to today in yyyy-MM-dd, the same format that the date pickers produce
        // and the submit handler parses.
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        startEditText.setText(matter1.format(dt));
        endEditText.setText(matter1.format(dt));
        // 设置软键盘不启动
        startEditText.setInputType(InputType.TYPE_NULL);
        endEditText.setInputType(InputType.TYPE_NULL);

        wholeOrHalf1 = (Spinner) findViewById(R.id.sp1);
        wholeOrHalf2 = (Spinner) findViewById(R.id.sp2);

        btn_banCi = (Button)findViewById(R.id.btn_banCi);
        btnJiabanFlag = (Button)findViewById(R.id.btn_jiaban_flag);

        btn_type=(Button)findViewById(R.id.btn_type);
        btn_banCi.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btnJiabanFlag.setOnClickListener(this);

        signerGridView = (GridView) findViewById(R.id.gv_signer);//审核人
        spare_hand = (GridView) findViewById(R.id.gv_spare_hand);//临时替班

        // 加载对话框
        dialog = new LoadDialog(this,R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);//对话框外部不可点击

        vTitleBar.setAppTitle(getIntent().getStringExtra("matter"));

        linetype = (LinearLayout) findViewById(R.id.linetype);//请假
        ll_select_banci = (LinearLayout) findViewById(R.id.ll_select_banci);//班次
        llSelectJiabanflag = (LinearLayout) findViewById(R.id.ll_select_jiabanflag);//加班

        LogUtil.d(TAG, "matter:" + getIntent().getStringExtra("matter"));
        // 替班 shows the substitute grid, hides both half-day spinners and starts loading the shift
        // list.
        if (getIntent().getStringExtra("matter").equals("替班") == true){//判断是否是替班
    		spare_hand.setVisibility(View.VISIBLE);//显示替班gridview控件
    		wholeOrHalf1.setVisibility(View.GONE);//gone不占空间,invisible占空间不显示
    		wholeOrHalf2.setVisibility(View.GONE);
    		getBanCi();
    	}

		// The leave-type popup is built only for 请假, so btn_type is only usable when its container
		// is visible.
		if (getIntent().getStringExtra("matter").equals("请假")) {
			initTypePopupWindow();
		} else {
			linetype.setVisibility(View.GONE);
		}

        if (getIntent().getStringExtra("matter").equals("替班")== false ) {
            ll_select_banci.setVisibility(View.GONE);
            spare_hand.setVisibility(View.GONE);
        }

        if (getIntent().getStringExtra("matter").equals("加班")) {
            initJiabanFlag();
        } else {
            llSelectJiabanflag.setVisibility(View.GONE);
        }

        //头部提交事件
		vTitleBar.setOnRightButtonClickListener(new DefaultTitleView.OnRightButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					String leaderid="";
					// For 替班, leaderid starts with the substitute id followed by "!", and a shift
					// must be chosen.
					if (getIntent().getStringExtra("matter").equals("替班") == true) {
						if (!TextUtils.isEmpty((listMap1.get(0)).get("signerid"))) {
							leaderid = leaderid+ listMap1.get(0).get("signerid") + "!";
						}
						LogUtil.d(TAG, "替班人leaderid:" + leaderid);
						// An empty shift shows a toast and stops submission.
						if (classid.equals("")) {
							U.toast(ApplicationActivity.this, "班次不能为空！");
							return;
						} 
					} else {
						classid = "";
					}
					// sprid only proves that at least one real approver exists. The approver ids
					// are appended to leaderid again after validation.
					String sprid="";
					for (int i = 0; i < listMap2.size(); i++) {
						if (!TextUtils.isEmpty((listMap2.get(i)).get("signerid"))) {
							sprid=sprid+listMap2.get(i).get("signerid")+ "!";
						}
					}
					// Both dates are parsed before any check runs. Text that does not parse throws
					// ParseException, which is caught at the end, so nothing is submitted and no
					// message is shown.
					Date date0 = sdf.parse(startEditText.getText().toString());
					Date date1 = sdf.parse(endEditText.getText().toString());
					// Any listed half-width or full-width symbol in the reason blocks submission.
					String regEx = "[`~!@#$%^&*()+=|':;'\\[\\]/?~！@#￥%&*——+|？]";// .不能输入特殊字符
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(reasonEditText.getText().toString());
					if (TextUtils.isEmpty(startEditText.getText().toString())) {
						Toast.makeText(ApplicationActivity.this, "开始日期不能为空", Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(endEditText.getText().toString())) {
						Toast.makeText(ApplicationActivity.this, "结束日期不能为空", Toast.LENGTH_LONG).show();
					} else if (date1.before(date0) == true) {
						Toast.makeText(ApplicationActivity.this, "开始日期不能大于结束日期", Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(reasonEditText.getText().toString())) {

						// The empty-reason message is chosen by the title text, which getbackData
						// changes to 撤销申请 or 修改申请.
						if (vTitleBar.getAppTitle().equals("撤销申请")){
							Toast.makeText(ApplicationActivity.this, "撤销原因不能为空", Toast.LENGTH_LONG).show();
						}else if(vTitleBar.getAppTitle().equals("替班")){
							Toast.makeText(ApplicationActivity.this, "替班事由不能为空", Toast.LENGTH_LONG).show();
						}else if (vTitleBar.getAppTitle().equals("出差")) {
							Toast.makeText(ApplicationActivity.this, "出差事由不能为空", Toast.LENGTH_LONG).show();
						} else if (vTitleBar.getAppTitle().equals("加班")) {
							Toast.makeText(ApplicationActivity.this, "加班事由不能为空", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ApplicationActivity.this, "事由不能为空",	1).show();
						}
					} else if (m.find()) {
						Toast.makeText(ApplicationActivity.this, "请假事由不允许输入特殊符号", Toast.LENGTH_LONG).show();
					}else if(getIntent().getStringExtra("matter").equals("替班") && leaderid.equals("")){
						Toast.makeText(ApplicationActivity.this, "替班人不能为空", Toast.LENGTH_LONG).show();
					}else if(sprid.equals("")){
						Toast.makeText(ApplicationActivity.this, "审批人不能为空", Toast.LENGTH_LONG).show();
					}else {
						// Approver ids follow the substitute id. Example: substitute 07 and
						// approvers 01 and 02 give ppr "07!01!02!".
						for (int i = 0; i < listMap2.size(); i++) {
							//判断map对象是否为空
							if (!TextUtils.isEmpty((listMap2.get(i)).get("signerid"))) {
								leaderid = leaderid+ listMap2.get(i).get("signerid") + "!";
							}
						}

						// For 请假, button text still equal to 选择类型 counts as no type chosen and
						// stops submission.
						if(getIntent().getStringExtra("matter").equals("请假")){
							qjtype = btn_type.getText().toString();
							if(qjtype.equals("选择类型")){
							Toast.makeText(ApplicationActivity.this,"请选择类型", Toast.LENGTH_LONG).show();
							return;
							}
						}

                        // czflag is "0" when there is no updateFlag (new or cancel) and "2" for a
                        // modify.
                        String czflag;//操作标志
						if(TextUtils.isEmpty(getIntent().getStringExtra("updateFlag"))){
                            czflag="0";
						}else{
                            czflag="2";
                            String  mBw,mEw;
                            // The stored half-day labels become "1"/"2" so they can be compared
                            // with bw/ew. Anything other than 上午 maps to "2". Example: stored
                            // 上午/下午 with the same dates and bw "1", ew "2" shows the "unchanged"
                            // message and returns.
                            if(updateBeforeStartBw.equals("上午")){
                                mBw="1";
                            }else{
                                mBw="2";
                            }
                            if(updateBeforeStartEw.equals("上午")){
                                mEw="1";
                            }else{
                                mEw="2";
                            }
						if(updateBeforeStartDate.equals(startEditText.getText().toString())&&
								updateBeforeEndDate.equals(endEditText.getText().toString())&&
								mBw.equals(bw)&&
								mEw.equals(ew)){
							Toast.makeText(ApplicationActivity.this,"时间没有更改，无法提交！",Toast.LENGTH_SHORT).show();
							return;
						}
					}
						AjaxParams ap = new AjaxParams();
						// A right title of "确定" (set by getbackData) sends kqbkapply with aid,
						// czflag and the loaded applytype. Otherwise kqapply is sent with the
						// matter as applytype, plus classid and jbflag.
						if (vTitleBar.getRightTitle().equals("确定")) {
							uploadUrl=oaapi.getBASE_URL3()+"?Requestflag=kqbkapply";//用于撤销申请
							LogUtil.d(TAG, "撤销申请url......" + uploadUrl);
							try {
								// The reason is URL-encoded as UTF-8 before being added. An
								// encoding failure is only logged, and the reason is then left
								// out.
								ap.put("reason",URLEncoder.encode(reasonEditText.getText().toString(),"UTF-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							ap.put("czflag",czflag);//操作标志
							ap.put("aid", getIntent().getStringExtra("aid"));//修改为aid
							ap.put("postren", postren);
							ap.put("applytype",applytype);//申请类型
							ap.put("ppr", leaderid);// 审批人
							ap.put("bdate", startEditText.getText().toString());// 开始日期
							ap.put("edate", endEditText.getText().toString());// 结束日期
							ap.put("bw", bw);// 开始上下午标识
							ap.put("ew", ew);// 结束上下午标识
							ap.put("qjtype", qjtype);// 请假类型
						} else {
							uploadUrl=oaapi.getBASE_URL3()+"?Requestflag=kqapply";
							LogUtil.d(TAG, "正常考勤申请链接串："+ uploadUrl);
							try {
								ap.put("reason",
										URLEncoder.encode(reasonEditText.getText().toString(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							ap.put("applytype", getIntent().getStringExtra("matter"));// 申请类型
							ap.put("ppr", leaderid);// 审批人
							ap.put("postren", postren);
							ap.put("bdate", startEditText.getText().toString());// 开始日期
							ap.put("edate", endEditText.getText().toString());// 结束日期
							ap.put("qjtype", qjtype);// 请假类型
							ap.put("bw", bw);// 开始上下午标识
							ap.put("ew", ew);// 结束上下午标识
							ap.put("classid", classid);// 班次编号
							ap.put("jbflag", jbflag);// 加班标志1-调休 2-当天考勤
						}
						LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
						// The reply has no "data", so getjson treats it as a successful submit.
						getjson(uploadUrl, ap);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

        // 点击替班人的时候
        spare_hand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Tapping the placeholder resets the approvers to just their placeholder,
                // discarding any already chosen, then opens the person tree with activityFlag 12
                // and result code 5.
                if ((listMap1.get(position).get("signer")).equals("替班人")) {
                	listMap2.clear();//清空listMap2
                	maplist = new HashMap<String, String>();
    				maplist.put("signer", "审批人");
    				maplist.put("signerid", "");
    				listMap2.add(maplist);
    				adapter = new ApplicationAdapter(ApplicationActivity.this, listMap2);
    				signerGridView.setAdapter(adapter);//显示布局审批人

                    Intent intent = new Intent(ApplicationActivity.this,
                            Organization.class);//人员树传参单选人员
                    intent.putExtra("activityFlag", "12");
                    startActivityForResult(intent, 5);
                } else {
                    // Tapping a chosen substitute removes it and appends the placeholder, so
                    // position 0 is empty again and approvers are blocked.
                    listMap1.remove(position);
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("signer", "替班人");
                    hm.put("signerid","");
                    listMap1.add(hm);
                }
                madapter = new ApplicationAdapter(ApplicationActivity.this, listMap1);
                spare_hand.setAdapter(madapter);//显示布局
            }
        });

		signerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For 替班, approvers cannot be added until listMap1[0] holds a real substitute. For
				// other matters, the second condition fails and this check is skipped.
				if (TextUtils.isEmpty((listMap1.get(0)).get("signerid"))&&getIntent().getStringExtra("matter").equals("替班") == true){
					Toast.makeText(ApplicationActivity.this, "首先添加替班人", Toast.LENGTH_LONG).show();
				} else if (position + 1 == listMap2.size()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ApplicationActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("使用模板还是直接添加个人?");
					dialog.setNeutralButton("我的模板",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									Intent intent = new Intent(ApplicationActivity.this, MyTemplate.class);
									intent.putExtra("Flag", "select");
									LogUtil.d(TAG, "subs.......="+ subs);
									intent.putExtra("subs", subs);
									startActivityForResult(intent, 4);
								}
							});
					dialog.setPositiveButton("个人",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ApplicationActivity.this,Organization.class);
							intent.putExtra("activityFlag", "11");
							LogUtil.d(TAG, "subs.......="+ subs);
							intent.putExtra("subs", subs);
							startActivityForResult(intent, 1);
						}
					});
					dialog.create().show();
				} else {
					// Tapping any other cell removes that approver.
					listMap2.remove(position);
				}
				adapter = new ApplicationAdapter(ApplicationActivity.this, listMap2);
				signerGridView.setAdapter(adapter);
			}
		});

        // 上下午spinner的监听事件
        wholeOrHalf1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long id) {
                 // bw comes from the text of the view with id value1 found through the activity,
                 // not from the selected position.
                 bw = ((TextView) findViewById(R.id.value1)).getText().toString();
                LogUtil.d(TAG, "select>>>>>>>>>" + bw);
                  // Same-day rule: a start of 下午 ("2") narrows the end choices to 下午 only, so the
                  // end cannot come before the start. Any other start restores both choices.
                  if (startEditText.getText().toString().equals(endEditText
                        .getText().toString())) {
                    if (bw.equals("2")) {
                        list2.clear();
                        setSpinnerItemSelectedByValue(wholeOrHalf2,"下午");
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "2");
                        maplist.put("Name2", "下午");
                        list2.add(maplist);
                    } else {
                        list2.clear();
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "1");
                        maplist.put("Name2", "上午");
                        list2.add(maplist);
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "2");
                        maplist.put("Name2", "下午");
                        list2.add(maplist);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Mirror of the start listener: on the same day, an end of 上午 ("1") narrows the start
        // choices to 上午.
        wholeOrHalf2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long id) {
                // ew comes from the view with id value2 found through the activity, in the same
                // way as bw.
                ew = ((TextView) findViewById(R.id.value2)).getText()
                        .toString();
                if (startEditText.getText().toString().equals(endEditText
                        .getText().toString())) {
                    if (ew.equals("1")) {
                        list1.clear();
                        setSpinnerItemSelectedByValue(wholeOrHalf1,"上午");
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "1");
                        maplist.put("Name1", "上午");
                        list1.add(maplist);
                    } else {
                        list1.clear();
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "1");
                        maplist.put("Name1", "上午");
                        list1.add(maplist);
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "2");
                        maplist.put("Name1", "下午");
                        list1.add(maplist);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

		startEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate_start();
			}
		});
		endEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDate_end();
			}
		});
    }

    // 获取开始时间
    public void setDate_start() {
        // The picker opens on the day captured in findView, not on the text currently shown.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                    int day) {
                mYear = year;// 获取年月日
                mMonth = month;
                mDay = day;
                // Builds yyyy-MM-dd with zero padding. DatePicker months are 0-based, so month 2
                // and day 5 become "-03-05".
                StringBuilder stringBuilder = new StringBuilder().append(mYear)
                        .append("-")
                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
                                : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay);
                startEditText.setText(stringBuilder);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date1 = sdf.parse(endEditText.getText().toString());
                    // 将开始时间与结束时间比较
                    if (sdf.parse(stringBuilder.toString()).after(date1) == true) {
                    	@SuppressWarnings("static-access")
						Toast toast = Toast.makeText(ApplicationActivity.this,
								"开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
                        endEditText.setText(stringBuilder);
                        toast.setGravity(Gravity.TOP, 0, 10);
                        toast.show();
                    }
                    // Equal dates reset the half-days to 上午 and 下午. Different dates restore both
                    // choices to both spinners.
                    if (sdf.parse(stringBuilder.toString()).equals(date1) == true) {
                    	setSpinnerItemSelectedByValue(wholeOrHalf1,"上午");
                    	setSpinnerItemSelectedByValue(wholeOrHalf2,"下午");
					} else {
						list1.clear();
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "1");
                        maplist.put("Name1", "上午");
                        list1.add(maplist);
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "2");
                        maplist.put("Name1", "下午");
                        list1.add(maplist);
                        list2.clear();
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "1");
						maplist.put("Name2", "上午");
                        list2.add(maplist);
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "2");
                        maplist.put("Name2", "下午");
                        list2.add(maplist);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), // 显示当前日期
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    // 获取结束时间
    public void setDate_end() {
        // Mirror of setDate_start for the end date, with the same 0-based month padding.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                    int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                StringBuilder stringBuilder = new StringBuilder().append(mYear)
                        .append("-")
                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
                                : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay);
                endEditText.setText(stringBuilder);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date0 = sdf.parse(startEditText.getText()
                            .toString());
                    // An end before the start drags the start back to the same day.
                    if (sdf.parse(stringBuilder.toString()).before(date0) == true) {
						@SuppressWarnings("static-access")
						Toast toast = Toast.makeText(ApplicationActivity.this,
								"开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
                        startEditText.setText(stringBuilder);
                        toast.setGravity(Gravity.TOP, 0, 10);
						toast.show();
					}
                    if (sdf.parse(stringBuilder.toString()).equals(date0) == true) {
						setSpinnerItemSelectedByValue(wholeOrHalf1,"上午");
						setSpinnerItemSelectedByValue(wholeOrHalf2,"下午");
                    } else {
                        list1.clear();
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "1");
                        maplist.put("Name1", "上午");
                        list1.add(maplist);
                        maplist = new HashMap<String, String>();
                        maplist.put("bw", "2");
                        maplist.put("Name1", "下午");
                        list1.add(maplist);
                        list2.clear();
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "1");
                        maplist.put("Name2", "上午");
                        list2.add(maplist);
                        maplist = new HashMap<String, String>();
                        maplist.put("ew", "2");
                        maplist.put("Name2", "下午");
                        list2.add(maplist);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), // 显示当前日期
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

	// 根据值, 设置spinner默认选中:
	public void setSpinnerItemSelectedByValue(Spinner spinner,String value){
	     // Matches by whether each item's text contains 上午 or 下午, not by its "1"/"2" value. The
	     // first match is selected, and no match leaves the selection as it was.
	     SpinnerAdapter apsAdapter = spinner.getAdapter();
	     int k = apsAdapter.getCount();
	     
	     for(int i=0;i<k;i++){
	    	 LogUtil.d(TAG,"项值："+apsAdapter.getItem(i).toString());
	    	 LogUtil.d(TAG,"spinner值:"+apsAdapter.getItem(i).toString().substring(apsAdapter.getItem(i).toString().length()-3, apsAdapter.getItem(i).toString().length()-1));	         
			 String mItem = "";
			 if (apsAdapter.getItem(i).toString().contains("上午")) {
				 mItem = "上午";
			 } else if (apsAdapter.getItem(i).toString().contains("下午")) {
				 mItem = "下午";
			 }
	         if(value.equals(mItem)){
	             spinner.setSelection(i,true);
	             break;
	         }
	     }
	 }
    
    // 初始化班次弹出框
	private void initPopupWindow() {
		// Builds the popup only when shifts were loaded. Otherwise lpw_banCi stays null, and
		// onClick checks the list size before using it.
		if (listMap_banCi.size() != 0) {
			lpw_banCi = new ListPopupWindow(this);// 实例化
			SimpleAdapter adapter_banci = new SimpleAdapter(this, listMap_banCi,
					R.layout.select_item3, new String[] { "classid", "classname" },
					new int[] { R.id.value3, R.id.lable3 });
			lpw_banCi.setAdapter(adapter_banci);
			lpw_banCi.setWidth(LayoutParams.WRAP_CONTENT);
			lpw_banCi.setHeight(LayoutParams.WRAP_CONTENT);
			lpw_banCi.setOnItemClickListener(new BanCiOnItemClickListener());
			// Presets classid to the first shift so a 替班 submit passes the shift check, although
			// the button text is not changed.
			classid = listMap_banCi.get(0).get("classid");//有值给classid赋值
		}
	}
    
   /**
    * Eight fixed leave types with va 0–7. The click listener stores the label in qjtype, not va.
    */
   private void initTypePopupWindow(){
	    lpw_type = new ListPopupWindow(this);// 实例化,请假类型
		maplist = new HashMap<String, String>();
        maplist.put("va", "0");
        maplist.put("qjtype", "事假");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "1");
        maplist.put("qjtype", "调休");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "2");
        maplist.put("qjtype", "病假");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "3");
        maplist.put("qjtype", "丧假");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "4");
        maplist.put("qjtype", "婚假");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "5");
        maplist.put("qjtype", "产假");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "6");
        maplist.put("qjtype", "公休");
        list_leave.add(maplist);
        maplist = new HashMap<String, String>();
        maplist.put("va", "7");
        maplist.put("qjtype", "其它");
        list_leave.add(maplist);
		SimpleAdapter adapter_leave = new SimpleAdapter(this, list_leave,
				R.layout.select_item, new String[] { "va", "qjtype" },
				new int[] { R.id.value, R.id.lable });
        lpw_type.setAdapter(adapter_leave);
        lpw_type.setWidth(LayoutParams.WRAP_CONTENT);
        lpw_type.setHeight(LayoutParams.WRAP_CONTENT);
        lpw_type.setOnItemClickListener(new TypeOnItemClickListener());
    }

	// 初始化加班标志弹出框
    private void initJiabanFlag() {
    	// Unlike the leave type, the overtime listener stores va ("1" for 调休, "2" for the day's
    	// attendance), and "1" is the default before any choice.
    	jbflag = "1";//默认是调休
		lpw_jbflag = new ListPopupWindow(this);// 实例化加班标志控件
		maplist = new HashMap<String, String>();
		maplist.put("va", "1");// 1-调休
		maplist.put("jbflag", "用于调休");
		listJiabanFlag.add(maplist);
		maplist = new HashMap<String, String>();
		maplist.put("va", "2");// 2-当天考勤
		maplist.put("jbflag", "用于当日考勤");
		listJiabanFlag.add(maplist);
		SimpleAdapter adapterJiabanFlag = new SimpleAdapter(this, listJiabanFlag,
				R.layout.select_item, new String[] { "va", "jbflag" },
				new int[] { R.id.value, R.id.lable });
		lpw_jbflag.setAdapter(adapterJiabanFlag);
        lpw_jbflag.setWidth(LayoutParams.WRAP_CONTENT);
        lpw_jbflag.setHeight(LayoutParams.WRAP_CONTENT);
        lpw_jbflag.setOnItemClickListener(new JiabanFlagOnItemClickListener());
    }
    /**
     * Copies the chosen label into qjtype and onto the button, then closes the popup.
     */
    private class TypeOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
        	qjtype=list_leave.get(position).get("qjtype");//获得type值
        	btn_type.setText(list_leave.get(position).get("qjtype"));
            lpw_type.dismiss();
        }
    }
    /**
     * Stores the "1"/"2" value in jbflag but shows the label on the button.
     */
    private class JiabanFlagOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
        	jbflag=listJiabanFlag.get(position).get("va");//获得加班标志值
        	btnJiabanFlag.setText(listJiabanFlag.get(position).get("jbflag"));
            lpw_jbflag.dismiss();
        }
    }
    /**
     * Stores the shift id for submission and shows its name on the button.
     */
    private class BanCiOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3){
			classid = listMap_banCi.get(position).get("classid");// 获取班次标识
			btn_banCi.setText(listMap_banCi.get(position).get("classname"));
			lpw_banCi.dismiss();
			System.out.println("classid==========" + classid);
		}
	}

	/**
	 * The positive button only closes the dialog. A negative button is added only when num is 2,
	 * and with flag "commit" it re-requests the application by aid. Back is swallowed and
	 * cancelling is disabled, so only a button closes it.
	 */
	private void myDiaolog(String mTitle,String mMessage,String mPositiveButton,String mNegativeButton,int num ,final String mFlag){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		dialog.setPositiveButton(mPositiveButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (num == 2) {
			dialog.setNegativeButton(mNegativeButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						switch(mFlag){
						case "commit"://此处可增加其它Flag
						String url = oaapi.getBASE_URL3()
								+ "?Requestflag=myainfo";
						AjaxParams ap = new AjaxParams();
						ap.put("aid", getIntent().getStringExtra("aid"));
						getjson(url, ap);
						break;
						}
						}
					});
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}


    @Override
    public void onClick(View v) {
        // The leave-type and overtime popups exist only for 请假 and 加班 respectively. Their buttons
        // are reachable only then, because their containers are hidden otherwise.
        switch (v.getId()) {
            case R.id.btn_type:
                lpw_type.setAnchorView(v);
                lpw_type.show();
                break;
            case R.id.btn_banCi:
                // The shift popup exists only after getBanCi loaded at least one shift.
                if(listMap_banCi.size() != 0) {
                    lpw_banCi.setAnchorView(v);
                    lpw_banCi.show();
                }else{
                    U.toast(ApplicationActivity.this, "获取班次失败，请返回重试！");
                }
                break;
            case R.id.btn_jiaban_flag:
                lpw_jbflag.setAnchorView(v);
                lpw_jbflag.show();
                break;
            default:
                break;
        }
    }
    //获取班次
	private void getBanCi() {
		// Requests the shifts for the current user. The loading dialog is shown in onStart and
		// dismissed on both success and failure.
		try {
			String url = oaapi.getBASE_URL3()+"?Requestflag=getclasses";
			AjaxParams ap = new AjaxParams();
			ap.put("fnumber", sp.getString("username", ""));
			LogUtil.d(TAG, ":post-httpUrl:" + url);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
			fh.post(url, ap,new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
					U.i("开始请求");
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object strResult) {
					// Cleared before parsing, so a failed parse or an error ret leaves no shifts
					// and the shift button shows its failure message.
					listMap_banCi.clear();
					try {
						String responseJson = DESUtils.decryptDoNet((String) strResult,1);
						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						String ret = jsonObject.getString("ret");
						// 1004 and 1002 both just show retyy as a toast.
						if (ret != null && ret.equals("1004")) {
							String retyy = jsonObject.getString("retyy");
							U.i("获取班次失败(retyy错误提示信息)：" + retyy);
							U.toast(ApplicationActivity.this,retyy);
						} else if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							U.toast(ApplicationActivity.this,retyy);
						} else if (ret != null && ret.equals("1001")) {
							String data = jsonObject.getString("data");//获取data的值
							JSONArray jsonArray = new JSONArray(data);
							if (jsonArray.length()>0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo=jsonArray.getJSONObject(i);
									HashMap<String, String> map=new HashMap<String, String>();
									String classid = jo.getString("classid");
									String classname = jo.getString("classname");
									map.put("classid", classid);
									map.put("classname", classname);
									listMap_banCi.add(map);
								}
							} else {
								U.i("data无值,为="+data);
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even after an error, so classid is preset and the popup built whenever
					// any shift was parsed.
					initPopupWindow();
					dialog.dismiss();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
					// Network failure shows the app's net_err text in a dialog that only its
					// button can close.
					myDiaolog("提示",ApplicationActivity.this.getString(R.string.net_err),"返回","",1,"errInfo");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	// Closes any open popups when the activity is destroyed.
    	if (lpw_banCi != null) {
            lpw_banCi.dismiss();
        }
        if (lpw_type != null) {
            lpw_type.dismiss();
        }
    }
}
