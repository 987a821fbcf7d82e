/*
 * Builds the service-center screen: five tiles that open service screens, an HTML description, and
 * a tappable contact list. initView wires the tiles to onClick, renders getHtml through
 * Html.fromHtml, and hands the three rows from getData to ContactAdapter. onClick sends the
 * lodging tile to RoomHomeActivity and the other four to ItemServiceActivity, told apart by an
 * "mflag" extra. In ContactAdapter, tapping a row's icon opens a mail app for row 1 and a
 * confirm-then-call dialog for every other row, so row order in getData decides which action each
 * row gets.
 */
package com.rallaren.oa.activity.app.servicecenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.RoomHomeActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务中心首页
 *
 */
public class ServiceCenterActivity extends MyBaseActivity implements
		 View.OnClickListener{
	/**
	 * Tag for the LogUtil calls in onCreate and the lifecycle overrides.
	 */
	private static String TAG = "ServiceCenterActivity";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	@ViewInject(id = R.id.tv_instructions)
	TextView tv_instructions;
	@ViewInject(id = R.id.lv_contact)
	ListView lv_contact;
	@ViewInject(id = R.id.rl_zhusu)
	RelativeLayout rl_zhusu;
	@ViewInject(id = R.id.rl_waimai)
	RelativeLayout rl_waimai;
	@ViewInject(id = R.id.rl_xiyu)
	RelativeLayout rl_xiyu;
	@ViewInject(id = R.id.rl_renyuan)
	RelativeLayout rl_renyuan;
	@ViewInject(id = R.id.rl_qita)
	RelativeLayout rl_qita;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects feature requests once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_servicecenter);
		LogUtil.d(TAG, "onCreate");

		initView();
	}

	private void initView() {
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("服务中心");
		//获取控件，设置监听事件
		rl_zhusu.setOnClickListener(this);
		rl_waimai.setOnClickListener(this);
		rl_xiyu.setOnClickListener(this);
		rl_renyuan.setOnClickListener(this);
		rl_qita.setOnClickListener(this);
		//底部说明
		CharSequence charSequence = Html.fromHtml(getHtml());
		tv_instructions.setText(charSequence);
		//联系方式
		lv_contact.setAdapter(new ContactAdapter(this, getData()));

	}
	/**
	 ** 服务中心说明
	 * */
	private String getHtml() {
		String html = "<p>一、服务理念</p>"
				+ "<p>&nbsp;（一）服务目标：建贴心的“员工之家”。&nbsp;</p>"
+ "<p>&nbsp;（二）服务口号：帮员工所需、解员工所难。&nbsp;</p>"
+ "<p> 二、服务范围&nbsp;</p>"
+ "<p>&nbsp; &nbsp;吃、住、洗、公共卫生及公共设施的维护、</p>"
+ "<p>房屋租赁、废旧物资回收服务、联系修理电动车</p>"
+ "<p>人员服务等一切日常生活服务。</p>";

		return html;
	}
	/**
	 ** 构建联系方式数据
	 * */
	private List<HashMap<String, String>> getData() {
		// Each row is a map with keys "title" and "phone"; row 1 stores a mail address under
		// "phone", which ContactAdapter relies on by index.
		List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "全天候服务电话");
		map.put("phone", "12345678");
		listData.add(map);

		map = new HashMap<String, String>();
		map.put("title", "员工服务直通车邮箱");
		map.put("phone", "service@mail.example");
		listData.add(map);

		map = new HashMap<String, String>();
		map.put("title", "服务监督人王明");
		map.put("phone", "13900000000");
		listData.add(map);

		return listData;
	}

	class ContactAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> contact_list;
		private Context context;
		/**
		 * One icon per getData row, in the same order; a fourth row would index past this array
		 * and throw ArrayIndexOutOfBoundsException.
		 */
		private int[] icon = new int[] { R.drawable.phone_2,
				R.drawable.mail, R.drawable.phone_2 };

		public ContactAdapter(Context context,
				List<HashMap<String, String>> layout) {

			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.contact_list = layout;
		}

		@Override
		public int getCount() {
			return contact_list.size();
		}

		@Override
		public Object getItem(int position) {
			return contact_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new holder is filled only when a row is inflated; on reuse it is replaced by the
			// one stored in the view's tag.
			Viewholder1 holder1 = new Viewholder1();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_service_center,
						null);
				holder1.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder1.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder1.ic_img = (ImageView) convertView
						.findViewById(R.id.ic_img);

				convertView.setTag(holder1);
			} else {
				holder1 = (Viewholder1) convertView.getTag();
			}
			// Captured as final so the click listener's mail path can read it; a row without
			// "phone" would throw NullPointerException on toString.
			final String mPhone = contact_list.get(position).get("phone")
					.toString();
			holder1.tv_title.setText(contact_list.get(position).get("title")
					.toString());
			holder1.tv_phone.setText(mPhone);

			holder1.ic_img.setImageResource(icon[position]);
			// A new listener is set on every bind, so a recycled view always acts for its current
			// position.
			holder1.ic_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Index 1 is the mail row from getData; all other rows are treated as phone
					// numbers.
					if (position == 1) {
						startSendEmail();
					} else {
						callPhone(contact_list.get(position).get("phone")
								.toString());
					}
				}

				private void startSendEmail() {
					try {
						Intent data = new Intent(Intent.ACTION_SENDTO);
						// ACTION_SENDTO with a mailto URI is matched only by mail apps; when none
						// exists, startActivity throws ActivityNotFoundException, and the catch
						// shows a toast.
						data.setData(Uri.parse("mailto:" + mPhone));
						startActivity(data);
					} catch (Exception e) {
						Toast.makeText(context, "无法调用系统邮箱", Toast.LENGTH_LONG)
								.show();
					}
				}

			});

			return convertView;
		}

		class Viewholder1 {
			TextView tv_title;
			TextView tv_phone;
			ImageView ic_img;
		}

		/**
		 * TextUtils.isEmpty is true for both null and an empty string, so either case shows a
		 * toast instead of the dialog.
		 */
		public void callPhone(final String phone) {

			if (!TextUtils.isEmpty(phone)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("要打电话吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// ACTION_CALL dials directly without the dialer UI, which is why
								// the confirm dialog comes first. It needs the CALL_PHONE
								// permission; without it the permission is requested instead.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + phone));
								try {
									startActivity(intent);
								} catch (SecurityException e) {
									PermissionUtils.requestPhonePermissions(ServiceCenterActivity.this);
								}
							}
						});
				// Cancel only closes the dialog; no call is made.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			} else {
				Toast.makeText(context, "没有电话号码", Toast.LENGTH_LONG).show();
			}

		}

	}
	/**
	 ** 处理点击事件
	 * */
	@Override
	public void onClick(View view) {
		// Only the five tiles registered in initView reach here; any other id falls through
		// without starting anything.
		switch (view.getId()) {
		case R.id.rl_zhusu:
			// Lodging has its own screen with no extras; the other four share ItemServiceActivity,
			// which is told which service to show by the "mflag" string.
			Intent i_zhusu=new Intent(this,RoomHomeActivity.class);
			startActivity(i_zhusu);
			break;
		case R.id.rl_waimai:
			Intent i_waimai=new Intent(this,ItemServiceActivity.class);
			i_waimai.putExtra("mflag", "waimai");
			startActivity(i_waimai);
			break;
		case R.id.rl_xiyu:
			Intent i_xiyu=new Intent(this,ItemServiceActivity.class);
			i_xiyu.putExtra("mflag", "xiyu");
			startActivity(i_xiyu);
			break;
		case R.id.rl_renyuan:
			Intent i_renyuan=new Intent(this,ItemServiceActivity.class);
			i_renyuan.putExtra("mflag", "renyuan");
			startActivity(i_renyuan);
			break;
		case R.id.rl_qita:
			Intent i_qita=new Intent(this,ItemServiceActivity.class);
			i_qita.putExtra("mflag", "qita");
			startActivity(i_qita);
			break;


		}
	}

	/**
	 * The lifecycle overrides below only log after calling through to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.d(TAG, "onRestart");
	}

	@Override
	protected void onStop() {

		super.onStop();
		LogUtil.d(TAG, "onStop");
	}

}
