/*
 * Builds one page of the emotion panel as a bare seven-column GridView, created in code without a
 * layout file.
 */
package com.rallaren.oa.chat.expression;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 表情页：EmotionAdapter 的一页，位置放在参数 "page" 里。
 */
public class EmotionFragment extends Fragment
{
	/**
	 * The page number goes into the arguments bundle rather than a field, so the framework
	 * restores it when the fragment is recreated.
	 */
	public static EmotionFragment newInstance(int page)
	{
		EmotionFragment fragment = new EmotionFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		GridView grid = new GridView(inflater.getContext());
		grid.setNumColumns(7);
		return grid;
	}
}
