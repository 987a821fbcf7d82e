/*
 * Gson reads the robot id from the JSON key robot_id; the class has no setter.
 */
package cn.rongcloud.rce.lib.config.model;

public class FileTransferHelper {
    @com.google.gson.annotations.SerializedName("robot_id")
    private String robotId;

    public String getRobotId() {
        return robotId;
    }
}
