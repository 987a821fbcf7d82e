// Stand-in for the AMap search SDK: one place found.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String typeDes;
    private int distance;

    public PoiItem(String title, String snippet, LatLonPoint point, String typeDes) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.typeDes = typeDes;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
