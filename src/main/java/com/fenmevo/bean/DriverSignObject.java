/*
 * Holds the values for a signing driver: driver identity and class name, auth code, container and
 * device names, app name and PIN, container certificate type, and the PlatformInfoData in use. It
 * is a plain Serializable holder with no constructor logic, so every field starts null or 0 and is
 * filled only through its setter.
 */
package com.fenmevo.bean;

import com.fenmevo.data.PlatformInfoData;

import java.io.Serializable;

public class DriverSignObject implements Serializable {
    private String driverId;
    private String driverName;
    private String driverDescribe;
    /**
     * Kept only as a String; nothing here loads or checks the class it names.
     */
    private String driverClazz;
    private String authCode;
    private String containerName;
    private String deviceName;
    private String appPIN;
    private String appName;
    /**
     * 0 until setContainerCertType is called.
     */
    private int containerCertType;
    /**
     * Serialising this object also serialises the referenced PlatformInfoData instance, but static
     * members of that class, such as gatewayUrl and aesKey, are not part of the serialised form.
     */
    private PlatformInfoData platformInfoData;

    public String getDriverDescribe() {
        return driverDescribe;
    }

    public void setDriverDescribe(String driverDescribe) {
        this.driverDescribe = driverDescribe;
    }

    public PlatformInfoData getPlatformInfoData() {
        return platformInfoData;
    }

    public void setPlatformInfoData(PlatformInfoData platformInfoData) {
        this.platformInfoData = platformInfoData;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPIN() {
        return appPIN;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getContainerCertType() {
        return containerCertType;
    }

    public String getContainerName() {
        return containerName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDriverClazz() {
        return driverClazz;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPIN(String appPIN) {
        this.appPIN = appPIN;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setContainerCertType(int containerCertType) {
        this.containerCertType = containerCertType;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDriverClazz(String driverClazz) {
        this.driverClazz = driverClazz;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
