/*
 * Holds one mobile certificate's data and details of the device it belongs to, all as plain
 * strings set and read through matching setters and getters. Nothing is parsed or checked: dates
 * and the algorithm stay as text, and a field left unset reads back as null. Implementing
 * Serializable lets an instance be written with standard Java serialization.
 */
package azt.com.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it for instances serialized earlier.
 */
public class MobileCertBean implements Serializable {
    private String certData;
    private String certEndDate;
    /**
     * This is a String, unlike the int certAlgm in ZenviRelSafetyObject, so any conversion between
     * the two is left to callers.
     */
    private String certAlgm;
    private String deviceId;
    private String deviceName;
    private String osVersion;
    private String ip;
    private String mac;
    private String createDate;

    /**
     * The empty constructor leaves every field null, so an instance is built first and then filled
     * through the setters.
     */
    public MobileCertBean(){}

    public String getCertAlgm() {
        return certAlgm;
    }

    public String getCertData() {
        return certData;
    }

    public String getCertEndDate() {
        return certEndDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
    public String getOsVersion() {
        return osVersion;
    }

    public void setCertAlgm(String certAlgm) {
        this.certAlgm = certAlgm;
    }

    public void setCertData(String certData) {
        this.certData = certData;
    }

    public void setCertEndDate(String certEndDate) {
        this.certEndDate = certEndDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
