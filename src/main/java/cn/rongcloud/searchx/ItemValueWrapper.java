/*
 * module and resultItem are fixed at construction. The boolean flags and the two texts are set
 * afterwards to say which kind of row this is; a label row carries its text in categoryText and a
 * show-more row in showMoreText.
 */
package cn.rongcloud.searchx;

/**
 * One row of the merged search result list: a module's result, or one of the module's label,
 * show-more or divider rows.
 */
public class ItemValueWrapper {
    public final SearchableModule module;
    public final Object resultItem;
    public boolean isCategoryLabel;
    public boolean isShowMore;
    public boolean isDivider;
    public String categoryText;
    public String showMoreText;

    public ItemValueWrapper(SearchableModule module, Object resultItem) {
        this.module = module;
        this.resultItem = resultItem;
    }
}
