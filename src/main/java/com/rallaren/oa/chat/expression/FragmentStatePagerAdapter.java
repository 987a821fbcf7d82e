/*
 * Lets a ViewPager show android.app fragments, keeping state only for pages that have been
 * removed. instantiateItem and destroyItem queue adds and removes on one shared transaction, which
 * finishUpdate commits and runs, so each pager update must end with finishUpdate. A destroyed
 * page's instance state goes into a position-indexed list and is restored when that position is
 * built again. saveState and restoreState carry that list under "states" and each live fragment
 * under an "f<index>" key. setPrimaryItem marks only the current page as menu-visible and
 * user-visible.
 */
package com.rallaren.oa.chat.expression;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 实现PagerAdapter，使用Fragment管理每个page。
 *
 */

public abstract class FragmentStatePagerAdapter extends PagerAdapter
{
	
	private static final String TAG = "FragmentStatePagerAdapter";
	private static final boolean DEBUG = false;
	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction = null;
	/**
	 * Indexed by page position, padded with null where no state was saved.
	 */
	private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
	/**
	 * Live fragment per position, set to null once the page is destroyed.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment currentPrimaryItem = null;
	
	public FragmentStatePagerAdapter(FragmentManager fm)
	{
		fragmentManager = fm;
	}
	
	/**
	 * 返回指定位置对应的Fragment.
	 *
	 * @param position 相应的Fragment的位置.
	 * @return 该位置的Fragment.
	 */
	public abstract Fragment getItem(int position);
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment) object;
		if (currentTransaction == null)
		{
			currentTransaction = fragmentManager.beginTransaction();
		}
		// Pads the list so set(position) cannot go out of range, e.g. size 2 and position 4 adds
		// three nulls.
		while (savedStates.size() <= position)
		{
			savedStates.add(null);
		}
		savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
		// The object came from instantiateItem, so this list already reaches this position.
		fragments.set(position, null);
		currentTransaction.remove(fragment);
	}
	
	@Override
	public void startUpdate(ViewGroup container)
	{
	}
	
	@Override
	public void finishUpdate(ViewGroup container)
	{
		if (currentTransaction != null)
		{
			// Allows the commit even after the host saved its state. The pending transactions then
			// run at once so the fragment views exist when the pager calls isViewFromObject.
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Reuses a fragment that is still attached, for example one restored from saved state,
		// instead of adding a duplicate.
		if (fragments.size() > position)
		{
			Fragment fragment = fragments.get(position);
			if (fragment != null)
			{
				return fragment;
			}
		}
		
		if (currentTransaction == null)
		{
			currentTransaction = fragmentManager.beginTransaction();
		}
		
		Fragment fragment = getItem(position);
		if (savedStates.size() > position)
		{
			Fragment.SavedState savedState = savedStates.get(position);
			if (savedState != null)
			{
				// Applies the state saved when this position was last destroyed.
				fragment.setInitialSavedState(savedState);
			}
		}
		while (fragments.size() <= position)
		{
			fragments.add(null);
		}
		// New pages start hidden, and setPrimaryItem turns on only the current one.
		FragmentHelper.setMenuVisibility(fragment, false);
		FragmentHelper.setUserVisibleHint(fragment, false);
		fragments.set(position, fragment);
		currentTransaction.add(container.getId(), fragment);
		return fragment;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return ((Fragment) object).getView() == view;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		if (state != null)
		{
			Bundle bundle = (Bundle) state;
			bundle.setClassLoader(loader);
			Parcelable[] parcelables = bundle.getParcelableArray("states");
			savedStates.clear();
			fragments.clear();
			if (parcelables != null)
			{
				for (int i = 0; i < parcelables.length; i++)
				{
					savedStates.add((Fragment.SavedState) parcelables[i]);
				}
			}
			Iterator<String> iterator = bundle.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				// Skips keys without the fragment prefix, such as "states", while "f3" maps to
				// index 3.
				if (!key.startsWith("f"))
				{
					continue;
				}
				int index = Integer.parseInt(key.substring(1));
				Fragment f = fragmentManager.getFragment(bundle, key);
				if (f != null)
				{
					while (fragments.size() <= index)
					{
						fragments.add(null);
					}
					FragmentHelper.setMenuVisibility(f, false);
					fragments.set(index, f);
				}
				else
				{
					LogUtil.i(TAG, "Bad fragment at key " + key);
				}
			}
			
			
		}
	}
	
	
	@Override
	public Parcelable saveState()
	{
		Bundle state = null;
		// Returns null if nothing was saved and no fragment is live.
		if (savedStates.size() > 0)
		{
			state = new Bundle();
			Fragment.SavedState[] fss = new Fragment.SavedState[savedStates
					.size()];
			savedStates.toArray(fss);
			state.putParcelableArray("states", fss);
		}
		
		for (int i = 0; i < fragments.size(); i++)
		{
			Fragment f = fragments.get(i);
			if (f != null)
			{
				if (state == null)
				{
					state = new Bundle();
				}
				// The key format must match the prefix parsing in restoreState.
				String key = "f" + i;
				fragmentManager.putFragment(state, key, f);
				
			}
		}
		
		return state;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment) object;
		// Acts only when the primary page changes, hiding the old one before showing the new one.
		if (fragment != currentPrimaryItem)
		{
			if (currentPrimaryItem != null)
			{
				FragmentHelper.setMenuVisibility(currentPrimaryItem, false);
				FragmentHelper.setUserVisibleHint(currentPrimaryItem, false);
			}
			if (fragment != null)
			{
				FragmentHelper.setMenuVisibility(fragment, true);
				FragmentHelper.setUserVisibleHint(fragment, true);
			}
			currentPrimaryItem = fragment;
		}
	}
	
}
