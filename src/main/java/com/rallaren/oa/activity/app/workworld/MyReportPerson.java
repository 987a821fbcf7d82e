/*
 * Edits the list of people the user reports to, starting from a list bean passed in the launching
 * intent under "myReportPersonList". The persons list is the single source for the ListView, the
 * add and remove actions and the save request, and each change to it is followed by
 * notifyDataSetChanged. People are added through the organization picker (request code 1) and
 * removed by long-pressing a row and confirming. The title bar's right button posts the person
 * numbers through WorkApi, and a matching response returns the updated bean to the caller as
 * "mPerson".
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.ActionBar;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.MyReportPersonBean;
import com.rallaren.oa.bean.app.workworld.MyReportPersonListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyReportPerson extends MyBaseActivity implements
		DefaultTitleView.OnRightButtonClickListener, View.OnClickListener,
		CodeTable, ResultCallback {
	
	private static final String TAG = "MyReportPerson";
	@ViewInject(id = R.id.lv_content)
	ListView listView;
	@ViewInject(id = R.id.btn_add)
	Button addButton;
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;

	/**
	 * The adapter holds this same list instance, so the add, remove and rebuild code mutates it in
	 * place and then notifies the adapter, rather than replacing it.
	 */
	private List<MyReportPersonBean> persons = new ArrayList<MyReportPersonBean>();// 汇报对象列表

	private ReportPersonAdapter adapter;
	private SharedPreferences prefs;

	private OaApplication app;
	private WorkApi requestHelper;

	/**
	 * Never null after initData. On a handled save response its data list is overwritten with
	 * persons and sent back as the result.
	 */
	private MyReportPersonListBean reportList;
	/**
	 * Only the most recently built confirm dialog is kept here, and the button listener cancels
	 * whatever this field holds when clicked.
	 */
	private Dialog dialog;

	/**
	 * Scratch list used only while merging picker results, and rebuilt on each call.
	 */
	private List<MyReportPersonBean> selectedPersons = new ArrayList<MyReportPersonBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_myreportperson);

		initData();
		initListeners();
		LogUtils.debugWithTag(TAG, "onCreate");
	}

	private void initData() {
		app = (OaApplication) getApplication();
		requestHelper = new WorkApi(this);
		prefs = getSharedPreferences("config", MODE_PRIVATE);

		// Both branches below leave reportList and its data list non-null, which onSuccess relies
		// on when it clears and refills that list.
		reportList = (MyReportPersonListBean) getIntent().getSerializableExtra(
				"myReportPersonList");
		if (reportList != null) {
			if (reportList.getData() != null) {
				persons.addAll(reportList.getData());
			} else {
				LogUtils.debugWithTag(TAG, ">>>>>>test1");
				List<MyReportPersonBean> temp_Report = new ArrayList<>();
				reportList.setData(temp_Report);
			}
		} else {
			LogUtils.debugWithTag(TAG, ">>>>>>test2");
			List<MyReportPersonBean> reportPersonsBeans = new ArrayList<>();
			reportList = new MyReportPersonListBean("", "",
					reportPersonsBeans, "");
		}
		if (persons.size() == 0) {// 判断是否设置显示右边的保存按钮
			titleView.initViewsVisible(true, true, false, false);
		}

		// Passing persons itself, not a copy, lets later edits reach the list after a
		// notifyDataSetChanged call.
		adapter = new ReportPersonAdapter(this, persons);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		initTitleBar();
		addButton.setOnClickListener(this);
		listView.setOnItemLongClickListener(new ItemLongClickListener());
	}

	private void initTitleBar() {
		titleView.initViewsVisible(true, true, false, true);
		titleView.setAppTitle(R.string.report_object);
		titleView.setRightTitle(R.string.save_btn);
		titleView.setOnRightButtonClickListener(this);
	}

	@Override
	public void OnRightButtonClick(View v) {
		String receivenames = "";
		// Each number is followed by "!", so numbers "a1" and "b2" become "a1!b2!". An empty list
		// sends "".
		for (MyReportPersonBean bean : persons) {
			receivenames = receivenames + bean.getJsnumber() + "!";
		}
		// Message 1 starts the loading indicator. Message 0 in onSuccess and onFailure stops it.
		progressHandler.sendEmptyMessage(1);
		// This request code has to match the case in onSuccess, which handles the save response.
		requestHelper.saveMyPortalMember(17481010, app.getBASE_URL3(),
				prefs.getString("username", ""),
				prefs.getString("userxm", ""), receivenames, "0");
	}

	class ReportPersonAdapter extends BaseAdapter {

		private List<MyReportPersonBean> items;
		private LayoutInflater inflater;
		private Context context;

		public ReportPersonAdapter(Context context,
				List<MyReportPersonBean> items) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.items = items;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call but replaced by the stored tag when a recycled
			// row arrives, so the four views are looked up only once per inflated row.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_app_mystaff, null);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.content_ll);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_fname);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.tv_fnumber);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows alternate colours by index: position 0 is white, 1 uses color_text_clear, 2 is
			// white again.
			if(position % 2 == 0){
				holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context,
						R.color.white));
			}else{
				holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context,
						R.color.color_text_clear));
			}
			
			holder.numberView.setText(items.get(position).getJsnumber());
			holder.iconView.setImageResource(R.drawable.icon_mystaff);
			holder.nameView.setText(items.get(position).getJsname());
			return convertView;
		}

		class ViewHolder {
			LinearLayout contentLayout;
			ImageView iconView;
			TextView nameView;
			TextView numberView;
		}
	}

	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The captured position is the index at the moment of the long press. The confirm
			// button removes whatever sits at that index.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.jmui_cancel_btn:// 取消按钮
						dialog.cancel();
						break;
					case R.id.jmui_commit_btn:// 确认按钮
						dialog.cancel();
						// Removal only changes the local list. The server sees it only after the
						// right title button saves.
						persons.remove(position);
						adapter.notifyDataSetChanged();
						if (persons.size() == 0) {
							titleView.initViewsVisible(true, true, false, false);
						}
						break;
					default:
						break;
					}
				}
			};

			dialog = DialogHelper.createConfirmDialog(MyReportPerson.this, listener,
					getString(R.string.remove_alert));
			// Sizes the dialog to 80% of the screenWidth value from the base activity, for example
			// 864 pixels when it is 1080.
			dialog.getWindow().setLayout((int) (0.8 * screenWidth), ActionBar.LayoutParams.WRAP_CONTENT);
			dialog.show();

			// Returning true consumes the long press so it does not also count as a normal item
			// click.
			return true;
		}

	}

	/**
	 * Merges the picker's results into persons. The current entries with a non-empty number are
	 * kept, then new beans are made by pairing names and numbers at the same index, so
	 * personnumbers must be at least as long as personnames. Null names leave the list untouched.
	 * For example, current [A/1] with picked [B/2, Me/u] and stored username u gives [A/1, B/2].
	 */
	private void updateSelectedPersons(ArrayList<String> personnames,
			ArrayList<String> personnumbers) {
		if (personnames != null) {
			selectedPersons.clear();
			for (MyReportPersonBean person : persons) {
				if (!TextUtils.isEmpty(person.getJsnumber())) {
					selectedPersons.add(person);
				}
			}
			for (int i = 0; i < personnames.size(); i++) {
				MyReportPersonBean person = new MyReportPersonBean();
				person.setJsname(personnames.get(i).toString());
				person.setJsnumber(personnumbers.get(i).toString());
				selectedPersons.add(person);
			}
			persons.clear();
			for (MyReportPersonBean person : selectedPersons) {
				// Duplicate detection relies on MyReportPersonBean's equals.
				if (!persons.contains(person)) {
					// The signed-in user, whose number is stored as "username", is never added as
					// their own report target.
					if (!person.getJsnumber().equals(prefs.getString("username", ""))) {
						persons.add(person);
					}
				}
			}

			adapter.notifyDataSetChanged();
			if (persons.size() != 0) {// 判断是否设置显示右边的保存按钮
				titleView.initViewsVisible(true, true, false, true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the picker launch in onClick. Cancelled or other results are
		// ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> personnames = data
					.getStringArrayListExtra("leaders");
			ArrayList<String> personnumbers = data
					.getStringArrayListExtra("leaderidList");
			updateSelectedPersons(personnames, personnumbers);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:// 添加汇报对象
			// The request code 1 here has to stay in step with the check in onActivityResult.
			Organization.startForResult(this, 1,
					"work_report_add", -1, false,
					null, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, String data) {
		LogUtils.debugWithTag(TAG, data);
		// The loading indicator is stopped before the response is parsed.
		progressHandler.sendEmptyMessage(0);
		switch (requestCode) {
		case 17481010:
			HttpResultBean mHttpResultBean = JSON.parseObject(data,
					HttpResultBean.class);
			String ret = mHttpResultBean.getRet();
			// On this code, the server message is shown, the current persons are copied into
			// reportList, and the bean is returned with RESULT_OK before the activity closes. On
			// "1002" the message is shown and the user stays on the screen. Any other value does
			// nothing beyond stopping the indicator.
			if (ret.equals("1001")) {
				ToastUtils.showShortToast(this, mHttpResultBean.getRetyy());
				reportList.getData().clear();
				reportList.getData().addAll(persons);
				
				Intent intent = new Intent();
				intent.putExtra("mPerson", reportList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (ret.equals("1002")) {
				ToastUtils.showShortToast(this, mHttpResultBean.getRetyy());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode) {
		// Every failed request gets the same save-failure toast, whatever its request code.
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.save_fail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

}
