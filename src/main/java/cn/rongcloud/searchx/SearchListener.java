/*
 * The callbacks are keyed by module, so one listener can merge the results of many modules.
 * onStartSubSearch names both the parent module and the sub-module searched inside it, along with
 * the keyword.
 */
package cn.rongcloud.searchx;

import java.util.List;

/**
 * Told how a search runs: its start, each module's results, changes to them, sub-searches, the end.
 */
public interface SearchListener {
    void onSearchStart(String keyword);

    void onModuleSearchComplete(SearchableModule module, String keyword, List<?> result);

    void onAllModulesSearchComplete(String keyword);

    void onModuleSearchResultRemoved(SearchableModule module, Object removedResult);

    void onModuleSearchResultUpdate(SearchableModule module);

    void onStartSubSearch(SearchableModule parentModule, SearchableModule subModule, String keyword);

    void onResetSearch();

    void onSearchComplete(String keyword);
}
