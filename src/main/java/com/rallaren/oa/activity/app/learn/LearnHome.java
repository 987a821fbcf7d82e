/*
 * Shows a fixed four-row menu for the learning section and opens the screen for the tapped row.
 * initMenus builds the rows in a set order and attaches the adapter, and MenuItemClickListener
 * depends on that same order. Rows 0 and 1 open native screens, while rows 2 and 3 open MyWebView
 * with a title and a page URL built from the stored username and the current language code.
 */
package com.rallaren.oa.activity.app.learn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.MenuBean;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 在线学习
 */
public class LearnHome extends MyBaseActivity 
{

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;
	@ViewInject(id = R.id.lv_content)
	ListView listView;

	private MenuAdapter adapter;

	// 主页菜单数据
	private List<MenuBean> menus = new ArrayList<MenuBean> ();

	// 临时保存信息
	private SharedPreferences preferences;

	private static final String TAG6 = "LearnHome";

	/**
	 * 初始化菜单
	 */
	private void initMenus()
	{
		// The click listener reads "username" from these preferences and puts it into the web page
		// URLs.
		preferences = getSharedPreferences ("config", MODE_PRIVATE);

		// The order of these adds fixes the row positions that MenuItemClickListener switches on;
		// reordering them means changing that switch as well.
		MenuBean menuBean = new MenuBean ();
		menuBean.setMenuIcon (R.drawable.learn_menu1);
		menuBean.setMenuName (getString (R.string.my_learn_title));
		menus.add (menuBean);

		menuBean = new MenuBean ();
		menuBean.setMenuIcon (R.drawable.learn_menu2);
		menuBean.setMenuName (getString (R.string.learn_history_title));
		menus.add (menuBean);

		menuBean = new MenuBean ();
		menuBean.setMenuIcon (R.drawable.learn_menu3);
		menuBean.setMenuName (getString (R.string.my_exam_title));
		menus.add (menuBean);

		menuBean = new MenuBean ();
		menuBean.setMenuIcon (R.drawable.learn_menu4);
		menuBean.setMenuName (getString (R.string.exam_grade_title));
		menus.add (menuBean);

		// The adapter keeps a reference to this same menus list.
		adapter = new MenuAdapter (this, menus);
		listView.setAdapter (adapter);
	}

	/**
	 * 初始化界面
	 */
	private void initViews ()
	{
		titleView.setAppTitle (R.string.yy_zxxx);
		titleView.initViewsVisible (true, true, false, false);

		listView.setOnItemClickListener (new MenuItemClickListener ());
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_learn_home);
		LogUtils.debugWithTag (TAG6, "onCreate");

		// initMenus runs first so the list already has its adapter; initViews only sets the title
		// and the row click listener.
		initMenus ();
		initViews ();
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy ();
		LogUtils.debugWithTag (TAG6, "onDestroy");
	}

	// 设置适配器
	class MenuAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<MenuBean> menus;

		public MenuAdapter (Context context, List<MenuBean> menus)
		{
			this.inflater = LayoutInflater.from (context);
			this.menus = menus;
		}

		@Override
		public int getCount ()
		{
			return menus.size ();
		}

		@Override
		public Object getItem (int position)
		{
			return menus.get (position);
		}

		@Override
		public long getItemId (int position)
		{
			return position;
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			// A new holder is made on every call, but a recycled view replaces it with the cached
			// holder from its tag.
			ViewHolder holder = new ViewHolder ();
			if (null == convertView)
			{
				convertView = inflater.inflate (R.layout.item_public_image_text, null);
				holder.icon = (ImageView) convertView.findViewById (R.id.icon_iv);
				holder.text = (TextView) convertView.findViewById (R.id.text_show);
				convertView.setTag (holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag ();
			}

			// Icon and text are set on every call, because a recycled row still shows the previous
			// entry's values.
			MenuBean menuBean = menus.get (position);
			holder.icon.setImageResource (menuBean.getMenuIcon ());
			holder.text.setText (menuBean.getMenuName ());
			return convertView;
		}

		class ViewHolder
		{
			ImageView icon;
			TextView text;
		}
	}

	private class MenuItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent ();
			// Positions follow the order built in initMenus; a position outside 0 to 3 leaves the
			// intent without a target class when startActivity is called.
			switch (position)
			{
				case 0:
					intent.setClass (LearnHome.this, MyLearn.class);
				break;
				case 1:
					intent.setClass (LearnHome.this, LearnHistoryList.class);
				break;
				case 2:
					intent.setClass (LearnHome.this, MyWebView.class);
					intent.putExtra ("webview_title", getString (R.string.my_exam_title));
					// If no username is stored, the fnumber parameter is left empty.
					String use = preferences.getString ("username", "");
					intent.putExtra ("webview_url", "http://203.0.113.10:8098/Learning/exam/myExamListWeb.jsp?fnumber=" + use + "&la=" + LocaleUtils.getLanguageCode ());
				break;
				case 3:
					intent.setClass (LearnHome.this, MyWebView.class);
					intent.putExtra ("webview_title", getString (R.string.exam_grade_title));
					// Reuses the local variable declared in case 2, since all cases share one
					// switch scope.
					use = preferences.getString ("username", "");
					intent.putExtra ("webview_url", "http://203.0.113.10:8098/Learning/quesManager/queryMyScoresWeb.jsp?fnumber=" + use + "&la="+ LocaleUtils.getLanguageCode ());
				break;
			}

			startActivity (intent);
		}
	}
}
