/*
 * Supplies the base search center with one search module per kind of favourite; searching and
 * showing results stay in FavoritesBaseSearchCenterFragment. Each call builds fresh module
 * instances in a new list.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import cn.rongcloud.rce.kit.ui.favorites.module.FileMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.LocationMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.RichContentMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.SightAndImageMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.TextMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.VoiceMessageSearchModule;
import cn.rongcloud.searchx.SearchableModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏搜索页面 Fragment：每类收藏一个搜索模块，顺序与 Portal 的标签一致
 */
public class FavoritesSearchCenterFragment extends FavoritesBaseSearchCenterFragment {
    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        List<SearchableModule> modules = new ArrayList<>();
        // The modules are kept in the order listed; adding a kind of favourite means adding its
        // module here.
        modules.add(new TextMessageSearchModule());
        modules.add(new SightAndImageMessageSearchModule());
        modules.add(new RichContentMessageSearchModule());
        modules.add(new FileMessageSearchModule());
        modules.add(new LocationMessageSearchModule());
        modules.add(new VoiceMessageSearchModule());
        return modules;
    }
}
