/*
 * Filters a statically held ad configuration by page name. The configuration lives in a static
 * field set through setConfig, so every instance, including the lazily created singleton, reads
 * the same list. Until a non-null config is set, every lookup yields an empty list or null.
 * getAdsByPage collects matches in list order, getFirstAdByPage keeps one matching entry, and
 * getSortedAdsByPage reorders the getAdsByPage result by index.
 */
package com.u17.configs;

import com.u17.models.AdCfgEntity;
import com.u17.models.AdConfigReturnData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdConfigManager {

    private static AdConfigManager instance;

    public static AdCfgEntity getConfig() {
        return config;
    }

    public static void setConfig(AdCfgEntity config) {
        AdConfigManager.config = config;
    }

    private static AdCfgEntity config;

    private AdConfigManager() {
    }

    /**
     * The instance holds no fields of its own; all lookups read the static config.
     */
    public static AdConfigManager getInstance() {
        if (AdConfigManager.instance == null) {
            AdConfigManager.instance = new AdConfigManager();
        }
        return AdConfigManager.instance;
    }

    /**
     * Builds a new list on each call, so callers may sort or change it without touching the stored
     * configuration. Null entries are skipped, and page names are compared with equals, so the
     * match is case-sensitive.
     */
    public List<AdConfigReturnData> getAdsByPage(String pageName) {
        List<AdConfigReturnData> data = new ArrayList<>();
        if (config != null) {
            List<AdConfigReturnData> list = config.getAdCfgList();
            if (list != null && list.size() > 0) {
                for (AdConfigReturnData adConfigReturnData : list) {
                    if (adConfigReturnData != null && adConfigReturnData.getShowPage().equals(pageName)) {
                        data.add(adConfigReturnData);
                    }
                }

            }
        }
        return data;
    }

    // 遍历全部配置，返回该页面最后一个匹配的广告配置
    public AdConfigReturnData getFirstAdByPage(String pageName) {
        AdConfigReturnData data = null;
        if (config != null) {
            List<AdConfigReturnData> list = config.getAdCfgList();
            if (list != null && list.size() > 0) {
                for (AdConfigReturnData adConfigReturnData : list) {
                    if (adConfigReturnData != null && adConfigReturnData.getShowPage().equals(pageName)) {
                        data = adConfigReturnData;
                    }
                }

            }
        }
        return data;
    }

    public List<AdConfigReturnData> getSortedAdsByPage(String pageName) {
        List<AdConfigReturnData> data = getAdsByPage(pageName);
        //排序数据
        if (data.size() > 0) {
            // Sorts in place by descending index. For indexes 3 and 7, 3 - 7 is negative, so
            // compare returns 1 and the index-7 entry comes first. Collections.sort is stable, so
            // entries with equal index keep their configuration order.
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByIndex((AdConfigReturnData) o1, (AdConfigReturnData) o2);
                }

                public int compareByIndex(AdConfigReturnData a1, AdConfigReturnData a2) {
                    int result = a1.getIndex() - a2.getIndex();
                    if (result > 0) {
                        return -1;
                    } else if (result < 0) {
                        return 1;
                    } else {
                        return 0;
                    }

                }
            });
        }
        return data;
    }



}
