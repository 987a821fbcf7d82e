/*
 * Holds one setting as a type, value and extra string. The three-argument constructor fills all
 * three in order, while the no-argument constructor leaves them null until setters fill them.
 */
package cn.rongcloud.rce.lib.model;

public class SettingModel {
    String settingType;
    String value;
    String extra;

    public SettingModel() {
    }

    /**
     * The parameter named type is stored in settingType.
     */
    public SettingModel(String type, String value, String extra) {
        this.settingType = type;
        this.value = value;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getSettingType() {
        return settingType;
    }

    public String getValue() {
        return value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
