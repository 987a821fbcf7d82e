/*
 * Serializable name/text pair. The no-argument constructor leaves both fields null, while the
 * two-argument one fills both at creation.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.io.Serializable;

public class FieldBean implements Serializable {
    private String name;
    private String text;

    public FieldBean() {
    }

    /**
     * Stores both values exactly as given, null included.
     */
    public FieldBean(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
