/*
 * Hands all list behaviour to a SearchResultSupportFragment: holder creation, binding, view types
 * and item count come from the fragment, so the adapter keeps no data of its own.
 */
package cn.rongcloud.rce.kit.ui.favorites.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.searchx.SearchResultSupportFragment;

public class FavoritesSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SearchResultSupportFragment searchResultSupportFragment;

    public FavoritesSearchResultAdapter(SearchResultSupportFragment searchResultSupportFragment) {
        this.searchResultSupportFragment = searchResultSupportFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return searchResultSupportFragment.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        searchResultSupportFragment.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return searchResultSupportFragment.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null fragment gives an empty list; the other methods call the fragment directly.
        if (searchResultSupportFragment == null) {
            return 0;
        } else {
            return searchResultSupportFragment.getItemCount();
        }
    }
}
