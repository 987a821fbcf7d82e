/*
 * Holds one door entry as the strings xh and doors; it also extends HttpResultBean, so each
 * element of a DoorListModel carries whatever fields that base class defines.
 */
package com.rallaren.oa.bean.app;

import com.rallaren.oa.bean.HttpResultBean;

public class DoorModel extends HttpResultBean {
    private String xh;
    private String doors;

    public DoorModel() {
    }

    public String getDoors() {
        return doors;
    }

    public String getXh() {
        return xh;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public DoorModel(String xh, String doors) {
        this.xh = xh;
        this.doors = doors;
    }
}
