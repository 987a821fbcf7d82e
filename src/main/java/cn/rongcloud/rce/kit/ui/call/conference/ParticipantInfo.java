/*
 * Mutable holder pairing an integer type code with a user id and a phone number; the four
 * constants are the only codes defined, and nothing here checks that type holds one of them.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

public class ParticipantInfo {
    public static final int TYPE_ADD = 0x01;
    public static final int TYPE_DELETE = 0x02;
    public static final int TYPE_INTERNAL = 0x03;
    public static final int TYPE_EXTERNAL = 0x04;

    //0x01 添加 0x02 删除 0x03 内部人员 0x04 外部人员
    private int type;
    private String userId;
    private String phoneNum;

    /**
     * Arguments are stored as given, so either id may be null.
     */
    public ParticipantInfo(int type, String userId, String phoneNum) {
        this.type = type;
        this.userId = userId;
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
