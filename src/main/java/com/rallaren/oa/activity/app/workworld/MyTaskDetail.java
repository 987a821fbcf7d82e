/*
 * Shows the detail of one task, chosen by the "pid" intent extra. A progress dialog opens and
 * WorkWorldHttp is asked for the detail, and the answer comes back through onCallBackSuccessed,
 * which fills the views. A reply whose ret is "1001" fills the header text fields and gives
 * StatusAdapter a list of progress entries, one per person; any other ret is shown in a toast.
 * onNewIntent reuses the open activity, swapping in the new pid and planFlag and fetching again.
 * The header and the adapter both read planFlag, and both hide person names when it equals the
 * self-assigned marker.
 */
package com.rallaren.oa.activity.app.workworld;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.TaskDetailBean;
import com.rallaren.oa.bean.app.workworld.TaskDetailContentBean;
import com.rallaren.oa.bean.app.workworld.TaskDetailPlanren;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.WorkWorldHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyTaskDetail extends MyBaseActivity implements View.OnClickListener,
		HttpConstants, DataCallBack {
	private static final String TAG = "MyTaskDetail";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;

	@ViewInject(id = R.id.tv_plan_theme)
	TextView tvPlanTheme;

	@ViewInject(id = R.id.tv_plan_content)
	TextView tvPlanContent;

	@ViewInject(id = R.id.tv_plan_calim)
	TextView tvPlanCalim;

	@ViewInject(id = R.id.tv_create_person)
	TextView tvCreatePerson;

	@ViewInject(id = R.id.tv_create_date)
	TextView tvCreateDate;

	@ViewInject(id = R.id.tv_plan_edate)
	TextView tvPlanEdate;

	@ViewInject(id = R.id.lv_status)
	ListView lvStatus;

	private OAApi oaapi;

	/**
	 * Plan id sent with every request; set from the intent in initInfo and replaced in
	 * onNewIntent.
	 */
	private String pid;

	/**
	 * The "" start value is overwritten by the intent extra in initInfo before any response can
	 * read it.
	 */
	private String planFlag = "";

	private TaskDetailBean taskDetailb;

	private WorkWorldHttp workWorldHttp;

	private StatusAdapter statusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_workworld_mytaskdetail);
		LogUtil.d(TAG, "onCreate");
		// initInfo must run before getNetData, because it sets oaapi, pid and workWorldHttp, which
		// the request uses.
		initInfo();
		setMyAppTitle();
		getNetData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent");
		// Storing the new intent makes later getIntent calls return it instead of the launching
		// one.
		setIntent(intent);
		pid = intent.getStringExtra("pid");
		planFlag = intent.getStringExtra("planFlag");
		getNetData();
	}

	private void initInfo() {
		oaapi = (OAApi) getApplication();
		pid = getIntent().getStringExtra("pid");
		planFlag = getIntent().getStringExtra("planFlag");
		workWorldHttp = new WorkWorldHttp(this);
	}

	private void setMyAppTitle() {
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("任务详情");
	}

	private void getNetData() {
		// 显示加载框
		progressHandler.sendEmptyMessage(1);
		// This number is echoed back as notify and must match the case label in
		// onCallBackSuccessed, or the reply is ignored.
		workWorldHttp.getgetMyPlanDetail(17325929,
				oaapi.getBASE_URL3(), pid);
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		// 关闭加载框
		progressHandler.sendEmptyMessage(0);
		LogUtil.d(TAG, result);
		switch (notify) {
		case 17325929:
			taskDetailb = JSON.parseObject(result, TaskDetailBean.class);
			// Only the ret value "1001" counts as success.
			if (taskDetailb.getRet().equals("1001")) {
				// Only the first data entry is shown, so the list must hold at least one entry.
				TaskDetailContentBean taskDetailContentb = taskDetailb.getData()
						.get(0);
				try {
					// The three fields share one try, so if one decode throws, the later fields
					// are left unset. Decoding turns "a%20b" or "a+b" into "a b".
					tvPlanTheme.setText(URLDecoder.decode(
							taskDetailContentb.getPlantheme(), "UTF-8"));
					tvPlanContent.setText(URLDecoder.decode(
							taskDetailContentb.getPlancontent(), "UTF-8"));
					tvPlanCalim.setText(URLDecoder.decode(
							taskDetailContentb.getPlancalim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String issuedrenName = taskDetailContentb.getIssuedrenname();
				// The issuer is hidden when the name is empty or the task is self-assigned.
				if (TextUtils.isEmpty(issuedrenName) || planFlag.equals("自己指定任务")) {
					tvCreatePerson.setVisibility(View.GONE);
				} else {
					tvCreatePerson.setText("发\b\b布\b\b人：" + issuedrenName);
					tvCreatePerson.setVisibility(View.VISIBLE);
				}
				tvCreateDate.setText("发布时间："
						+ taskDetailContentb.getCreatedate());
				tvPlanEdate.setText("完成时间：" + taskDetailContentb.getPlanedate());
				// A new adapter is built for each successful reply, so fetching again replaces the
				// whole list.
				statusAdapter = new StatusAdapter(MyTaskDetail.this,
						taskDetailb.getPlanren());
				lvStatus.setAdapter(statusAdapter);
			} else {
				Toast.makeText(this, taskDetailb.getRetyy(),
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		// On failure the earlier contents stay on screen; only the dialog closes and a toast
		// shows.
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows one row per TaskDetailPlanren, with name, time, progress bar and an optional note.
	 */
	private class StatusAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<TaskDetailPlanren> data;

		private Context mContext;

		public StatusAdapter(Context context, List<TaskDetailPlanren> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
			mContext = context;
		}

		@Override
		public int getCount() {
			// The list passed in must not be null, since its size is read directly.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			TaskDetailPlanren taskDetailPlanren = data.get(position);
			// A new row inflates its child views once and stores them in the holder through
			// setTag; a recycled row takes the stored holder back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_plan_status, null);
				holder.planRenName = (TextView) convertView
						.findViewById(R.id.plan_ren_name);
				holder.pbPlanStatus = (ProgressBarWithPercent) convertView
						.findViewById(R.id.pb_plan_status);
				holder.tvThisDescription = (TextView) convertView
						.findViewById(R.id.tv_this_description);
				holder.tvPlanTime = (TextView) convertView
						.findViewById(R.id.tv_plan_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 填充数据
			String planRenName = taskDetailPlanren.getPlanrenname();
			// Visibility is set in both branches so a recycled row does not keep the last row's
			// state.
			if (TextUtils.isEmpty(planRenName) || planFlag.equals("自己指定任务")) {
				holder.planRenName.setVisibility(View.GONE);
			} else {
				holder.planRenName.setText(planRenName);
				holder.planRenName.setVisibility(View.VISIBLE);
			}
			holder.tvPlanTime.setText(taskDetailPlanren.getPlantime());
			// setProgress replaces the bar's current value, so a recycled row shows only this
			// row's progress. planstatus must parse as an integer or valueOf throws.
			holder.pbPlanStatus
					.setProgress(Integer.valueOf(taskDetailPlanren
							.getPlanstatus()));
			String thisdescription = taskDetailPlanren.getThisdescription();
			// An empty note hides the line; otherwise the row is shown again, since it may have
			// been hidden on a recycled row.
			if (TextUtils.isEmpty(thisdescription)) {
				holder.tvThisDescription.setVisibility(View.GONE);
			} else {
				holder.tvThisDescription.setVisibility(View.VISIBLE);
				try {
					holder.tvThisDescription.setText("本次进度说明："
							+ URLDecoder.decode(thisdescription, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			private TextView planRenName;

			private ProgressBarWithPercent pbPlanStatus;

			private TextView tvThisDescription;

			private TextView tvPlanTime;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
	}

	@Override
	public void onClick(View v) {
	}

}
