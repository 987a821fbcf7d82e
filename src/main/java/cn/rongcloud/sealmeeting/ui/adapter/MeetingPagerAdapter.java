/*
 * Backs a ViewPager2 with a list of Fragment pages, where each page is the stored fragment
 * instance rather than a newly built one. Pages are added at the end and removed from the end or
 * at an index. Each add or successful remove refreshes the adapter, reports the new count to the
 * optional OnPageSizeChangeCallBack and caches it through CacheManager. Item ids come from each
 * fragment's hashCode, and containsItem checks the same ids, so the adapter can tell which pages
 * still exist after a change.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.rongcloud.common.manager.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class MeetingPagerAdapter extends FragmentStateAdapter {

  private final List<Fragment> fragments = new ArrayList<>();
  private OnPageSizeChangeCallBack onPageSizeChangeCallBack;

  public MeetingPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
    super(fragmentActivity);
  }

  public MeetingPagerAdapter(@NonNull Fragment fragment) {
    super(fragment);
  }

  public MeetingPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
    super(fragmentManager, lifecycle);
  }

  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
    notifyDataSetChanged();
    if (onPageSizeChangeCallBack != null) {
      onPageSizeChangeCallBack.onPageChange(getItemCount());
    }
    CacheManager.getInstance().cacheMeetingViewPagerCount((long) getItemCount());
  }

  @NonNull
  @Override
  public Fragment createFragment(int position) {
    // Returns the instance already in the list, so the same fragment object serves the page each
    // time it is requested.
    return fragments.get(position);
  }

  @Override
  public int getItemCount() {
    return fragments.size();
  }

  @Override
  public long getItemId(int position) {
    return fragments.get(position).hashCode();
  }

  @Override
  public boolean containsItem(long itemId) {
    for (Fragment frag : fragments) {
      if (frag.hashCode() == itemId) {
        return true;
      }
    }
    return false;
  }

  public Fragment getLastFragment() {
    // Expects a non-empty list, because the index is the size minus one.
    return fragments.get(fragments.size() - 1);
  }

  public List<Fragment> getFragments() {
    return fragments;
  }

  /**
   * Runs no fragment transaction; dropping the fragment from the list and refreshing lets
   * FragmentStateAdapter, through containsItem, remove the page's fragment. The count is reported
   * and cached even when the list was already empty.
   */
  public void removeFragment() {
    if (fragments.size() > 0) {
      for (Fragment frag : fragments) {
        if (frag == fragments.get(fragments.size() - 1)) {
          fragments.remove(frag);
          notifyDataSetChanged();
          break;
        }
      }
    }
    if (onPageSizeChangeCallBack != null) {
      onPageSizeChangeCallBack.onPageChange(getItemCount());
    }
    CacheManager.getInstance().cacheMeetingViewPagerCount((long) getItemCount());
  }

  public void setOnPageSizeChangeCallBack(OnPageSizeChangeCallBack onPageSizeChangeCallBack) {
    this.onPageSizeChangeCallBack = onPageSizeChangeCallBack;
  }

  public void removeFragment(int index) {
    if (fragments.size() > 0) {
      // An index at or past the end returns with no refresh, no callback and no cache update.
      if (fragments.size() <= index) {
        return;
      }
      Fragment itemFragment = fragments.get(index);
      for (Fragment frag : fragments) {
        if (frag == itemFragment) {
          fragments.remove(frag);
          notifyDataSetChanged();
          break;
        }
      }
      if (onPageSizeChangeCallBack != null) {
        onPageSizeChangeCallBack.onPageChange(getItemCount());
      }
      CacheManager.getInstance().cacheMeetingViewPagerCount((long) getItemCount());
    }
  }

  public interface OnPageSizeChangeCallBack{
    void onPageChange(int count);
  }
}
