/*
 * Serves a fixed number of pages, each an EmotionFragment built from its index. The base adapter
 * handles adding, state saving and removal, and this subclass also records live page instances in
 * a sparse map keyed by position.
 */
package com.rallaren.oa.chat.expression;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 *表情适配器
 */

public class EmotionAdapter extends FragmentStatePagerAdapter
{
	private SparseArray<Fragment> fragments2 = new SparseArray<>();
	private int count;
	
	public EmotionAdapter(FragmentManager fm, int count)
	{
		super(fm);
		this.count = count;
	}
	
	@Override
	public Fragment getItem(int i)
	{
		EmotionFragment fragment = EmotionFragment.newInstance(i);
		// Replaces any earlier entry for the same index, so the map holds at most one fragment per
		// page.
		fragments2.put(i, fragment);
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the entry before the base class saves the fragment's state and removes it.
		if (fragments2.indexOfKey(position) >= 0)
		{
			fragments2.remove(position);
		}
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount()
	{
		return count;
	}
}
