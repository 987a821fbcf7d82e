// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; lets the app rewrite the address of a resource the board loads.
package com.herewhite.sdk.domain;

public interface UrlInterrupter {
    String urlInterrupter(String sourceUrl);
}
