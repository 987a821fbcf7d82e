/*
 * Runs a single-module search screen. The subclass supplies the SearchableModule, which sets the
 * search-bar hint, goes to the result fragment and is registered with the SearchManager singleton.
 * Search-bar events show or hide the result fragment and start module searches, with the fragment
 * set as SearchManager's listener. The keyboard opens 500 ms after creation, closes on pause and
 * closes on any touch inside the container.
 */
package cn.rongcloud.searchx;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.contact.R;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavSearchBarView;
import cn.rongcloud.util.Utils;

/**
 * 支持简单模式搜索基类
 */
public abstract class BaseSearchActivity extends FragmentActivity implements View.OnClickListener {
	protected ImageView backImageView;
	protected FavSearchBarView searchBarView;
	protected TextView titleTextView;
	/**
	 * Resolved once in onCreate and reused for every search the bar starts.
	 */
	private SearchableModule searchableModule;
	private View container;

	/**
	 * Looked up by tag first, so a fragment restored after recreation is reused rather than
	 * duplicated.
	 */
	private ModuleSearchResultFragment fragment;
	private SearchManager searchManager;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect rect = new Rect();
		// getGlobalVisibleRect gives the container's visible bounds in this window, which are
		// compared with event coordinates from this window; a touch inside that rectangle closes the keyboard.
		container.getGlobalVisibleRect(rect);
		if (rect.contains((int) ev.getX(), (int) ev.getY())) {
			Utils.closeKeyBoard(this, getWindow().getDecorView());
		}
		// The event is always passed on, so closing the keyboard never consumes the touch.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; other clicks are ignored.
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rce_contact_searchx_activity_module_search);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);

		searchBarView = (FavSearchBarView) findViewById(R.id.search_bar);
		searchBarView.setVisibility(View.VISIBLE);

		titleTextView = (TextView) findViewById(R.id.search_title);
		titleTextView.setVisibility(View.GONE);

		SearchBarListener listener = new SearchBarListener() {
			@Override
			public void onClearButtonClick() {
				// Clearing only hides the fragment and does not call into it or into
				// SearchManager.
				getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
			}

			@Override
			public void onSearchStart(String keyword) {
				// The soft-key path repeats these same three steps: show the fragment, let it
				// prepare for the keyword, then query the module.
				getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
				fragment.onSearchStart(keyword);
				searchManager.searchByModule(searchableModule, keyword);
			}

			@Override
			public void onSoftSearchKeyClick(String keyword) {
				getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
				fragment.onSearchStart(keyword);
				searchManager.searchByModule(searchableModule, keyword);
			}
		};

		searchBarView.setSearchBarListener(listener);

		// This tag must match the one used when adding the fragment below.
		fragment = (ModuleSearchResultFragment) getSupportFragmentManager().findFragmentByTag("moduleSearchResultFragment");
		if (fragment == null) {
			fragment = new ModuleSearchResultFragment();
		}

		// Called after the listener is built but before it can fire. It must not return null,
		// since getHint is called on the result directly.
		searchableModule = onResolveSearchableModule();

		searchBarView.getEditText().setHint(searchableModule.getHint(this));

		fragment.setSearchableModule(searchableModule);

		// add searchableModule to SearchManager
		SearchManager.getInstance().setupSearch(getApplicationContext(), searchableModule);
		searchManager = SearchManager.getInstance();
		searchManager.setSearchListener(fragment);


		container = findViewById(R.id.container);
		// Skipped when the FragmentManager already holds the fragment, for example after the
		// activity is recreated.
		if (!fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "moduleSearchResultFragment")
				.commitAllowingStateLoss();
		}

		// The Handler is created on the thread running onCreate, so the delayed focus and keyboard
		// request run on that thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 500);
	}

	@Override
	protected void onPause() {
		// The keyboard is closed before the superclass pause work runs.
		Utils.closeKeyBoard(this, getWindow().getDecorView());
		super.onPause();
	}

	protected void showKeyboard() {
		searchBarView.getEditText().requestFocus();
		Utils.showKeyBoard(this, this.searchBarView.getEditText());
	}

	/**
	 * Called once from onCreate.
	 */
	public abstract SearchableModule onResolveSearchableModule();
}
