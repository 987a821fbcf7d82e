/*
 * Shows one of four fixed service-center lists, chosen by the "mflag" string extra of the
 * launching intent: "waimai", "xiyu", "renyuan" or "qita". initView reads that extra once during
 * onCreate. It then sets the title, builds the matching list of string maps, adds any header or
 * footer views, and hands the list to ItemAdapter. The adapter gets the same flag as its type and
 * uses it to pick both the row layout and the map keys it reads, so each builder and its getView
 * branch must agree on keys. Tapping a row's phone icon goes through callPhone, which asks for
 * confirmation before placing the call.
 */
package com.rallaren.oa.activity.app.servicecenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The lifecycle overrides other than onCreate only log; all list content is built once, in
 * initView.
 */
public class ItemServiceActivity extends MyBaseActivity {

	/**
	 * Bound through the annotation's id rather than a findViewById call in this class.
	 */
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;

	private static String TAG = "ItemServiceActivity";

	/**
	 * Inflated only for the "xiyu" and "qita" flags; stays null for the other two.
	 */
	private LinearLayout headerLayout;
	private TextView headerText;

	@ViewInject(id = R.id.lv_information)
	ListView listView;

	/**
	 * Inflated only for the "qita" flag.
	 */
	private LinearLayout footerLayout;
	/**
	 * Null until initView copies the "mflag" extra into it; the same value then becomes the
	 * adapter's type.
	 */
	private String category = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView, so this
		// call cannot move below it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_itemservice);
		LogUtils.debugWithTag(TAG, "onCreate");
		// Runs after setContentView because it uses titleBar and listView, which refer to views of
		// that layout.
		initView();

	}

	/**
	 * Every map carries all six keys, even as empty strings, because getView calls toString() on
	 * each one. An empty value hides that line of the row. For example, the fourth entry has empty
	 * morning, noon, evening and phone, so only its title and afternoon lines show.
	 */
	private List<HashMap<String, String>> buildXiyuItems() {
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// A fresh map is created before each entry; reusing one instance would make every list
		// slot point at the same data.
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("title", "一炼");
		map.put("morning", "08:00-10:00");
		map.put("noon", "每日");
		map.put("afternoon", "16:30-21:30");
		map.put("evening", "");
		map.put("phone", "1001");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "二炼");
		map.put("morning", "08:00-10:00");
		map.put("noon", "每日");
		map.put("afternoon", "16:30-21:30");
		map.put("evening", "");
		map.put("phone", "1002");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "三炼");
		map.put("morning", "08:00-10:00");
		map.put("noon", "每日");
		map.put("afternoon", "16:30-21:30");
		map.put("evening", "");
		map.put("phone", "1003");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "公寓");
		map.put("morning", "");
		map.put("noon", "");
		map.put("afternoon", "夏季：16:00-22:00 冬季：15:00-21:30");
		map.put("evening", "");
		map.put("phone", "");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "中板");
		map.put("morning", "08:00-10:00");
		map.put("noon", "周二、四、六");
		map.put("afternoon", "16:00-21:30");
		map.put("evening", "00:00-01:30");
		map.put("phone", "1004");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "南区炼钢");
		map.put("morning", "08:00-10:00");
		map.put("noon", "周一、三、五");
		map.put("afternoon", "16:00-21:30");
		map.put("evening", "00:00-01:30");
		map.put("phone", "1005");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "集团办公楼");
		map.put("morning", "");
		map.put("noon", "每日");
		// The line break and tab padding put the second season on its own indented line inside the
		// same text view.
		map.put("afternoon",
				"夏季：18:00-19:30 \n\t\t\t\t"
						+"\t\t\t\t\t\t\t冬季：17:00-19:00");
		map.put("evening", "");
		map.put("phone", "1006");
		items.add(map);

		return items;
	}

	/**
	 * Keys are title, name and phone. getView appends a fixed suffix to the title and a label to
	 * the name. Two entries share the same title, which is harmless because rows are read by
	 * position.
	 */
	private List<HashMap<String, String>> buildWaimaiItems() {
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("title", "工资科");
		map.put("name", "林浩远");
		map.put("phone", "13800000009");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "南区二炼");
		map.put("name", "高俊峰");
		map.put("phone", "13800000010");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "炼钢一楼");
		map.put("name", "宋宇航");
		map.put("phone", "13800000011");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "炼钢二楼");
		map.put("name", "唐秋实");
		map.put("phone", "13800000012");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "矿渣微粉");
		map.put("name", "许海涛");
		map.put("phone", "13800000013");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "汽车改装");
		map.put("name", "韩雅静");
		map.put("phone", "13800000014");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "工业园区");
		map.put("name", "邓子健");
		map.put("phone", "13800000015");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "钢结构");
		map.put("name", "曹晨阳");
		map.put("phone", "13800000016");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "集团办公楼食堂一楼");
		map.put("name", "彭慧敏");
		map.put("phone", "13800000017");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "炼钢一楼");
		map.put("name", "高俊峰");
		map.put("phone", "13800000018");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "260食堂一楼");
		map.put("name", "潘玉兰");
		map.put("phone", "13800000019");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "260食堂二楼");
		map.put("name", "袁鹏");
		map.put("phone", "13800000020");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "中板一楼");
		map.put("name", "蒋天翔");
		map.put("phone", "13800000021");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "中板二楼");
		map.put("name", "沈思齐");
		map.put("phone", "13800000022");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "球团食堂");
		map.put("name", "叶嘉豪");
		map.put("phone", "13800000023");
		items.add(map);

		return items;
	}

	/**
	 * Keys are title, name, phone and obligation. The first entry has an empty obligation, so
	 * getView hides that row's obligation text.
	 */
	private List<HashMap<String, String>> buildRenyuanItems() {
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("title", "负责员工服务中心全面工作");
		map.put("name", "陈一然");
		map.put("phone", "13800000001");
		map.put("obligation", "");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "南区各生产厂卫生+南区各食堂服务");
		map.put("name", "赵晓雨");
		map.put("phone", "13800000002");
		map.put("obligation", "南区公共卫生及设备维修，垃圾清运、饭菜质量、服务态度；负责南区生产厂员工意见收集及整改");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "北区各生产厂卫生+北区各食堂服务");
		map.put("name", "孙婷");
		map.put("phone", "13800000003");
		map.put("obligation", "北区公共卫生及设备维修，垃圾清运、食堂饭菜质量、服务态度；负责中板、北区炼钢、集团办公楼员工意见收集及整改");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title",
				"洗浴楼+职工活动中心+洗衣房+育才中学食堂服务");
		map.put("name", "钱明");
		map.put("phone", "13800000004");
		map.put("obligation",
				"洗浴楼、职工活动中心的卫生保洁、及器材的养护、洗衣房日常管理；负责第二炼铁厂、第二烧结厂员工意见的收集、整改以及育才中学的日常管理工作");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "集团内公共设施维护");
		map.put("name", "周永安");
		map.put("phone", "13800000005");
		map.put("obligation", "负责公共设施设备的日常维护");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "公寓管理");
		map.put("name", "吴德林");
		map.put("phone", "13800000006");
		map.put("obligation", "负责房电水费收取、住宿安排、退宿验收、物品配置、钥匙的存放、领取；负责公寓、第三炼铁厂、第三烧结厂员工意见的收集及整改");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "外包");
		map.put("name", "郑美玲");
		map.put("phone", "13800000007");
		map.put("obligation",
				"负责沿街门市、临时摊位、汽修厂、幼儿园的日常卫生管理；废旧物资的回收、招标、出售工作；负责钢结构系统员工意见收集及整改");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "服务回访+24小时服务电话");
		map.put("name", "何素云");
		map.put("phone", "13800000008");
		map.put("obligation", "负责做好员工回访工作，回访员工对解决情况是否满意，若存在问题则继续加以改善");
		items.add(map);

		return items;
	}

	/**
	 * Keys are title, phone, address and mkey. getView shows every value after a fixed label and
	 * does no emptiness check for this type, so each value is always displayed.
	 */
	private List<HashMap<String, String>> buildQitaItems() {
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("title", "一炼铁");
		map.put("phone", "80000001");
		map.put("address", "原二炼办公楼一楼阳面东侧第2间、第3间");
		map.put("mkey", "生产科");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "南区炼钢");
		map.put("phone", "80000002");
		map.put("address", "一楼东面阴面第1间");
		map.put("mkey", "调度");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "北区炼钢");
		map.put("phone", "80000003");
		map.put("address", "5楼东阴面第3间");
		map.put("mkey", "调度");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "二炼铁办公楼");
		map.put("phone", "80000004");
		map.put("address", "5楼东阳面第1间、第4间");
		map.put("mkey", "生产科");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("title", "二烧结办公楼");
		map.put("phone", "80000005");
		map.put("address", "1楼阴面第1间，3楼阴面最西面");
		map.put("mkey", "生产科");
		items.add(map);

		return items;
	}

	/**
	 * Each branch sets the title, attaches any header or footer, and builds the data in one step.
	 * If the flag matches none of the four strings, the list gets no adapter and stays empty.
	 */
	private void initView() {
		titleBar.initViewsVisible(true, true, false, false);

		Intent intent = getIntent();
		category = intent.getStringExtra("mflag");
		if (category.equals("waimai")) {
			titleBar.setAppTitle(R.string.service_center_item2);

			ItemAdapter adapterwaimai = new ItemAdapter(this,
					buildWaimaiItems(), category);
			listView.setAdapter(adapterwaimai);

		} else if (category.equals("xiyu")) {
			titleBar.setAppTitle(R.string.service_center_item3);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing listView as parent with attachToRoot false lets the header root's layout
			// params resolve against the list, while addHeaderView does the actual attaching.
			headerLayout = (LinearLayout) inflater.inflate(
					R.layout.header_servicecenter_itme, listView, false);
			headerText = (TextView) headerLayout.findViewById(R.id.tv_temptitle2);
			// Replaces the text view's params with wrap-content size and centred layout gravity.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			headerText.setLayoutParams(param);
			headerText.setText("夏季：5月1日至9月30日，午间12:00-14:00 \n" +
					" 冬季：10月1日至4月30日，午间12:00-13:30");
			// Headers and footers are added before setAdapter, since older platform versions throw
			// if they are added afterwards. The header is not part of the adapter, so adapter
			// positions still start at 0.
			listView.addHeaderView(headerLayout);

			ItemAdapter adapterwaimai = new ItemAdapter(this, buildXiyuItems(),
					category);
			listView.setAdapter(adapterwaimai);
		} else if (category.equals("renyuan")) {
			titleBar.setAppTitle(R.string.service_center_item4);

			ItemAdapter adapterwaimai = new ItemAdapter(this,
					buildRenyuanItems(), category);
			listView.setAdapter(adapterwaimai);
		} else if (category.equals("qita")) {
			titleBar.setAppTitle(R.string.service_center_item5);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			headerLayout = (LinearLayout) inflater.inflate(
					R.layout.header_servicecenter_itme, listView, false);
			// The same header layout is reused here, but its text is left as the layout defines
			// it.
			listView.addHeaderView(headerLayout);

			footerLayout = (LinearLayout) inflater.inflate(
					R.layout.footer_servicecenter_itme, listView, false);
			// Footer views are added before setAdapter for the same reason as the header.
			listView.addFooterView(footerLayout);

			ItemAdapter adapterwaimai = new ItemAdapter(this, buildQitaItems(),
					category);
			listView.setAdapter(adapterwaimai);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.debugWithTag(TAG, "onRestart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.debugWithTag(TAG, "onStop");
	}

	/**
	 * Backs all four list types, switching on type in getView. It keeps a reference to the
	 * caller's list rather than copying it.
	 */
	class ItemAdapter extends BaseAdapter {
		/**
		 * Drawable ids for the row icon. getView sets icons[0] on waimai, renyuan and qita rows.
		 */
		private int[] icons = { R.drawable.icon_phone, R.drawable.icon_mail,
				R.drawable.icon_phone };
		private LayoutInflater inflater;
		private Context context;
		private List<HashMap<String, String>> items;
		private String type;

		public ItemAdapter(Context context,
				List<HashMap<String, String>> items, String type) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.type = type;
			this.items = items;
		}

		@Override
		public int getCount() {
			// Counts only the data maps; the header and footer are not included.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position: the third row has id 2.
			return position;
		}

		/**
		 * Holds the union of all row views. Each type fills only the fields its layout has, and
		 * the rest stay null; xiyu rows, for instance, fill no icon.
		 */
		class ViewHolder2 {
			TextView title;
			TextView name;
			TextView morning;
			TextView noon;
			TextView afternoon;
			TextView evening;
			TextView phone;
			TextView obligation;
			TextView mkey;
			TextView address;
			ImageView icon;
		}

		/**
		 * Flow: an empty number gives a toast. Otherwise a confirm dialog appears, and its
		 * positive button checks the call permission before starting the call.
		 */
		public void callPhone(final String callNumber) {
			// TextUtils.isEmpty treats both null and "" as empty, so either case ends in the
			// toast.
			if (!TextUtils.isEmpty(callNumber)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						this.context);
				builder.setMessage(R.string.call_up_alert);
				builder.setTitle(R.string.dialog_title);
				builder.setPositiveButton(R.string.confirm_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The permission is checked when the user confirms. If it is
								// missing, permission is requested and no call is placed, so the
								// user must tap again after granting it.
								if (PermissionUtils
										.hasPermission(
												ItemServiceActivity.this,
												Manifest.permission.CALL_PHONE)) {
									try {
										// ACTION_CALL places the call directly instead of opening
										// the dialer, which is why it needs the CALL_PHONE
										// permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ callNumber));
										startActivity(intent);
									} catch (Exception ex) {
										PermissionUtils
												.requestPhonePermissions(ItemServiceActivity.this);
										LogUtils.errorWithTag(TAG,
												ex.toString());
									}
								} else {
									PermissionUtils
											.requestPhonePermissions(ItemServiceActivity.this);
								}
							}
						});
				// Cancelling only closes the dialog; nothing is dialled.
				builder.setNegativeButton(R.string.cancel_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				Toast.makeText(this.context, R.string.not_phone_number,
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * On a fresh row, inflates the layout for type and caches its views in a tag holder. It
		 * then binds the map at position, reading only the keys that type's builder supplies.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String phone;
			// This holder is filled only when a new row is inflated; a recycled row replaces it
			// with the holder stored in its tag.
			ViewHolder2 holder = new ViewHolder2();
			if (convertView == null) {
				// Every row of one adapter shares the same type, so a recycled view always has the
				// layout this branch expects.
				if (type.equals("waimai")) {
					convertView = inflater.inflate(R.layout.item_service_waimai, null);
					holder.title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
					
					holder.icon = (ImageView) convertView.findViewById(R.id.ic_img);
				} else if (type.equals("xiyu")) {
					convertView = inflater.inflate(R.layout.item_service_xiyu, null);
					holder.title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.morning = (TextView) convertView.findViewById(R.id.tv_morning);
					holder.noon = (TextView) convertView.findViewById(R.id.tv_noon);
					holder.afternoon = (TextView) convertView
							.findViewById(R.id.tv_afternoon);
					holder.evening = (TextView) convertView.findViewById(R.id.tv_evening);
					holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
				} else if (type.equals("renyuan")) {
					convertView = inflater.inflate(R.layout.item_service_renyuan, null);
					holder.title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
					holder.obligation = (TextView) convertView
							.findViewById(R.id.tv_obligation);
					
					holder.icon = (ImageView) convertView.findViewById(R.id.ic_img);
				} else if (type.equals("qita")) {
					convertView = inflater.inflate(R.layout.item_service_qita, null);
					holder.title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
					holder.address = (TextView) convertView
							.findViewById(R.id.tv_address);
					holder.mkey = (TextView) convertView.findViewById(R.id.tv_mkey);
					
					holder.icon = (ImageView) convertView.findViewById(R.id.ic_img);
				}
				// Storing the holder lets later calls skip findViewById for recycled rows.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			
			if (type.equals("waimai")) {
				// Copied into a final local so the click listener below captures this row's
				// number.
				phone = items.get(position).get("phone").toString();
				holder.title.setText(items.get(position).get("title")
						.toString() + "食堂");
				holder.name.setText("负责人："
						+ items.get(position).get("name").toString());
				holder.phone.setText(phone);
				holder.icon.setImageResource(icons[0]);
				// A new listener is set on every bind, so a recycled row calls the number of its
				// current position, not its previous one.
				holder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callPhone(phone);
					}
				});
			} else if (type.equals("xiyu")) {
				// Rows of this type get no icon or click handler; the phone value is shown only as
				// text.
				holder.title.setText(items.get(position).get("title")
						.toString() + "洗浴楼");
				String tempString = items.get(position).get("morning")
						.toString();
				// Visibility is set in both branches because a recycled row may arrive with this
				// view hidden by an earlier entry.
				if (!TextUtils.isEmpty(tempString)) {
					holder.morning.setText("上午营业时间：" + tempString);
					holder.morning.setVisibility(View.VISIBLE);
				} else {
					holder.morning.setVisibility(View.GONE);
				}

				tempString = items.get(position).get("noon").toString();
				if (!TextUtils.isEmpty(tempString)) {
					holder.noon.setText("中午营业时间：" + tempString);
					holder.noon.setVisibility(View.VISIBLE);
				} else {
					holder.noon.setVisibility(View.GONE);
				}

				tempString = items.get(position).get("afternoon").toString();
				// The entry with this title shows its afternoon text without the label prefix. For
				// it the result is the raw two-season string, while other entries get the prefix
				// plus a range such as 16:30-21:30.
				if ((items.get(position).get("title").toString()).equals("公寓")) {
					if (!TextUtils.isEmpty(tempString)) {
						holder.afternoon.setText(tempString);
						holder.afternoon.setVisibility(View.VISIBLE);
					} else {
						holder.afternoon.setVisibility(View.GONE);
					}

				} else {
					if (!TextUtils.isEmpty(tempString)) {
						holder.afternoon.setText("下午营业时间：" + tempString);
						holder.afternoon.setVisibility(View.VISIBLE);
					} else {
						holder.afternoon.setVisibility(View.GONE);
					}

				}

				tempString = items.get(position).get("evening").toString();
				if (!TextUtils.isEmpty(tempString)) {
					holder.evening.setText("晚上营业时间：" + tempString);
					holder.evening.setVisibility(View.VISIBLE);
				} else {
					holder.evening.setVisibility(View.GONE);
				}

				tempString = items.get(position).get("phone").toString();
				if (!TextUtils.isEmpty(tempString)) {
					// Tab padding spaces the number away from its label; the line is hidden when
					// the entry has no phone.
					holder.phone.setText("内线：\t\t\t\t\t\t\t" + tempString);
					holder.phone.setVisibility(View.VISIBLE);
				} else {
					holder.phone.setVisibility(View.GONE);
				}
			} else if (type.equals("renyuan")) {
				phone = items.get(position).get("phone").toString();
				holder.title.setText(items.get(position).get("title")
						.toString());
				holder.name.setText(items.get(position).get("name").toString());
				holder.phone.setText(phone);
				String tempString = items.get(position).get("obligation")
						.toString();
				// An empty obligation hides the view, as for the first renyuan entry; the visible
				// branch restores it on recycled rows.
				if (!TextUtils.isEmpty(tempString)) {
					holder.obligation.setText(tempString);
					holder.obligation.setVisibility(View.VISIBLE);
				} else {
					holder.obligation.setVisibility(View.GONE);
				}
				
				holder.icon.setImageResource(icons[0]);
				holder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callPhone(phone);
					}
				});
				
			} else if (type.equals("qita")) {
				// Each field gets a fixed label prefix, and none is hidden, since qita entries
				// always fill all four keys.
				holder.title.setText("厂区：" + items.get(position).get("title").toString());
				holder.address.setText("位置：" + items.get(position).get("address").toString());
				holder.mkey.setText("钥匙存放地点：" + items.get(position).get("mkey").toString());
				phone = items.get(position).get("phone").toString();
				holder.phone.setText("电话：" + phone);
				
				holder.icon.setImageResource(icons[0]);
				holder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callPhone(phone);
					}
				});
				
			}

			// Returns the inflated or recycled row, now bound to the data at position.
			return convertView;
		}

	}
}
