/*
 * Shows the user's sign-in reminders in a list and lets them turn the reminder feature on or off,
 * add a reminder, open one or delete one. onCreate wires the views, sets the switch from the
 * "signinRemindFlag" value stored in the "config" preferences and requests the list. Each
 * PersoncenterHttp request carries a numeric code, and onCallBackSuccessed and onCallBackFailed
 * branch on that code to handle the reply. myData backs the adapter, and delPosition carries the
 * row index from the delete dialog to the delete reply. Coming back from the detail screen with
 * RESULT_OK reloads the list.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.personcenter.SignInRemindBean;
import com.rallaren.oa.bean.personcenter.SignInRemindListBean;
import com.rallaren.oa.chat.view.SlipButton;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.personcenter.PersoncenterHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.DialogCreator;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The activity is itself the switch, click, title-button and HTTP callback listener, so every
 * event and every network reply comes back to methods of this class.
 */
public class SignInRemindSettingList extends MyBaseActivity implements SlipButton.OnChangedListener,HttpConstants,DataCallBack,View.OnClickListener,DefaultTitleView.OnRightButtonClickListener{	
	private static final String TAG = "SignInrRemindSettingList";
		
	/**
	 * Shared by the adapter and the callbacks; it is cleared before each load and filled by
	 * appending on success.
	 */
	private List<SignInRemindBean> myData = new ArrayList<SignInRemindBean>();
	
	private PersoncenterHttp personcenterHttp;	
	
	private MySettingAdapter mySettingAdapter;
	private OAApi oaapi;
	private SharedPreferences sp;
	
	private Dialog alertDialog;
	/**
	 * Written when a delete is confirmed and read when the delete reply arrives.
	 */
	private int delPosition;
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	
	@ViewInject(id = R.id.tv_explain)
	TextView tvExplain;
	@ViewInject(id = R.id.btn_signin_remind_switch)
	SlipButton btnSigninRemindSwitch;
	@ViewInject(id = R.id.ll_remind_content)
	LinearLayout llRemindContent;
	@ViewInject(id = R.id.ll_add_remind)
	LinearLayout llAddRemind;
	@ViewInject(id = R.id.lv_my_setting)
	ListView lvMySetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signinremind_setting_list);
		Log.d(TAG, "onCreate");
		// initInfo must run first: initView reads sp, and getNetData needs personcenterHttp, oaapi
		// and the adapter that initInfo sets up.
		initInfo();
		initView();
		getNetData();
	}
	
	private void initInfo(){
		oaapi = (OAApi) this.getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE); 
		
		personcenterHttp = new PersoncenterHttp(this);
		
		mySettingAdapter = new MySettingAdapter(this);
		lvMySetting.setAdapter(mySettingAdapter);
	}
	
	private void initView(){
		vTitleBar.initViewsVisible(true, true, false, true);
		vTitleBar.setAppTitle("签到提醒");
		vTitleBar.setRightTitle("说明");
		vTitleBar.setOnRightButtonClickListener(this);
		
		llAddRemind.setOnClickListener(this);
		
		// The switch's own id is passed so that onChanged can tell which button fired.
		btnSigninRemindSwitch.setOnChangedListener(R.id.btn_signin_remind_switch, this);
		
		lvMySetting.setOnItemClickListener(new MySettingOnItemClickListener());
		lvMySetting.setOnItemLongClickListener(new MySettingOnItemLongClickListener());
		
		// The switch state comes from the locally stored flag, which defaults to false, not from
		// the server; the reminder content is hidden while it is off.
		if(sp.getBoolean("signinRemindFlag", false)){
			btnSigninRemindSwitch.setChecked(true);
			llRemindContent.setVisibility(View.VISIBLE);
		}else{
			btnSigninRemindSwitch.setChecked(false);
			llRemindContent.setVisibility(View.GONE);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder("icon签到提醒功能是考勤签到的辅助功能，请开启签到提醒，点击添加根据自己的上班下班时间进行设置。具体说明请点击右上角【说明】按钮。");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.jmui_jpush_blue));
		// Colours the characters from index 59 up to, but not including, 63.
		builder.setSpan(redSpan, 59, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.mark); // 需要处理的图片ID
        // The image takes the place of the first four characters, the literal "icon" prefix.
        builder.setSpan(imageSpan, 0, "icon".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExplain.setText(builder);
	}
	
	private void getNetData(){
		// Clearing is needed because a successful reply appends with addAll; for example,
		// reloading three reminders without it would show six rows.
		myData.clear();
		mySettingAdapter.notifyDataSetChanged();
		
		progressHandler.sendEmptyMessage(1);
		// The code 171011919 tags the list request and is matched again in onCallBackSuccessed;
		// the username falls back to an empty string if none is stored.
		personcenterHttp.getSignInRemindList(171011919,oaapi.getBASE_URL3(),sp.getString("username", ""));
	}

	@Override
	public void onChanged(int id, boolean checkState) {
		switch (id) {
		case R.id.btn_signin_remind_switch:
			// Maps the checked state to "1" when on and "0" when off.
			String isopens = "0";
			if(checkState){
				isopens = "1";
			}
			progressHandler.sendEmptyMessage(1);
			// The switch already shows the new state at this point; the server reply decides
			// whether that state is kept.
			personcenterHttp.updateRemindSwitch(1710161003, oaapi.getBASE_URL3(),sp.getString("username", ""), isopens);
			break;
		default:
			break;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_remind:
			Intent intent = new Intent();
			intent.setClass(SignInRemindSettingList.this, SignInRemindSettingDetail.class);
			// isCreate true opens the detail screen for a new reminder; request code 1 is handled
			// in onActivityResult.
			intent.putExtra("isCreate", true);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void OnRightButtonClick(View v) {
		Intent intent = new Intent(this, SignInRemindExplain.class);
		startActivity(intent);
	}


	@Override
	public void onCallBackSuccessed(int notify, String result) {
		Log.d(TAG, result);
		// Every reply sends message 0, matching the message 1 that was sent before each request.
		progressHandler.sendEmptyMessage(0);
		if(notify == 171011919){
			SignInRemindListBean signInRemindListb = JSON.parseObject(result, SignInRemindListBean.class);
			// Only "1001" is treated as success; any other code shows the retyy text and makes
			// tvExplain visible.
			if(signInRemindListb.getRet().equals("1001")){
				myData.addAll(signInRemindListb.getData());
				mySettingAdapter.notifyDataSetChanged();
			}else{
				tvExplain.setVisibility(View.VISIBLE);
				Toast.makeText(SignInRemindSettingList.this, signInRemindListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}else if(notify ==171016844){
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			if(httpResultb.getRet().equals("1001")){
				// Removes the row whose index was recorded when the delete was confirmed.
				myData.remove(delPosition);
				mySettingAdapter.notifyDataSetChanged();
				Toast.makeText(SignInRemindSettingList.this, "删除成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SignInRemindSettingList.this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if(notify == 1710161003){
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			String ret = httpResultb.getRet();
			// The stored flag still holds the state from before the toggle, because preferences
			// are written only below, after a successful reply.
			boolean beforeSwitch = sp.getBoolean("signinRemindFlag", false);
			if(ret.equals("1001")){
				SharedPreferences.Editor editor = sp.edit();
				// On success the stored flag is inverted rather than set from the request; for
				// example, a stored false becomes true and the content is shown.
				if(beforeSwitch){
					editor.putBoolean("signinRemindFlag", false);
					llRemindContent.setVisibility(View.GONE);
				}else{
					editor.putBoolean("signinRemindFlag", true);
					llRemindContent.setVisibility(View.VISIBLE);
				}
				editor.commit();
				Toast.makeText(SignInRemindSettingList.this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
			}else {
				// On a server-side failure the switch is set back to the stored flag and redrawn.
				btnSigninRemindSwitch.setChecked(beforeSwitch);
				btnSigninRemindSwitch.invalidate();
				Toast.makeText(SignInRemindSettingList.this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		if(notify == 1710161003){
			// Only the switch request needs a visual rollback, because the list and delete
			// requests change nothing on screen before their reply.
			btnSigninRemindSwitch.setChecked(sp.getBoolean("signinRemindFlag", false));
			btnSigninRemindSwitch.invalidate();
		}
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads myData directly, so any change to the list must be followed by notifyDataSetChanged.
	 */
	private class MySettingAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		 
		public MySettingAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return myData.size();
		}

		@Override
		public Object getItem(int position) {
			return myData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder = new Viewholder();
			SignInRemindBean signInRemindb = myData.get(position);
			// A row is inflated only when no recycled view is given; the holder stored in its tag
			// keeps the two TextViews, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_signin_remind_setting, null);
				holder.tvTxName = (TextView) convertView.findViewById(R.id.tv_tx_name);
				holder.tvTxTime = (TextView) convertView.findViewById(R.id.tv_tx_time);
				convertView.setTag(holder);
			}else{
				holder = (Viewholder) convertView.getTag();
			}
			holder.tvTxName.setText(signInRemindb.getTxname());
			holder.tvTxTime.setText(signInRemindb.getNexttxtime());
			return convertView;
		}
		
		 class Viewholder{
			public TextView tvTxName;
			public TextView tvTxTime;
		}
	}
	
	private class MySettingOnItemClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(SignInRemindSettingList.this, SignInRemindSettingDetail.class);
			intent.putExtra("isCreate", false);
			// mid identifies the existing reminder for the detail screen, which is opened in edit
			// mode.
			intent.putExtra("mid", myData.get(position).getMid());
			startActivityForResult(intent, 1);
			
		}
		
	} 
	
	
	private class MySettingOnItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				final int position, long id) {
			// The bean is captured when the long press happens, so the dialog deletes this row's
			// mid.
			final SignInRemindBean signInRemindb = myData.get(position);
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.jmui_commit_btn:
						// The index is saved before the request because the reply handler removes
						// the row by this index.
						delPosition = position;
						progressHandler.sendEmptyMessage(1);
						personcenterHttp.delSignInRemindDetail(171016844, oaapi.getBASE_URL3(), signInRemindb.getMid());
						// The alertDialog field holds the dialog created last, which is the one
						// this listener closes.
						alertDialog.dismiss();
						break;
					case R.id.jmui_cancel_btn:
						alertDialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			alertDialog = DialogCreator.createDefaultDialog(SignInRemindSettingList.this, listener, "确定删除该提醒吗?");
			// The dialog is sized to 80% of screenWidth; for example, a width of 1080 gives 864 pixels.
			alertDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
			alertDialog.show();
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
			// Only RESULT_OK from the detail screen triggers a reload; any other result leaves the
			// list as it is.
			if(resultCode == RESULT_OK){
				getNetData();
			}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
}
