/*
 * Groups reader function entries as a list of AztReaderUiBean together with a showNumber count
 * that stays 5 until setShowNumber changes it.
 */
package com.fenmevo.bean;

import java.io.Serializable;
import java.util.List;

public class AztReaderBeans implements Serializable {
    /**
     * Null until setUiBeans is called; getUiBeans returns the stored list itself.
     */
    List<AztReaderUiBean> uiBeans ;
    /**默认显示五个**/
    int showNumber = 5;

    public int getShowNumber() {
        return showNumber;
    }

    public List<AztReaderUiBean> getUiBeans() {
        return uiBeans;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    public void setUiBeans(List<AztReaderUiBean> uiBeans) {
        this.uiBeans = uiBeans;
    }
}
