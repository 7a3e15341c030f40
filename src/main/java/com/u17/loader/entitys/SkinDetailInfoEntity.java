/*
 * Public-field description of one skin package: identity, version, checksum, download address,
 * size, state, pricing and a list of covers. getSkinId derives a string key from uniqueId, and
 * toString lists the fields for logging.
 */
package com.u17.loader.entitys;

import java.util.List;

public class SkinDetailInfoEntity {
    public int id;
    public String skinIcon;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String skinApkMd5;
    public String address;
    public String name;
    public long size;
    public int skinState;
    public int skinType;
    public int skinTag;
    public int skinOriginPrice;
    public int skinRealPrice;
    public int discountType;
    public String skinName;
    public String description;
    /**
     * SkinManagerListEntity keeps a single cover string, but this type holds a list.
     */
    public List<String> cover;
    public int uniqueId;//皮肤唯一标识
    public int layoutVersion;

    /**
     * Prefixes uniqueId with skin, so uniqueId 12 gives skin12. SkinManagerListEntity builds its
     * key the same way, so both types yield matching ids for the same skin.
     */
    public String getSkinId(){
        return "skin" + uniqueId;
    }

    @Override
    public String toString() {
        return "SkinDetailInfoEntity{" +
                "id=" + id +
                ", layoutVersion" + layoutVersion +
                "', skinIcon='" + skinIcon + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", skinApkMd5='" + skinApkMd5 + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", skinState=" + skinState +
                ", skinType=" + skinType +
                ", skinTag=" + skinTag +
                ", skinOriginPrice=" + skinOriginPrice +
                ", skinRealPrice=" + skinRealPrice +
                ", discountType=" + discountType +
                ", skinName='" + skinName + '\'' +
                ", description='" + description + '\'' +
                ", cover=" + cover +
                ", uniqueId=" + uniqueId +
                '}';
    }
}
