/*
 * Hosts the friend-selection screen. It inflates the layout and scales the custom view against a
 * 720x1280 reference. It then creates the presenter with that view and registers the presenter as
 * the view's listener, side-bar touch listener and text watcher.
 */
package com.rallaren.oa.chat.activity;

import android.os.Bundle;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.view.SelectFriendView;

import app.common.core.ui.presenter.SelectFriendPresenter;

public class SelectFriendActivity extends MyBaseActivity
{
	
	private SelectFriendPresenter presenter;
	private SelectFriendView selectFriendView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friend);
		selectFriendView = (SelectFriendView) findViewById(R.id.select_friend_view);
		// 以720x1280为基准计算缩放比例
		float min = Math.min(screenWidth / 720f, screenHeight / 1280f);
		// The smaller ratio keeps both dimensions within the screen, e.g. 1080x1920 gives min(1.5,
		// 1.5) = 1.5.
		selectFriendView.applyScale(min);
		// The presenter must exist before the three setters below, which all receive it.
		presenter = new SelectFriendPresenter(selectFriendView, this);
		selectFriendView.setListeners(presenter);
		selectFriendView.setSideBarTouchListener(presenter);
		selectFriendView.setTextWatcher(presenter);
	}
	
}
