// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; an error a call reports.
package com.herewhite.sdk.domain;

public class SDKError extends Exception {
    public SDKError(String message) {
        super(message);
    }
}
