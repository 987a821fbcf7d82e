/*
 * Collects a task's theme, content, claim text, start and end dates and, when issuing, a set of
 * performers, then submits it through WorkWorldHttp. The "pageFlag" extra sets the mode: "myTask"
 * submits the task as the user's own plan, and any other value submits it as a plan issued to the
 * chosen performers. The performer grid and its adapter are built only for "releaseTask".
 * Performers come back from the Organization picker or from a group member lookup and are merged
 * into listMap2, whose add placeholder is kept as the last entry. Each request carries a notify
 * code that onCallBackSuccessed matches; progressHandler gets 1 before a request and 0 when any
 * callback arrives.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.attendance.ApplicationAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.WorkWorldHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.activity.basis.organization.Organization;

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

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own title-bar, click and HTTP callback listener, so every network reply for this
 * screen arrives in onCallBackSuccessed or onCallBackFailed.
 */
public class CreateMyTask extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
		View.OnClickListener,HttpConstants,DataCallBack{
	
	/** 程序名 */
	private static final String TAG = "CreateMyTask";
	@ViewInject(id = R.id.v_title_bar)DefaultTitleView vTitleBar;
	@ViewInject(id = R.id.et_startdate)TextView etStartDate;
	@ViewInject(id = R.id.et_enddate)TextView etEndDate;
	@ViewInject(id = R.id.gv_perform)GridView gvPerform;
	@ViewInject(id = R.id.et_plan_theme)EditText etPlanTheme;
	@ViewInject(id = R.id.et_plan_content)EditText etPlanContent;
	@ViewInject(id = R.id.et_plan_calim)EditText etPlanCalim;
	// 存放已经选择好的领导信息
	private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs the performer grid; each entry maps "signer" to a display name and "signerid" to an
	 * id, and the last entry is the placeholder with an empty id.
	 */
	private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();//listMap2是要显示数据的列表
	/**
	 * Created only in "releaseTask" mode; updatePerson and the grid listener depend on it, and
	 * both are reached only through that mode's grid.
	 */
	private ApplicationAdapter performAdapter;
	// 共享数据
	private SharedPreferences sp;
	private WorkWorldHttp workWorldHttp;
	// 应用访问基类
	private OAApi oaapi;
	private String pageFlag;
	// 选择的年月日
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mytask_create);
		LogUtil.d(TAG, "onCreate");
		
		// initInfo must run first because initView reads pageFlag, which initInfo sets.
		initInfo();
		initView();
	}
	
	private void initInfo(){
		pageFlag = getIntent().getStringExtra("pageFlag");
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
		workWorldHttp = new WorkWorldHttp(this);
	}
	
	private void initView(){
		setMyAppTitle();
		// 下发任务，显示执行人
		if(pageFlag.equals("releaseTask")){
			Map<String, String> maplist = new HashMap<String, String>();
			maplist.put("signer", "执行人");
			maplist.put("signerid", "");
			listMap2.add(maplist);
			performAdapter = new ApplicationAdapter(this, listMap2);
			gvPerform.setAdapter(performAdapter);
			gvPerform.setOnItemClickListener(new PerformOnItemClickListener());
		}
		
		// 初始化时间
		Date dt = new Date();
		SimpleDateFormat matter = new SimpleDateFormat("yyyy-MM-dd");
		etStartDate.setText(matter.format(dt));
		etEndDate.setText(matter.format(dt));
		// With TYPE_NULL the date fields take no typed input, so their text only ever comes from
		// the picker and stays in yyyy-MM-dd form.
		etStartDate.setInputType(InputType.TYPE_NULL);
		etEndDate.setInputType(InputType.TYPE_NULL);
		etStartDate.setOnClickListener(this);
		etEndDate.setOnClickListener(this);
	}
	
	private void setMyAppTitle(){
		vTitleBar.initViewsVisible(true,true,false,true);
		if(pageFlag.equals("myTask")){
			vTitleBar.setAppTitle("我的任务");
		}else{
			vTitleBar.setAppTitle("下发任务");
		}
		vTitleBar.setRightTitle("发布");
		vTitleBar.setOnRightButtonClickListener(this);
	}

	@Override
	public void OnRightButtonClick(View v) {
		final String planbdate = etStartDate.getText().toString();
		final String planedate = etEndDate.getText().toString();
		final String plancontent = etPlanContent.getText().toString();
		final String plancalim = etPlanCalim.getText().toString();
		final String plantheme = etPlanTheme.getText().toString();
		// 获取执行人的id字符串
		String tempPlanRen="";
		// Joins every non-empty signerid with a trailing "!", so ids "a" and "b" give "a!b!", and
		// the placeholder alone gives "".
		for (int i = 0; i < listMap2.size(); i++) {
			if(!TextUtils.isEmpty(listMap2.get(i).get("signerid"))){
				tempPlanRen += listMap2.get(i).get("signerid") + "!";
			}
		}
		final String planRen=tempPlanRen;
		// Checks run in order theme, content, then performers; only the first failing check shows
		// a message. A performer is required only outside "myTask" mode.
		if(TextUtils.isEmpty(plantheme)){
			Toast.makeText(this, "任务主题不能为空！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(plancontent)){
			Toast.makeText(this, "任务内容不能为空！", Toast.LENGTH_SHORT).show();
		}else if (!(pageFlag.equals("myTask")) && TextUtils.isEmpty(planRen)) {
			Toast.makeText(this, "请至少选择一位执行人！", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(CreateMyTask.this);
			dialog.setTitle("提示");
			dialog.setMessage("确定要提交！？");
			// The button roles are swapped: the positive button reads "取消" and only closes the
			// dialog, while the negative button reads "确定" and sends the request.
			dialog.setPositiveButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// 作为本人计划
					if (pageFlag.equals("myTask")) {
						progressHandler.sendEmptyMessage(1);
						try {
							// The three free-text fields are URL-encoded as UTF-8, while the dates
							// are sent as the yyyy-MM-dd text shown on screen. The notify code
							// 17328934 marks the reply as a submit in onCallBackSuccessed.
							workWorldHttp.designatedPlan(17328934,oaapi.getBASE_URL3(),
									sp.getString("username", ""),
									sp.getString("userxm", ""),
									planbdate,
									planedate,
									URLEncoder.encode(plancontent, "UTF-8"),
									URLEncoder.encode(plancalim, "UTF-8"),
									URLEncoder.encode(plantheme, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}
					// 作为下发计划
					} else {
						progressHandler.sendEmptyMessage(1);
						try {
							// Issued plans carry the "!"-joined performer id string and use notify
							// code 173301700. The argument order differs from designatedPlan: here
							// the user name and display name come after the claim text.
							workWorldHttp.issuedPlan(173301700,oaapi.getBASE_URL3(),
									planRen,
									planbdate,
									planedate,
									URLEncoder.encode(plancontent, "UTF-8"),
									URLEncoder.encode(plancalim, "UTF-8"),
									sp.getString("username", ""),
									sp.getString("userxm", ""),
									URLEncoder.encode(plantheme, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			});
			dialog.create().show();
		}

	}
	
	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		// Clears the progress indicator for every reply before the code is inspected.
		progressHandler.sendEmptyMessage(0);
		if(notify == 17328934 || notify == 173301700){
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			// A ret of "1001" counts as success. The result code 1008 tells the calling screen
			// that a task was published. Any other ret shows the server's retyy text and keeps the
			// form open.
			if (httpResultb.getRet().equals("1001")) {
				Toast.makeText(CreateMyTask.this, "发布成功！",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(1008, intent);
				finish();
			} else {
				Toast.makeText(CreateMyTask.this, httpResultb.getRetyy(),
						Toast.LENGTH_SHORT).show();
			}
		}else if (notify == 174211505) {
			GroupListBean groupListb = JSON.parseObject(result, GroupListBean.class);
			if (groupListb.getRet().equals("1001")) {
				ArrayList<String> leaderList = new ArrayList<String>();
				ArrayList<String> leaderidList = new ArrayList<String>();
				List<GroupBean> personList = groupListb.getData();
				for(int i=0;i<personList.size();i++){
					leaderList.add(personList.get(i).getShenpiren());
					leaderidList.add(personList.get(i).getZh());
				}
				updatePerson(leaderList, leaderidList);
			} else {
				Toast.makeText(CreateMyTask.this, groupListb.getRetyy(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onCallBackFailed(int notify) {
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		progressHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 开始日期
		case R.id.et_startdate:
			setDateView("start");
			break;
		// 结束日期
		case R.id.et_enddate:
			setDateView("end");
			break;
		default:
			break;
		}
	}
	
	/** 日期选择器 */
	private void setDateView(final String mfalg) {
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						// DatePicker months are 0-based, so 1 is added. Month and day are
						// zero-padded so the text parses back as yyyy-MM-dd; month index 2 and day
						// 5 give "-03-05".
						StringBuilder stringBuilder =new StringBuilder()
											.append(mYear)
											.append("-")
											.append(((mMonth + 1) < 10) ? ("0"+ (mMonth + 1)) : (mMonth + 1))
											.append("-")
											.append(((mDay < 10) ? ("0"+ mDay) : mDay));
						if (mfalg.equals("start")) {
							etStartDate.setText(stringBuilder);
						} else {
							etEndDate.setText(stringBuilder);
						}
						//日期控制：结束日期不能早于开始日期，开始日期不能晚于结束日期
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date date0;
							// Instead of rejecting a start date later than the end date, the end
							// date is moved to match it. For example, with the end on day 10,
							// picking day 15 as the start sets both fields to day 15. The else
							// branch does the same in reverse, pulling the start back to a new
							// earlier end.
							if(mfalg.equals("start")){
								date0 = sdf.parse(etEndDate.getText().toString());
								Date date1 = sdf.parse(stringBuilder.toString());
								if(date1.after(date0)){
									Toast toast=Toast.makeText(CreateMyTask.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
									etEndDate.setText(stringBuilder);
									toast.setGravity(Gravity.TOP, 0, 10);
									toast.show();
								}
							}else{
								date0 = sdf.parse(etStartDate.getText().toString());
								Date date1 = sdf.parse(stringBuilder.toString());
								if(date1.before(date0)){
									Toast toast=Toast.makeText(CreateMyTask.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
									etStartDate.setText(stringBuilder);
									toast.setGravity(Gravity.TOP, 0, 10);
									toast.show();
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// 从Organization.class返回
		case 1:
			if (resultCode == RESULT_OK) {
				updatePerson(intent.getStringArrayListExtra("leaders"), intent.getStringArrayListExtra("leaderidList"));
			}
			break;
		case 4:
			// 从GroupList.class返回
			if (resultCode == RESULT_OK) {
				progressHandler.sendEmptyMessage(1);
				workWorldHttp.getGroupPerson(174211505,oaapi.getBASE_URL3(), intent.getStringExtra("gid"));
			}
			break;
		}
	}
	
	/**
	 * Does nothing when leaderList is null. Otherwise it keeps the current real performers and
	 * appends the new ones, expecting leaderidList to be at least as long as leaderList. The
	 * HashMap cast holds because every entry in listMap2 was created as a HashMap.
	 */
	private void updatePerson(ArrayList<String> leaderList,ArrayList<String> leaderidList){
		if (null != leaderList) {
			myleaderList.clear();
			for(Map<String, String> temp:listMap2){
				if(!TextUtils.isEmpty(temp.get("signerid"))){
					myleaderList.add((HashMap<String, String>) temp);
				}
			}
			for (int i = 0; i < leaderList.size(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("signer", leaderList.get(i).toString());
				hm.put("signerid", leaderidList.get(i).toString());
				myleaderList.add(hm);
			}
			listMap2.clear();
			// HashMap equality compares contents, so an entry with the same name and id as an
			// earlier one is dropped and the first one is kept.
			Set<Map> setMap = new HashSet<Map>();
			for (HashMap<String, String> map1 : myleaderList) {
				if (setMap.add(map1)) {
					Log.i(TAG, "map1:" + map1.get("signer"));
					Log.i(TAG, "map1id:" + map1.get("signerid"));
					// The logged-in user, matched by the "username" preference against signerid,
					// is never kept as a performer.
					if(!map1.get("signerid").equals(sp.getString("username", ""))){//去除本人
						listMap2.add(map1);
					}
				}
			}
			Log.i(TAG, "去重和去除" + listMap2);
			// The placeholder is appended again after the rebuild, so the next tap on the last
			// cell still opens the add dialog.
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("signer", "执行人");
			hm.put("signerid", "");
			listMap2.add(hm);
			performAdapter.notifyDataSetChanged();
		}
	}
	
	//添加执行人点击
	class PerformOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
			// Only the last cell, the placeholder, opens the add dialog. Tapping any other cell
			// removes that performer at once, without asking first.
			if ((position + 1) == listMap2.size()) {
				// 应用中小组，还是直接选择个人
				AlertDialog.Builder dialog = new AlertDialog.Builder(CreateMyTask.this);
				dialog.setTitle("提示");
				dialog.setMessage("应用小组还是直接添加个人?");
				dialog.setNeutralButton("我的小组", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CreateMyTask.this, GroupList.class);//小组权限列表-我的小组
						intent.putExtra("activityFlag", "other");
						// The result for this request arrives in onActivityResult under request
						// code 4, and for the personal picker under request code 1.
						startActivityForResult(intent, 4);
					}
				});
				dialog.setPositiveButton("个人", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(CreateMyTask.this,Organization.class);//组织结构
								intent.putExtra("activityFlag", "17");
								startActivityForResult(intent, 1);
							}
						});
				dialog.create().show();
			} else {
				// 移除
				listMap2.remove(position);
				performAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
	}
	
}
