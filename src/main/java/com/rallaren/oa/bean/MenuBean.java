/*
 * Pairs an int icon value with a label for one menu entry. The capitalized names are used as they
 * stand, and each setter assigns through this.
 */
package com.rallaren.oa.bean;

public class MenuBean {
    private int MenuIcon;
    private String MenuName;

    public int getMenuIcon() {
        return MenuIcon;
    }

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuIcon(int MenuIcon) {
        this.MenuIcon = MenuIcon;
    }

    public void setMenuName(String MenuName) {
        this.MenuName = MenuName;
    }

    public MenuBean(int MenuIcon,String MenuName) {
        this.MenuIcon = MenuIcon;
        this.MenuName = MenuName;
    }

    public MenuBean() {}
}
