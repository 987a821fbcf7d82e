/*
 * Each method forwards its flag unchanged to the fragment's own setter. Being package-private,
 * they can be called only from this package.
 */
package com.rallaren.oa.chat.expression;

import android.app.Fragment;

/**
 * Switches a page fragment's menu and visibility hint for FragmentStatePagerAdapter.
 */
class FragmentHelper
{
	static void setMenuVisibility(Fragment fragment, boolean visible)
	{
		fragment.setMenuVisibility(visible);
	}
	
	static void setUserVisibleHint(Fragment fragment, boolean visible)
	{
		fragment.setUserVisibleHint(visible);
	}
}
