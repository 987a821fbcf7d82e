// Stand-in for the AMap search SDK: searches the places of the setting (AMapLocationStore, key "pois")
// around a point, by keyword and type, nearest first, a page at a time; the answer comes on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationStore;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category) {
            this(query, category, "");
        }

        /**
         * searchPOI never looks at the city here, where the SDK limits the search to it.
         */
        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radius;
        }
    }

    private final Context context;
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        if (query == null) {
            throw new AMapException("no query");
        }
        ArrayList<PoiItem> found = new ArrayList<>();
        String saved = AMapLocationStore.prefs(context).getString("pois", "[]");
        try {
            JSONArray all = new JSONArray(saved);
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                PoiItem item = new PoiItem(o.optString("title"), o.optString("snippet"),
                        new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")), o.optString("type"));
                // A keyword matches only as a substring of the title here, unlike the SDK's
                // server-side keyword search.
                if (!query.getQueryString().isEmpty() && !item.getTitle().contains(query.getQueryString())) {
                    continue;
                }
                if (!query.getCategory().isEmpty() && !item.getTypeDes().isEmpty()
                        && !("|" + query.getCategory() + "|").contains("|" + item.getTypeDes() + "|")) {
                    continue;
                }
                if (bound != null) {
                    float[] meters = new float[1];
                    Location.distanceBetween(bound.getCenter().getLatitude(), bound.getCenter().getLongitude(),
                            item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), meters);
                    if (meters[0] > bound.getRange()) {
                        continue;
                    }
                    item.setDistance(Math.round(meters[0]));
                }
                found.add(item);
            }
        } catch (Exception e) {
            throw new AMapException("bad places setting: " + e.getMessage());
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.getDistance() - b.getDistance();
            }
        });
        int size = Math.max(1, query.getPageSize());
        int from = Math.min(found.size(), query.getPageNum() * size);
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        return new PoiResult(query, page, (found.size() + size - 1) / size);
    }

    public void searchPOIAsyn() {
        // The search itself runs on the main thread here; the SDK searches in the background and
        // only calls back on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onPoiSearched(searchPOI(), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    // Every failure is reported as 1901 here, where the SDK reports the code of
                    // the actual failure.
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                }
            }
        });
    }
}
