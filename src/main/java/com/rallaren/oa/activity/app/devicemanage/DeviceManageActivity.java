/*
 * Shows a two-column grid of two fixed device entries and sends a tap on either one to another
 * screen. onCreate loads the "config" preferences before building the list, so preferences is set
 * before any tap can read it. The inner adapter binds each AppBean's icon and name and passes
 * root-layout taps to the activity through OnItemActionListener. onItemClick then picks the target
 * by the entry's yyid: one opens MyWebView with a URL carrying the stored username and language
 * code, the other opens CaptureActivity.
 */
package com.rallaren.oa.activity.app.devicemanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.CustomItemAnimator;
import com.rallaren.oa.view.DefaultTitleView;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class DeviceManageActivity extends MyBaseActivity implements OnItemActionListener {
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	private static final String TAG = "DeviceManageActivity";
	@ViewInject(id = R.id.staff_service_recycleview)
	RecyclerView recyclerView;
	AppAdapter adapter;
	ArrayList<AppBean> appList = new ArrayList<>();
	private SharedPreferences preferences;

	private void initView() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.sbgl);
		 // Each AppBean takes an icon name, the yyid that onItemClick matches on, and the shown
		 // label; the add order sets grid order, so index 0 is the sbgl_sbdj entry.
		 appList.add(new AppBean("ic_sbdj", "sbgl_sbdj", "设备点检"));
		 appList.add(new AppBean("ic_sbgl", "sbgl_sbgl", "设备管理"));
		// The adapter keeps this same list reference, so click positions index appList directly;
		// whiteText false keeps the layout's own text color.
		adapter = new AppAdapter(this, appList, false);
		// Two spans in vertical orientation (1 is StaggeredGridLayoutManager.VERTICAL), so the two
		// entries sit side by side in one row.
		StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 1);
		recyclerView.setLayoutManager(manager);
		RecyclerView.ItemAnimator animator = new CustomItemAnimator();
		animator.setChangeDuration(10000);
		recyclerView.setItemAnimator(animator);
		recyclerView.setAdapter(adapter);
		// Setting the listener after setAdapter still works, because it is only read when a bound
		// row is tapped.
		adapter.setItemClickListener(this);
	}
	public static void start(Activity aty) {
		Intent intent = new Intent(aty, DeviceManageActivity.class);
		aty.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_staffservice);
		LogUtils.debugWithTag(TAG, "onCreate");
		// The username read from here in onItemClick goes into the web view URL.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		initView();
	}
	
	@Override
	public void onItemClick(View view, int position) {
		// yyid, not position, decides the target, so reordering appList does not change where a
		// tap leads; a yyid matching neither branch does nothing.
		if (appList.get(position).getYyid().equals("sbgl_sbgl")) {
			Intent intent = new Intent(this, MyWebView.class);
			intent.putExtra("webview_title", getString(R.string.sbgl));
			// When no username is stored, fnumber is sent with an empty value.
			intent.putExtra("webview_url",  "http://eam.portal.example:7073/wap/index.aspx?fnumber="+preferences.getString("username", "")+"&la="+LocaleUtils.getLanguageCode());
			startActivity(intent);
		} else if (appList.get(position).getYyid().equals("sbgl_sbdj")) {
			// The label is read back from the tapped row's text view rather than from the bean and
			// is passed as "app", with "sbdj" as the "scan" extra.
			String appName = ((TextView) view.findViewById(R.id.app_item_text)).getText().toString();
			Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
			intent.putExtra("app", appName);
			intent.putExtra("scan","sbdj");
			startActivity(intent);

		}
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}
	
	@Override
	public void onItemButtonClick(View view, int position){
		
	}
	
	/**
	 * Binds AppBean items to item_staff_service rows with a single view type and turns a tap on a
	 * row's root layout into onItemClick with that row's bound position.
	 */
	private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ArrayList<AppBean> items;
		private Context context;
		private boolean whiteText;

		private OnItemActionListener itemClickListener;

		private int position;

		public ArrayList<AppBean> getItems() {
			return items;
		}

		public void setItems(ArrayList<AppBean> items) {
			this.items = items;
		}

		public AppAdapter(Context context, ArrayList<AppBean> items, boolean whiteText) {
			this.context = context;
			this.items = items;
			this.whiteText=whiteText;
		}

		public void setItemClickListener(OnItemActionListener listener) {
			this.itemClickListener = listener;
		}

		public class AppViewHolder extends RecyclerView.ViewHolder {

			public RelativeLayout rootLayout;
			public ImageView icon;
			public TextView name;

			public AppViewHolder(View view) {
				super(view);
				rootLayout = view.findViewById(R.id.rl_root);
				icon = (ImageView) view.findViewById(R.id.app_item_img);
				name = (TextView) view.findViewById(R.id.app_item_text);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			this.position = position;
			AppViewHolder viewHolder = (AppViewHolder) holder;
			// The click listener captures the position as bound and calls itemClickListener with
			// no null check, so setItemClickListener must be called before any tap.
			viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					itemClickListener.onItemClick(v, position);
				}
			});
			// The bean's icon name goes through FileUtils2.getDrawableId, and the returned id is
			// set as the image's background rather than its source.
			viewHolder.icon.setBackgroundResource(
					FileUtils2.getDrawableId(context, items.get(position).getAppIcon()));
			// White is applied only when whiteText is true; otherwise the color from the item
			// layout stays.
			if (whiteText) {
				viewHolder.name.setTextColor(android.graphics.Color.WHITE);
			}
			viewHolder.name.setText(items.get(position).getAppName());
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_service, parent, false);
			return new AppViewHolder(view);
		}

	}
}
