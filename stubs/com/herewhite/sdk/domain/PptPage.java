// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; the background picture of a scene.
package com.herewhite.sdk.domain;

public class PptPage {
    private final String src;
    private final Double width;
    private final Double height;

    public PptPage(String src, Double width, Double height) {
        this.src = src;
        this.width = width;
        this.height = height;
    }

    public String getSrc() {
        return src;
    }
}
