/*
 * Keeps its own stack of fragment entries (fragment, container id and tag) beside a
 * FragmentManager. It shows the top entry by replacing whatever is in that entry's container.
 * push, insertAt and both pop methods first edit the stack and then commit a replace transaction
 * that allows state loss. After each such change they post a notification to the registered
 * back-stack listeners. add replaces a fragment without recording an entry, and push is the only
 * method that also uses the FragmentManager's own back stack.
 */
package cn.rongcloud.searchx;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

public class BackStackManager {
	/**
	 * Equality covers only containerViewId and tag, so two entries holding different Fragment
	 * instances count as equal when their container and tag match.
	 */
	private static class StackEntry {
		/** 当前FragmentManager托管的页面  */
		Fragment fragment;
		/** fragment添加到的容器ViewId */
		@IdRes
		int containerViewId;
		/** 当前页面添加到返回栈中时使用的tag */
		String tag;

		public StackEntry(Fragment fragment, int containerViewId, String tag) {
			// A null fragment, a container id of zero or less, or an empty tag is rejected, so
			// push and insertAt throw on such input.
			if (fragment == null || containerViewId <= 0 || TextUtils.isEmpty(tag)) {
				throw new IllegalArgumentException();
			}
			this.fragment = fragment;
			this.containerViewId = containerViewId;
			this.tag = tag;
		}

		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}

			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			StackEntry that = (StackEntry) o;
			return this.containerViewId == that.containerViewId && Objects.equals(this.tag, that.tag);
		}

		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		@Override
		public int hashCode() {
			return Objects.hash(this.containerViewId, this.tag);
		}
	}

	private FragmentManager fragmentManager;
	/**
	 * Index 0 is the bottom of the stack and the last element is the visible top.
	 */
	private Vector<StackEntry> fragmentVector = new Vector<>();
	/**
	 * Stays null until the first listener is added, which is why both the reporting and removal
	 * paths check for null.
	 */
	private ArrayList<FragmentManager.OnBackStackChangedListener> onBackStackChangedListeners;
	private Handler handler;

	public BackStackManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Returns early when no listeners are registered. Otherwise it posts the callbacks so they run
	 * after the current stack change has finished, on the looper of the thread that first reported
	 * a change.
	 */
	private void reportBackStackChanged() {
		if (onBackStackChangedListeners == null || onBackStackChangedListeners.isEmpty()) {
			return;
		}
		if (handler == null) {
			handler = new Handler();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The list is read when the runnable runs, so listeners added or removed between
				// the post and the run change who gets called.
				for (FragmentManager.OnBackStackChangedListener listener : onBackStackChangedListeners) {
					listener.onBackStackChanged();
				}
			}
		});
	}

	public void add(@IdRes int containerViewId, Fragment fragment) {
		// The fragment is not recorded in fragmentVector and no listener is told, so top() and
		// backStackEntryCount() do not see it.
		fragmentManager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
	}

	public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
		if (onBackStackChangedListeners == null) {
			onBackStackChangedListeners = new ArrayList<>();
		}
		this.onBackStackChangedListeners.add(listener);
	}

	public int backStackEntryCount() {
		// Counts only the entries recorded by push and insertAt, not the FragmentManager's back
		// stack.
		return fragmentVector == null ? 0 : fragmentVector.size();
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	/**
	 * 在返回栈中插入一个新的页面。
	 * 先在返回栈中查找 tag 和 containerViewId 都匹配的第一个页面：
	 * clearTagIfExceeds 为 true 时移除该页面及其之后的所有页面（找不到时不移除任何页面）；
	 * 为 false 时只移除它之后的页面（找不到时清空整个返回栈）。
	 * 然后把目标页面以 opTag 加入返回栈，并替换到 containerViewId 容器中。
	 *
	 * @param tag               用于查找的页面tag
	 * @param containerViewId   fragment的容器id
	 * @param opTag             fragment被添加到返回栈时的tag
	 * @param top               目标fragment实体
	 * @param clearTagIfExceeds true: 同时移除匹配到的页面; false: 保留匹配到的页面
	 */
	public void insertAt(String tag, @IdRes int containerViewId, String opTag, Fragment top, boolean clearTagIfExceeds) {
		// 先去返回栈里找一找有没有 tag 和 containerViewId 的值
		int exceptMinRank = -1;
		for (int i = 0; i < fragmentVector.size(); i++) {
			StackEntry element = fragmentVector.get(i);
			if (TextUtils.equals(element.tag, tag) && element.containerViewId == containerViewId) {
				exceptMinRank = i;
				break;
			}
		}

		// 保留匹配到的页面，只移除它之后的页面
		if (!clearTagIfExceeds) {
			// With stack [A,B,C] and B matched at index 1, true trims to [A] and false trims to
			// [A,B]. With no match, true leaves the index at -1 and removes nothing, while false
			// moves it to 0 and clears the whole stack.
			exceptMinRank++;
		}

		if (exceptMinRank >= 0 && exceptMinRank < fragmentVector.size()) {
			fragmentVector.subList(exceptMinRank, fragmentVector.size()).clear();
		}

		StackEntry entry = new StackEntry(top, containerViewId, opTag);

		fragmentVector.add(entry);

		// Uses opTag as the fragment tag but adds nothing to the FragmentManager back stack.
		fragmentManager.beginTransaction().replace(containerViewId, top, opTag).commitAllowingStateLoss();

		reportBackStackChanged();
	}

	public boolean pop() {
		// At least one entry is always kept: with one entry or none, nothing changes and false is
		// returned. For example, [A,B] becomes [A], and A's stored fragment is put back into its
		// container.
		if (fragmentVector.size() > 1) {
			fragmentVector.removeElementAt(fragmentVector.size() - 1);

			StackEntry top = fragmentVector.get(fragmentVector.size() - 1);

			fragmentManager.beginTransaction().replace(top.containerViewId, top.fragment, top.tag).commitAllowingStateLoss();

			reportBackStackChanged();
			return true;
		}
		return false;

	}

	public void push(@IdRes int containerViewId, Fragment fragment, String tag) {
		// The transaction is committed before the entry is appended, and both use the same tag.
		fragmentManager.beginTransaction().replace(containerViewId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();

		StackEntry entry = new StackEntry(fragment, containerViewId, tag);
		this.fragmentVector.addElement(entry);
		reportBackStackChanged();
	}

	public void removeOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
		if (this.onBackStackChangedListeners != null) {
			this.onBackStackChangedListeners.remove(listener);
		}
	}

	/**
	 * Returns null when the stack is empty.
	 */
	public Fragment top() {
		if (!fragmentVector.isEmpty()) {
			return fragmentVector.get(fragmentVector.size() - 1).fragment;
		}
		return null;
	}

	/**
	 * 回退到指定tag的页面，并把回退后的栈顶页面重新显示
	 *
	 * @param tag               被添加到返回栈的页面的opTag
	 * @param includeCurrentTag true:同时移除该tag的页面;false:只移除在它之后的页面
	 * @return 回退后返回栈是否还有页面
	 */
	public boolean pop(String tag, boolean includeCurrentTag) {

		// 遍历返回栈，尝试找到目标fragment;
		int exceptMinRank = -1;
		for (int i = 0; i < fragmentVector.size(); i++) {
			StackEntry element = fragmentVector.get(i);
			// Only the tag is compared here, unlike insertAt, so a match can be in any container.
			if (TextUtils.equals(element.tag, tag)) {
				exceptMinRank = i;
				break;
			}
		}

		if (!includeCurrentTag) {
			// For [A,B,C] and tag B, false leaves [A,B] and true leaves [A]. If the tag is
			// missing, true removes nothing and re-shows C, while false clears everything.
			exceptMinRank++;
		}

		if (exceptMinRank >= 0 && exceptMinRank < fragmentVector.size()) {
			fragmentVector.subList(exceptMinRank, fragmentVector.size()).clear();
		}
		// When the stack ends up empty, no transaction is committed and listeners are not
		// notified.
		if (!fragmentVector.isEmpty()) {
			StackEntry top = fragmentVector.get(fragmentVector.size() - 1);
			fragmentManager.beginTransaction().replace(top.containerViewId, top.fragment, top.tag).commitAllowingStateLoss();
			reportBackStackChanged();
			return true;
		}
		return false;
	}

}
