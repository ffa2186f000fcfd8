/*
 * Mutable holder pairing an item id with its list of sub-menu entries. Both start null, and the
 * getter hands back the stored list itself.
 */
package com.dorlerio.object;

import java.util.ArrayList;

public class AllDataInfo {
    private String itemId;
    private ArrayList<SubMenuScreenInfo> listSubMenu;

    public String getItemId() {
        return itemId;
    }

    public ArrayList<SubMenuScreenInfo> getListSubMenu() {
        return listSubMenu;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setListSubMenu(ArrayList<SubMenuScreenInfo> listSubMenu) {
        this.listSubMenu = listSubMenu;
    }
}
