/*
 * Holds one server address entry as a mutable, serializable bean with the address, a checked flag
 * and a long value named addressAddTemp, filled by the three-argument constructor or the setters.
 */
package cn.rongcloud.rce.kit.ui.serverconfig.bean;

import java.io.Serializable;

public class ServerConfigBean implements Serializable {

    private boolean isCheck;
    private long addressAddTemp;
    private String address;

    /**
     * Leaves the flag false, the long zero and the address null until setters are called.
     */
    public ServerConfigBean() {
    }

    public String getAddress() {
        return address;
    }

    public long getAddressAddTemp() {
        return addressAddTemp;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressAddTemp(long addressAddTemp) {
        this.addressAddTemp = addressAddTemp;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        // Prints the check flag under the key showStatus and quotes the address, so a null address
        // shows as 'null'.
        return "ServerConfigBean{" +
                "showStatus=" + isCheck +
                ", addressAddTemp=" + addressAddTemp +
                ", address='" + address + '\'' +
                '}';
    }

    public ServerConfigBean(boolean isCheck, long addressAddTemp, String address) {
        this.isCheck = isCheck;
        this.addressAddTemp = addressAddTemp;
        this.address = address;
    }
}
