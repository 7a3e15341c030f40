/*
 * Groups a titled list of grid menu items and can build a second list that puts a title entry in
 * front of them.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class ClassifyEditGridMenuListItem {
    private String title;
    private List<ClassifyEditGridMenuItem> menuItemList;
    private List<ClassifyEditGridMenuItem> customMenuItemList;

    public String getTitle() {
        return title;
    }

    public List<ClassifyEditGridMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public void setMenuItemList(List<ClassifyEditGridMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }

    /**
     * Built once and cached: a title entry made from title with setTitle(true), followed by all of
     * menuItemList. menuItemList must be set before the first call, because ArrayList.addAll
     * rejects null. Changes to menuItemList after that first call are not reflected here.
     */
    public List<ClassifyEditGridMenuItem> getCustomMenuItemList() {
        if (customMenuItemList == null) {
            customMenuItemList = new ArrayList<>();
            ClassifyEditGridMenuItem curtomClassifyEditGridMenuItem = new ClassifyEditGridMenuItem();
            curtomClassifyEditGridMenuItem.setTitle(true);
            curtomClassifyEditGridMenuItem.setName(title);
            customMenuItemList.add(curtomClassifyEditGridMenuItem);
            customMenuItemList.addAll(menuItemList);
        }
        return customMenuItemList;
    }
}
