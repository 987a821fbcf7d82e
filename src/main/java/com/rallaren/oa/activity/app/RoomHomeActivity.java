/*
 * Apartment management home screen: a title bar reading "公寓管理" over a grid whose items come from
 * RoomHomeAdapter. onCreate sets up the layout, and the grid's click listener picks the next
 * screen from the tapped position, so the meaning of each position depends on the adapter's item
 * order.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.RoomHomeAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.view.DefaultTitleView;

/**
 * 公寓管理首页
 */
public class RoomHomeActivity extends MyBaseActivity {

	private DefaultTitleView vTitleBar;
	private GridView gv_roomHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_roomhome);
		LogUtil.d("RoomHomeActivity", "onCreate");

		//初始化控件
		initView();
	}
	
	//初始化控件
	private void initView() {
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);//标题栏
		gv_roomHome = (GridView)findViewById(R.id.gv_roomHome);//图标

		//设置标题栏显示
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("公寓管理");
		//绑定适配器
		gv_roomHome.setAdapter(new RoomHomeAdapter(this));
		//GridView监听事件
		gv_roomHome.setOnItemClickListener(new RoomHomeOnItemClickListener());
	}
	
	/**
	 * GridView监听事件
	 */
	private class RoomHomeOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 opens MyRoomListActivity and 1 opens RoomListActivity. Positions 2 to 5
			// open RoomWebView with "click_roomflag" set to "1" through "4", that is, the position
			// minus one; for example, position 4 passes "3". Any other position does nothing.
			switch (position) {
			case 0 :
				//我的房间
				Intent intent0 = new Intent(RoomHomeActivity.this.getApplicationContext(),
							MyRoomListActivity.class);
				RoomHomeActivity.this.startActivity(intent0);
				break;
			case 1 :
				//房间列表
				Intent intent1 = new Intent(RoomHomeActivity.this.getApplicationContext(),
							RoomListActivity.class);
				RoomHomeActivity.this.startActivity(intent1);
				break;
				
			case 2 :
				Intent intent2 = new Intent(RoomHomeActivity.this.getApplicationContext(),
							RoomWebView.class);
				intent2.putExtra("click_roomflag", "1");
				RoomHomeActivity.this.startActivity(intent2);
				break;
			case 3 :
				Intent intent3 = new Intent(RoomHomeActivity.this.getApplicationContext(),
							RoomWebView.class);
				intent3.putExtra("click_roomflag", "2");
				RoomHomeActivity.this.startActivity(intent3);
				break;
			case 4 :
				Intent intent4 = new Intent(RoomHomeActivity.this.getApplicationContext(),
							RoomWebView.class);
				intent4.putExtra("click_roomflag", "3");
				RoomHomeActivity.this.startActivity(intent4);
				break;
			case 5 :
				Intent intent5 = new Intent(RoomHomeActivity.this.getApplicationContext(),
							RoomWebView.class);
				intent5.putExtra("click_roomflag", "4");
				RoomHomeActivity.this.startActivity(intent5);
				break;
			}
		}
	}
}
