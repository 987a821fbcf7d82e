/*
 * Holds hwRoomToken, hwUuid, rcUrl and an int type behind plain getters and setters with no
 * checks, so unset strings read as null and type as 0.
 */
package cn.rongcloud.sealmeeting.bean.repo;

public class CreateWhiteRepo {
    private String hwRoomToken;
    private String hwUuid;
    private String rcUrl;
    private int    type;

    public String getHwRoomToken() {
        return hwRoomToken;
    }

    public String getHwUuid() {
        return hwUuid;
    }

    public String getRcUrl() {
        return rcUrl;
    }

    public int getType() {
        return type;
    }

    public void setHwRoomToken(String hwRoomToken) {
        this.hwRoomToken = hwRoomToken;
    }

    public void setHwUuid(String hwUuid) {
        this.hwUuid = hwUuid;
    }

    public void setRcUrl(String rcUrl) {
        this.rcUrl = rcUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
