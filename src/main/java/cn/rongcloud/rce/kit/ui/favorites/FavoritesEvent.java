/*
 * The outer class is only a namespace for three event types posted on EventBus; subscribers choose
 * one by parameter type, as FavoritesDetailActivity does for the single delete.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import java.util.List;

/**
 * EventBus events that keep the favourites screens in step: one or several favourites deleted, or
 * one changed.
 */
public class FavoritesEvent {
    public static class FavoritesSingleDeleteEvent {
        private final String uid;

        public FavoritesSingleDeleteEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    public static class FavoritesBatchDeleteEvent {
        /**
         * The list is stored as passed, not copied here.
         */
        private final List<String> uidList;

        public FavoritesBatchDeleteEvent(List<String> uidList) {
            this.uidList = uidList;
        }

        public List<String> getUidList() {
            return uidList;
        }
    }

    public static class FavoritesUpdateEvent {
        /**
         * A public final field, read directly; there is no getter.
         */
        public final UIFavoritesInfo uiFavoritesInfo;

        public FavoritesUpdateEvent(UIFavoritesInfo uiFavoritesInfo) {
            this.uiFavoritesInfo = uiFavoritesInfo;
        }
    }
}
