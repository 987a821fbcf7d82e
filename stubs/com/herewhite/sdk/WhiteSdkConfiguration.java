// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; the settings of the board.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.DeviceType;

public class WhiteSdkConfiguration {
    private final DeviceType deviceType;
    private final double zoomMaxScale;
    private final double zoomMinScale;
    private boolean userCursor;

    public WhiteSdkConfiguration(DeviceType deviceType, double zoomMaxScale, double zoomMinScale) {
        this.deviceType = deviceType;
        this.zoomMaxScale = zoomMaxScale;
        this.zoomMinScale = zoomMinScale;
    }

    public void setUserCursor(boolean userCursor) {
        this.userCursor = userCursor;
    }
}
