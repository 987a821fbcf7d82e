/*
 * Shows a grid of nine enterprise-culture entries and opens the page behind the tapped one.
 * onCreate reads the stored "username" from the "config" preferences into a base URL, MyAdapter
 * draws each cell from two parallel arrays, and MyOnItemClickListener turns the tapped position
 * into an Intent, mostly for MyWebView with a title and URL extra. Grid positions, array indexes
 * and switch cases must stay in the same order.
 */
package com.rallaren.oa.activity.app.culture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

public class CultureHome extends MyBaseActivity implements ViewPager.OnPageChangeListener  {

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	@ViewInject(id = R.id.app_gv)
	GridView appGv;

	private SharedPreferences sp;
	private String menuUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_culture_home);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("企业文化");
		// A missing "username" yields an empty string, so the base URL then carries an empty
		// fnumber value.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		
		// Built once per activity instance; each click appends a section code after "bankuan=".
		// For example, position 3 yields this base URL followed by "dxsj". A username changed
		// later is not picked up until onCreate runs again.
		menuUrl = "http://oa.portal.example/enterculture/CultureBq.jsp?fnumber="+sp.getString("username", "")+"&bankuan=";

		appGv.setAdapter(new MyAdapter(CultureHome.this));
		appGv.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * Cell content comes from icons and names at the same index; getCount uses names.length, so
	 * icons needs at least as many entries or icons[position] throws.
	 */
	public class MyAdapter extends BaseAdapter {
		private int[] icons = { R.drawable.icon_app_dszjh,
				R.drawable.icon_app_jtjj, R.drawable.icon_app_jtln,
				R.drawable.icon_app_dxsj, R.drawable.icon_app_gayg,
				R.drawable.icon_app_jyrb, R.drawable.icon_app_gzzz,
				R.drawable.icon_app_qywhjc, R.drawable.icon_app_hwtj};
		private String[] names = { "董事长讲话精选", "集团简介", "集团理念", "典型事迹", "关爱员工",
				"敬业人报", "规章制度", "企业文化教材", "好文推荐"};
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than data; the click listener works only from the
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh activity_app_item view; passing a null parent means the
			// item's root layout params are not applied against the grid.
			View view = inflater.inflate(R.layout.activity_app_item, null);
			ImageView index_item_img = (ImageView) view.findViewById(R.id.app_item_img);
			TextView index_item_text = (TextView) view.findViewById(R.id.app_item_text);

			index_item_img.setImageResource(icons[position]);
			index_item_text.setText(names[position]);

			return view;
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Case numbers follow the order of names; reordering either array without this switch
			// opens the wrong page.
			switch (position) {
			case 0:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "董事长讲话精选");
				intent.putExtra("webview_url", menuUrl+"dszjhjx");
				break;
			case 1:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "集团简介");
				intent.putExtra("webview_url", menuUrl+"jtjj");
				break;
			case 2:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "集团理念");
				intent.putExtra("webview_url", menuUrl+"jtln");
				break;
			case 3:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "典型事迹");
				intent.putExtra("webview_url", menuUrl+"dxsj");
				break;
			case 4:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "关爱员工");
				intent.putExtra("webview_url", menuUrl+"gayg");
				break;
			case 5:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "敬业人报");
				// Unlike the other web entries, this one uses its own page with no bankuan
				// parameter and reads the username at click time.
				intent.putExtra("webview_url", "http://oa.portal.example/jyrb/JyrbBq.jsp?fnumber="+sp.getString("username", ""));
				break;
			case 6:
				// Opens a native list screen with no extras instead of a web page.
				intent.setClass(CultureHome.this, RulesRegulationsList.class);
				break;
			case 7:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "企业文化教材");
				intent.putExtra("webview_url", menuUrl+"qywhjc");
				break;
			case 8:
				intent.setClass(CultureHome.this, MyWebView.class);
				intent.putExtra("webview_title", "好文推荐");
				intent.putExtra("webview_url", menuUrl+"hwtj");
				break;
			default:
				break;
			}
			startActivity(intent);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {}

}
