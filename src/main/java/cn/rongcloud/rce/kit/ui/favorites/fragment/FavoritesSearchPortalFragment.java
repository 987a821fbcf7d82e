/*
 * Landing page of the favorites search that offers up to six type shortcuts. Tapping one passes
 * the matching module from the list given to init to the search center fragment through
 * setCheckedtSearchModule. init has to run before the view is created, otherwise no shortcut gets
 * a click listener. A module's position in the list decides its shortcut: index 0 to 5 map in
 * order to utv_text, utv_sight_image, utv_hyperlink, utv_file, utv_location and utv_voice.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.widget.UnderlineTextView;

import java.util.List;

public class FavoritesSearchPortalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private List<SearchableModule> primarySearchModules;
    private FavoritesBaseSearchCenterFragment searchManagerFragment;
    /**
     * The most recently picked module, which setDefaultSearchModule can also preset.
     */
    private SearchableModule defaultSearchModule;

    public void init(List<SearchableModule> primarySearchModules, FavoritesBaseSearchCenterFragment searchManagerFragment) {
        this.primarySearchModules = primarySearchModules;
        this.searchManagerFragment = searchManagerFragment;
    }

    /**
     * Maps the clicked view id to list index 0–5. An unknown id leaves defaultSearchModule as it
     * was, so an earlier choice or preset is sent again, and while it is still null nothing is
     * sent.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.utv_text) {
            defaultSearchModule = primarySearchModules.get(0);
        } else if (view.getId() == R.id.utv_sight_image) {
            defaultSearchModule = primarySearchModules.get(1);
        } else if (view.getId() == R.id.utv_hyperlink) {
            defaultSearchModule = primarySearchModules.get(2);
        } else if (view.getId() == R.id.utv_file) {
            defaultSearchModule = primarySearchModules.get(3);
        } else if (view.getId() == R.id.utv_location) {
            defaultSearchModule = primarySearchModules.get(4);
        } else if (view.getId() == R.id.utv_voice) {
            defaultSearchModule = primarySearchModules.get(5);
        }
        if (defaultSearchModule != null) {
            searchManagerFragment.setCheckedtSearchModule(defaultSearchModule);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_favorites_search_fragment_portal, container, false);
        view.setOnTouchListener(this);
        initView(view);
        return view;
    }

    /**
     * Attaches this click listener only to as many shortcut views as there are modules; with three
     * modules, for example, only utv_text, utv_sight_image and utv_hyperlink respond. A null list
     * leaves every shortcut without a listener.
     */
    private void initView(View view) {
        if (primarySearchModules == null) {
            return;
        }
        if (primarySearchModules.size() > 0) {
            UnderlineTextView textView = view.findViewById(R.id.utv_text);
            primarySearchModules.get(0);
            textView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 1) {
            UnderlineTextView textView = view.findViewById(R.id.utv_sight_image);
            primarySearchModules.get(1);
            textView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 2) {
            UnderlineTextView textView = view.findViewById(R.id.utv_hyperlink);
            primarySearchModules.get(2);
            textView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 3) {
            UnderlineTextView textView = view.findViewById(R.id.utv_file);
            primarySearchModules.get(3);
            textView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 4) {
            UnderlineTextView textView = view.findViewById(R.id.utv_location);
            primarySearchModules.get(4);
            textView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 5) {
            UnderlineTextView textView = view.findViewById(R.id.utv_voice);
            primarySearchModules.get(5);
            textView.setOnClickListener(this);
        }
    }

    // Consume touches so they don't reach the views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Preset module that onClick sends when the clicked id matches none of the six shortcuts.
     */
    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
