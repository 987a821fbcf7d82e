/*
 * Request body naming a device type, a status and the users it applies to. Both strings are kept
 * as given.
 */
package cn.rongcloud.sealmeetinglib.bean.req;

import java.util.List;

public class DeviceControlReq {

    private String status;
    private String deviceType;
    private List<String> userIds;

    /**
     * The list reference is stored without copying, so later changes the caller makes to it show
     * in this request.
     */
    public DeviceControlReq(String deviceType, String status, List<String> userIds){
        this.deviceType = deviceType;
        this.status = status;
        this.userIds = userIds;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    /**
     * Leaves userIds null.
     */
    public DeviceControlReq(String deviceType, String status) {
        this.deviceType = deviceType;
        this.status = status;
    }
}
