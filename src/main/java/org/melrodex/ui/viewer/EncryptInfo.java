package org.melrodex.ui.viewer;

import java.io.Serializable;

/**
 * 加密信息
 *
 */
public class EncryptInfo implements Serializable {

    /**
     * Copy, print and edit permissions stored as plain ints; no range is checked.
     */
    public EncryptInfo(int copy, int print, int edit) {
        this.copy = copy;
        this.print = print;
        this.edit = edit;
    }

    private int copy;
    private int print;
    private int edit;

    /**
     * @return the copy
     */
    public int getCopy() {
        return copy;
    }

    /**
     * @return the edit
     */
    public int getEdit() {
        return edit;
    }

    /**
     * @return the print
     */
    public int getPrint() {
        return print;
    }

    /**
     * @param copy the copy to set
     */
    public void setCopy(int copy) {
        this.copy = copy;
    }

    /**
     * @param edit the edit to set
     */
    public void setEdit(int edit) {
        this.edit = edit;
    }

    /**
     * @param print the print to set
     */
    public void setPrint(int print) {
        this.print = print;
    }


    /**
     * The no-argument form leaves all three permissions at 0.
     */
    public EncryptInfo() {
    }


}
