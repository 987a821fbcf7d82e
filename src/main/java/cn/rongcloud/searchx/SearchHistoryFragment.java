/*
 * Lists up to five recent search keywords from CacheTask, hides itself when there are none and
 * hands a tapped keyword to the registered listener. onCreateView builds the views and calls init,
 * which creates the adapter and starts the first load. Results arrive on the UI thread and refresh
 * both the adapter and the container's visibility. The clear button deletes the stored history and
 * empties the adapter's list. The root consumes all touches so they never reach views beneath it.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import java.util.List;

public class SearchHistoryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {
    private View contentView;
    private ListView listView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private OnSearchHistoryClickListener onSearchHistoryClickListener;
    private ImageView clearBtn;

    private void init() {
        listView.setOnItemClickListener(this);
        searchHistoryAdapter = new SearchHistoryAdapter();
        listView.setAdapter(searchHistoryAdapter);

        // The first load starts as soon as the adapter exists; later loads come from
        // setUserVisibleHint(true) or from outside callers.
        loadSearchHistory();
    }

    private void updateContainerVisibility() {
        // The whole content view shows only when at least one keyword is present, so an empty or
        // null history collapses it with GONE.
        if (searchHistoryAdapter.getCount() > 0) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    public void loadSearchHistory() {
        // Asks for at most 5 entries. The adapter null check drops results for calls made before
        // onCreateView has run, for example when a visibility hint arrives first.
        CacheTask.getInstance().getSearchHistory(5, new SimpleResultCallback<List<String>>() {
            @Override
            public void onSuccessOnUiThread(List<String> result) {
                if (searchHistoryAdapter != null) {
                    searchHistoryAdapter.setKeywords(result);
                    searchHistoryAdapter.notifyDataSetChanged();

                    updateContainerVisibility();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.rce_searchx_fragment_history, container, false);
        listView = contentView.findViewById(R.id.listView);
        clearBtn = contentView.findViewById(R.id.clear_search_history_btn);
        contentView.setOnTouchListener(this);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheTask.getInstance().deleteSearchHistory(new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String result) {
                        // Empties the list held by the adapter in place and redraws the rows.
                        searchHistoryAdapter.clearKeywords();
                        searchHistoryAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("已清空");
                    }
                });
            }
        });
        init();
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (onSearchHistoryClickListener != null) {
            // The keyword is read back from the adapter's list by position, so it matches the text
            // on the tapped row.
            String keyword = (String) searchHistoryAdapter.getItem(position);
            onSearchHistoryClickListener.onClickSearchHistory(keyword);
        }
    }

    public void setOnSearchHistoryClickListener(OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadSearchHistory();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the root, so taps on blank space do not fall
        // through to the views behind this fragment.
        return true;
    }

    public interface OnSearchHistoryClickListener {
        void onClickSearchHistory(String keyword);
    }
}
