/*
 * Extends HttpResultBean with a data list of DoorModel entries, typed as ArrayList rather than
 * List, so the setter and the constructor accept only that concrete class.
 */
package com.rallaren.oa.bean.app;

import com.rallaren.oa.bean.HttpResultBean;

import java.util.ArrayList;

public class DoorListModel extends HttpResultBean {
    private ArrayList<DoorModel> data;

    public DoorListModel() {
    }

    public ArrayList<DoorModel> getData() {
        return data;
    }

    public void setData(ArrayList<DoorModel> data) {
        this.data = data;
    }

    public DoorListModel(ArrayList<DoorModel> data) {
        this.data = data;
    }
}
