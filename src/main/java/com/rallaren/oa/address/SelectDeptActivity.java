/*
 * Lets the user walk an organization tree one level at a time and collect organization paths to
 * return to the calling screen. The current path lives in wherestr as segments that each end in
 * "!". selectDept holds the segment just tapped until the server answers. A successful reply
 * replaces mdata and only then appends selectDept to wherestr, while back steps trim wherestr and
 * reload the parent level. addSelectList puts paths into commitList with "!" turned into "_", and
 * commit returns that list as the "wherestrList" extra.
 */
package com.rallaren.oa.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.address.SelectDeptAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;
import com.rallaren.oa.bean.address.PersonOrDeptListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.address.AddressHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择部门
 */
public class SelectDeptActivity extends MyBaseActivity implements HttpConstants, DataCallBack ,View.OnClickListener{

	private final static String TAG = "SelectDeptActivity";

	/** Content==组织list */
	@ViewInject(id = R.id.lv_address_list)
	ListView lvContent;
	/** Select==已选择组织List */
	@ViewInject(id = R.id.lv_select)
	ListView lvSelect;
	/** 提交 */
	@ViewInject(id = R.id.tv_commit)
	TextView tvCommit;
	/** 返回 */
	@ViewInject(id = R.id.tv_go_back)
	TextView tvGoBack;
	
	/** 当前子层级 */
	private String wherestr = "";
	/**
	 * Segment of the tapped organization plus a trailing "!". It is kept apart from wherestr so a
	 * failed or rejected request leaves the current path untouched.
	 */
	private String selectDept = "";
	/** 组织列表 */
	private List<PersonOrDeptBean> mdata = new ArrayList<PersonOrDeptBean>();
	private SelectDeptAdapter selectDeptAdapter;
	/** 选择列表 */
	private ArrayList<String> commitList = new ArrayList<String>();
	private CommitAdapter commitAdapter;

	private OAApi oaapi;
	/** 网络请求类 */
	private AddressHttp addressHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dept);	
		Log.d(TAG, "onCreate");
	
		// initInfo must run before getFirstDept, since the request uses addressHttp and oaapi,
		// which are set there.
		initInfo();
		initView();
		getFirstDept();
	}
	
	private void initInfo() {
		oaapi = (OAApi) getApplication();
		addressHttp = new AddressHttp(this);
		selectDeptAdapter = new SelectDeptAdapter(this, mdata);
		lvContent.setAdapter(selectDeptAdapter);
		commitAdapter = new CommitAdapter (this, commitList);
		lvSelect.setAdapter(commitAdapter);
	}
	
	private void initView() {
		// 设置点击监听
		tvCommit.setOnClickListener(this);
		tvGoBack.setOnClickListener(this);
		lvContent.setOnItemClickListener(new ContentOnItemClickListener());
	}
	
	@Override
	public void onBackPressed() {	
		// Level is one more than the count of "!" in wherestr, so "" is level 1 and "A!B!" is
		// level 3.
		int mFloorn = countLevel(wherestr);
		if (mFloorn == 1) {
			finish();
		} else {
			// Trims the last segment: "A!B!" drops its final "!" to give "A!B", then the cut after
			// the last remaining "!" gives "A!" at level 2. From "A!" the second cut finds no "!"
			// and yields "", which is why level 2 reloads the first level.
			wherestr = wherestr.substring(0, wherestr.length()-1);
			wherestr = wherestr.substring(0, wherestr.lastIndexOf("!")+1);
			// Cleared so the reload queries wherestr itself and the success handler appends
			// nothing to it.
			selectDept = "";
			if (mFloorn == 2) {
				getFirstDept();
			} else {
				getDept();
			}
		}
	}
	
	
	/**
	 * 获取第一层级组织
	 */
	private void getFirstDept() {
		// Message 1 is paired with the message 0 sent from both callbacks.
		progressHandler.sendEmptyMessage(1);
		addressHttp.getFirstDept(178291609, oaapi.getBASE_URL3());
	}

	/**
	 * 获取下级组织
	 */
	private void getDept() {
		progressHandler.sendEmptyMessage(1);
		// Queries the children of the path including the tapped segment. With wherestr "" and
		// selectDept "A!" it sends level "2" and path "A!". The numeric code comes back as notify
		// in the callback.
		addressHttp.getOnlyorg(178301025, oaapi.getBASE_URL3(),
				String.valueOf(countLevel(wherestr + selectDept)), wherestr
						+ selectDept);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go_back:
			finish();
			break;
		case R.id.tv_commit:// 提交
			// An empty selection stays on this screen with a toast instead of returning a result.
			if (commitList.size()<=0) {
				Toast.makeText(this, "至少选择一个组织！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				// Paths are returned in the "_" form built by addSelectList.
				intent.putStringArrayListExtra("wherestrList", commitList);
				setResult(RESULT_OK, intent);
				finish();			
			}
			break;
		default:
			break;
		}
	}	
	
	@Override
	public void onCallBackSuccessed(int notify, String result) {
		Log.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		// Both request codes are handled the same way. A ret other than "1001" shows the server's
		// retyy text and keeps the current list and path.
		if (notify == 178291609) {
			PersonOrDeptListBean personOrDeptListb = JSON.parseObject(result,
					PersonOrDeptListBean.class);
			if (personOrDeptListb.getRet().equals("1001")) {
				mdata.clear();
				mdata.addAll(personOrDeptListb.getData());
				selectDeptAdapter.notifyDataSetChanged();
				// The path grows only after the new level has loaded, which keeps wherestr in step
				// with what mdata shows.
				wherestr = wherestr + selectDept;
			}else{
				Toast.makeText(this, personOrDeptListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
		if (notify == 178301025) {
			PersonOrDeptListBean personOrDeptListb = JSON.parseObject(result,
					PersonOrDeptListBean.class);
			if (personOrDeptListb.getRet().equals("1001")) {
				mdata.clear();
				mdata.addAll(personOrDeptListb.getData());
				selectDeptAdapter.notifyDataSetChanged();
				wherestr = wherestr + selectDept;
			}else{
				Toast.makeText(this, personOrDeptListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 计算组织结构层级
	 */
	public int countLevel(String s) {
		// Starts at 1 so a path with no "!" counts as the first level.
		int num = 1;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '!') {
				num++;
			}
		}
		return num;
	}
	
	/** 点击组织监听 */
	private class ContentOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each tap starts a request, and the path moves down only when the reply succeeds.
			selectDept = mdata.get(position).getFsystem() + "!";
			getDept();
		}
	}

	
	/**
	 * 添加到选择列表
	 */
	public void addSelectList (int position) {
		// Example: wherestr "A!B!" and fsystem "C" give "A!B!C", which is stored as "A_B_C".
		String fxstring=wherestr + mdata.get(position).getFsystem();	
		fxstring = fxstring.replace("!", "_");
		
		// A path is added only when it neither is nor holds nor lies under any entry already in the
		// list; the first match stops the loop with a toast.
		if (commitList.size()>0) {
			// With the list ["A_B_C_D"], a new "A_B_C" hits the first branch, and with ["A_B"] it
			// hits the second. Otherwise it is appended once the last entry has been checked.
			for (int i = 0; i < commitList.size(); i++) {					
				String ss = commitList.get(i);
				if (ss.equals(fxstring) || ss.startsWith(fxstring + "_")) {
					Toast.makeText(SelectDeptActivity.this, ss+"和该组织冲突", Toast.LENGTH_SHORT).show();
					break;
				}else if(fxstring.startsWith(ss + "_")){
					Toast.makeText(SelectDeptActivity.this, ss+"中已包含该组织", Toast.LENGTH_SHORT).show();
					break;
				}else if (i==commitList.size()-1) {
					commitList.add(fxstring);
					break;
				}
			}
		}else{
			commitList.add(fxstring);
		}		
		commitAdapter.notifyDataSetChanged();
	}
	
	/** 选择列表适配器 */
	private class CommitAdapter extends BaseAdapter {
		/**
		 * The constructor receives the activity's commitList, so rows and removals act on the same
		 * list.
		 */
		private ArrayList<String> mdata = new ArrayList<String>();
		private LayoutInflater inflater;

		public CommitAdapter(Context

		context, ArrayList<String> mdata) {
			this.mdata = mdata;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_remove,
						null);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.ivRemove = (ImageView) convertView
						.findViewById(R.id.iv_remove);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvContent.setText(mdata.get(position));
			// The listener captures the position of this bind. After a removal,
			// notifyDataSetChanged rebinds the visible rows with fresh positions.
			holder.ivRemove.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {			
					commitList.remove(position);
					commitAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			/** 名称 */
			public TextView tvContent;
			/** 移除 */
			public ImageView ivRemove;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

}
