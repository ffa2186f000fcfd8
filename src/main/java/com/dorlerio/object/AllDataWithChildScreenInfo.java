package com.dorlerio.object;

import java.util.ArrayList;

/**
 * A menu entry with its child sub-menu entries. The list starts empty.
 */
public class AllDataWithChildScreenInfo {
    private ArrayList<SubMenuScreenInfo> listSubMenu = new ArrayList<SubMenuScreenInfo>();

    public ArrayList<SubMenuScreenInfo> getListSubMenu() {
        return listSubMenu;
    }
}
