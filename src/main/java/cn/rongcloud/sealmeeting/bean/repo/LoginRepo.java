/*
 * Holds seven String fields, authorization, id, imToken, joinMeetingPassword, name,
 * personalMeetingNumber and portrait, with plain getters and setters.
 */
package cn.rongcloud.sealmeeting.bean.repo;

/**
 * Unlike JoinMeetingRepo it is not Serializable, and no setter checks its input, so any field left
 * unset reads as null.
 */
public class LoginRepo {
    private String authorization;
    private String id;
    private String imToken;
    private String joinMeetingPassword;
    private String name;
    private String personalMeetingNumber;
    private String portrait;

    public String getAuthorization() {
        return authorization;
    }

    public String getId() {
        return id;
    }

    public String getImToken() {
        return imToken;
    }

    public String getJoinMeetingPassword() {
        return joinMeetingPassword;
    }

    public String getName() {
        return name;
    }

    public String getPersonalMeetingNumber() {
        return personalMeetingNumber;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * Stores the string as given; nothing here trims, validates or encodes it.
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setJoinMeetingPassword(String joinMeetingPassword) {
        this.joinMeetingPassword = joinMeetingPassword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalMeetingNumber(String personalMeetingNumber) {
        this.personalMeetingNumber = personalMeetingNumber;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
