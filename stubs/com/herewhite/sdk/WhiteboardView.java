// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; the web view the board would be drawn in; it draws nothing.
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WhiteboardView extends WebView {
    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
