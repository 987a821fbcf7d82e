/*
 * Backs a ViewPager with a list of Fragment pages, where pages are added at the end and removed
 * either from the end or at an index. After each add or successful remove the adapter refreshes,
 * reports the new page count to the optional OnPageSizeChangeCallBack and stores that count with
 * CacheManager. Pages are identified by the fragment's hashCode, and every page is reported as
 * moved, so a refresh rebuilds the page set from the list.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.common.manager.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class MeetingFragmentPagerAdapter extends FragmentPagerAdapter {

  /**
   * Page order equals list order; getFragments hands out this same list, and changes made through
   * it skip the refresh, the callback and the cached count.
   */
  private final List<Fragment> fragments;
  private FragmentManager fragmentManager;
  private OnPageSizeChangeCallBack onPageSizeChangeCallBack;

  public MeetingFragmentPagerAdapter(@NonNull FragmentManager fm) {
    super(fm);
    this.fragmentManager = fm;
    fragments = new ArrayList<>();
  }

  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
    fragmentManager.beginTransaction().commitAllowingStateLoss();
    notifyDataSetChanged();
    if (onPageSizeChangeCallBack != null) {
      onPageSizeChangeCallBack.onPageChange(getCount());
    }
    CacheManager.getInstance().cacheMeetingViewPagerCount((long) getCount());
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  public List<Fragment> getFragments() {
    return fragments;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  public int getItemCount() {
    return getCount();
  }

  @Override
  public long getItemId(int position) {
    // FragmentPagerAdapter names each page's fragment from this id, so the id follows the fragment
    // object rather than its position.
    return fragments.get(position).hashCode();
  }

  /**
   * 获取最新一个
   */
  public Fragment getLastFragment() {
    // Needs at least one fragment, because the index is the size minus one.
    return fragments.get(fragments.size() - 1);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Returning POSITION_NONE reports every page as no longer in place, so notifyDataSetChanged
    // rebuilds all pages rather than keeping old positions.
    return POSITION_NONE;
  }


  /**
   * Removes the last page. The remove transaction is executed at once, before the list changes, so
   * the fragment has left the FragmentManager by the time the pager refreshes. The count is
   * reported and cached even when the list was already empty.
   */
  public void removeFragment() {
    if (fragments.size() > 0) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      for (Fragment frag : fragments) {
        if (frag == fragments.get(fragments.size() - 1)) {
          ft.remove(frag);
          ft.commitAllowingStateLoss();
          fragmentManager.executePendingTransactions();
          fragments.remove(frag);
          notifyDataSetChanged();
          break;
        }
      }
    }
    if (onPageSizeChangeCallBack != null) {
      onPageSizeChangeCallBack.onPageChange(getCount());
    }
    CacheManager.getInstance().cacheMeetingViewPagerCount((long) getCount());
  }

  public void setOnPageSizeChangeCallBack(OnPageSizeChangeCallBack onPageSizeChangeCallBack) {
    this.onPageSizeChangeCallBack = onPageSizeChangeCallBack;
  }

  public void removeFragment(int index) {
    if (fragments.size() > 0) {
      // An index at or past the end does nothing, not even the callback or the cache update; for
      // example index 3 with three pages returns here.
      if (fragments.size() <= index) {
        return;
      }
      FragmentTransaction ft = fragmentManager.beginTransaction();
      Fragment itemFragment = fragments.get(index);
      for (Fragment frag : fragments) {
        if (frag == itemFragment) {
          ft.remove(frag);
          ft.commitAllowingStateLoss();
          // As in removeFragment(), the fragment is detached through the FragmentManager first,
          // then dropped from the list before the refresh.
          fragmentManager.executePendingTransactions();
          fragments.remove(frag);
          notifyDataSetChanged();
          break;
        }
      }
      if (onPageSizeChangeCallBack != null) {
        onPageSizeChangeCallBack.onPageChange(getCount());
      }
      CacheManager.getInstance().cacheMeetingViewPagerCount((long) getCount());
    }
  }

  public interface OnPageSizeChangeCallBack {
    void onPageChange(int count);
  }
}
