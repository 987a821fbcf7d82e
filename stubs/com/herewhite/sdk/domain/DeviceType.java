// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; the kind of input device.
package com.herewhite.sdk.domain;

public enum DeviceType {
    desktop, touch
}
