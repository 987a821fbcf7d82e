/*
 * Holds a single string, falg, exposed through a plain getter and setter.
 */
package org.melrodex.ui.viewer;

/** 用章或删除章行为情况记录封装 */
public class SignOrDelectLog {

    private String falg;

    public String getFalg() {
        return falg;
    }

    public void setFalg(String falg) {
        this.falg = falg;
    }
    
}
