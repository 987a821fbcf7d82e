/*
 * A mutable box around one String, starting null, that can be passed where a reference is needed
 * and updated through setValue.
 */
package io.rongcloud.moment.lib.model;

public class StringValueHolder {
    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
