/*
 * Each constant maps to a lowercase wire name through getType: TYPE_MIC yields "mic", while name()
 * would give "TYPE_MIC".
 */
package cn.rongcloud.sealmeetinglib.common;

/**
 * A device the host can ask a member to switch, by the name the meeting server uses.
 */
public enum DeviceType {
    TYPE_CAMERA("camera"),
    TYPE_MIC("mic");

    private final String type;

    DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
