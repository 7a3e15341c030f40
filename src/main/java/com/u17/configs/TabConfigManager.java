/*
 * Holds the tab item list in a static field, set through setTabItems and read through the lazily
 * created singleton. getTabItems returns null until the list is set, and this class never changes
 * loaded.
 */
package com.u17.configs;

import com.u17.models.TabItemEntity;

import java.util.List;

public class TabConfigManager {

    private static TabConfigManager instance;
    private static List<TabItemEntity> tabItems;

    public boolean loaded = false;

    private TabConfigManager() {
    }

    public static TabConfigManager getInstance() {
        if (TabConfigManager.instance == null) {
            TabConfigManager.instance = new TabConfigManager();
        }
        return TabConfigManager.instance;
    }

    public List<TabItemEntity> getTabItems() {
        return tabItems;
    }

    public static void setTabItems(List<TabItemEntity> tabItems) {
        TabConfigManager.tabItems = tabItems;
    }

}
