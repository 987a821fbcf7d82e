/*
 * Builds the app hub screen: a titled grid of application tiles, a search box and an
 * advanced-search link. Tapping a tile starts the screen chosen by the tile's position. Some tiles
 * pass the tile's label as "app", plus a marker extra such as "sign", "scan" or "mflag" for the
 * target screen. Submitting a non-empty query hides the keyboard and opens the search results
 * screen with the keyword and the origin "AppActivity". The link opens the search condition screen
 * through onClick.
 */
package com.rallaren.oa.activity.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.amap.location.demo.Hight_Accuracy_Activity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.activity.app.culture.CultureHome;
import com.rallaren.oa.activity.app.search.SearchConditionActivity;
import com.rallaren.oa.activity.app.search.SearchResultActivity;
import com.rallaren.oa.activity.app.workworld.WorkWorldHome;
import com.rallaren.oa.adapter.AppAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.activity.FileHelperActivity;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.view.DefaultTitleView;
import com.zijunlin.Zxing.Demo.CaptureActivity;

public class AppActivity extends MyBaseActivity implements OnPageChangeListener, OnClickListener, OnQueryTextListener {
	private GridView app_gv;
	private SearchView etSearch;
	private TextView tvSearchAdvanced;
	private DefaultTitleView vTitleBar;
	private SharedPreferences sp;
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_app);
		LogUtil.d("AppActivity", "onCreate");
		LogUtil.d("AppActivity.java", toString());

		// 共享参数
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		//高级搜索
		tvSearchAdvanced= (TextView) findViewById(R.id.tv_search_advanced);
		// 搜索
		etSearch= (SearchView) findViewById(R.id.et_search);
		// Only submission is acted on; text changes return false, so the SearchView keeps its
		// default behaviour while the user types.
		etSearch.setOnQueryTextListener(this);
		

		app_gv = (GridView) findViewById(R.id.app_gv);
		vTitleBar= (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(false, true, false, false);
		vTitleBar.setAppTitle("应用");
		
		//高级搜索跳转
		tvSearchAdvanced.setOnClickListener(this);
		
		// The switch below picks a destination by grid index alone, so it has to follow the order
		// in which this adapter lists its tiles.
		app_gv.setAdapter(new AppAdapter(this));
		app_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions outside 0 to 9 match no case, so a tap there starts nothing.
				switch (position) {
				case 0:
					// The label is read from the tapped cell's text view, so the "app" extra
					// carries the text exactly as it is displayed.
					TextView app_item_text0 = (TextView) view.findViewById(R.id.app_item_text);
					String ydqd = app_item_text0.getText().toString();
					
					Intent intent0 = new Intent(AppActivity.this.getApplicationContext(), Hight_Accuracy_Activity.class);
					intent0.putExtra("app", ydqd);
					intent0.putExtra("sign", "ydqd");
					
					LogUtil.d("ydqd 也就是第1个应用模块的名字：",ydqd);
					AppActivity.this.startActivity(intent0);
					break;
					
				case 1:
					TextView app_item_text1 = (TextView) view.findViewById(R.id.app_item_text);
					String kqgl = app_item_text1.getText().toString();

					Intent intent1 = new Intent(AppActivity.this.getApplicationContext(), AttendanceManagementActivity.class);
					intent1.putExtra("app", kqgl);
					
					LogUtil.d("kqgl 也就是第2个应用模块的名字：", kqgl);
					AppActivity.this.startActivity(intent1);
					break;
					
				case 2:
					TextView app_item_text2 = (TextView) view.findViewById(R.id.app_item_text);
					String hyqd = app_item_text2.getText().toString();

					// Positions 2 and 9 both open the capture screen; only the "scan" extra
					// ("hyqd" or "sbdj") and the label tell the two apart.
					Intent intent2 = new Intent(AppActivity.this.getApplicationContext(), CaptureActivity.class);
					intent2.putExtra("app", hyqd);
					intent2.putExtra("scan", "hyqd");
					
					LogUtil.d("hyqd 也就是第3个应用模块的名字：", hyqd);
					AppActivity.this.startActivity(intent2);
					break;
					
				case 3:
					TextView app_item_text3 = (TextView) view.findViewById(R.id.app_item_text);
					String jtbb = app_item_text3.getText().toString();
					
					Intent intent3 = new Intent(AppActivity.this.getApplicationContext(), FormsActivity.class);
					intent3.putExtra("app", jtbb);
					intent3.putExtra("mflag", "0");
					
					LogUtil.d("jtbb 也就是第4个应用模块的名字：",jtbb);
					AppActivity.this.startActivity(intent3);
					break;
					
				case 4:
					TextView app_item_text4 = (TextView) view.findViewById(R.id.app_item_text);
					String ygfw = app_item_text4.getText().toString();
					
					Intent intent5 = new Intent(AppActivity.this.getApplicationContext(), StaffServiceActivity.class);
					intent5.putExtra("app", ygfw);
					intent5.putExtra("scan","ygfw");
					
					LogUtil.d("scan 也就是第6个应用模块的名字：", ygfw);
					AppActivity.this.startActivity(intent5);
					break;
					
				case 5:
					// Positions 5, 6 and 8 start their screens with no extras, and position 7
					// passes only a fixed page title.
					Intent i_xtlc = new Intent(AppActivity.this.getApplicationContext(), CollaborativeProcessList.class);
					AppActivity.this.startActivity(i_xtlc);
					break;
					
				case 6:
					Intent i_wjzs = new Intent(AppActivity.this.getApplicationContext(), FileHelperActivity.class);
					AppActivity.this.startActivity(i_wjzs);
					break;
					
				case 7:
					Intent intent7 = new Intent(AppActivity.this.getApplicationContext(), CultureHome.class);
					intent7.putExtra("webview_title","企业文化");
					AppActivity.this.startActivity(intent7);
					break;
					
				case 8:
					Intent i_gzq = new Intent(AppActivity.this.getApplicationContext(), WorkWorldHome.class);
					AppActivity.this.startActivity(i_gzq);
					break;
				case 9:
					TextView app_item_text = (TextView) view.findViewById(R.id.app_item_text);
					String sbdj = app_item_text.getText().toString();
					Intent intent4 = new Intent(AppActivity.this.getApplicationContext(), CaptureActivity.class);
					intent4.putExtra("app", sbdj);
					intent4.putExtra("scan","sbdj");
					AppActivity.this.startActivity(intent4);
					break;
				}
			}
		});
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to the SearchView's default handling, so results are not
		// updated live.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty submission starts nothing, and the method still returns true.
		if (query.length() > 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);						
			// The results screen only opens when the input method service is available; otherwise
			// this branch just clears the search focus.
			if (imm != null) {
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				// 跳转至搜索结果页
				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("jumpFlag", "AppActivity");
				intent.putExtra("keyword", query);
				startActivity(intent);				
			}
			// 消除searchView的焦点
			etSearch.clearFocus();
		}
		// Returning true marks the submission as handled, so the SearchView runs no default action
		// of its own.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// Only the advanced-search text view registers this listener, so every other id falls to
		// the empty default.
		switch (v.getId()) {
		case R.id.tv_search_advanced:// 高级搜索
			Intent intent = new Intent(this, SearchConditionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
