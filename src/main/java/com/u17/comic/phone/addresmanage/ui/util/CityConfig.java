/*
 * Holds the picker settings: how many wheels to show and the province, city and district names to
 * preselect. The Builder sets only the wheel type, and the names are set afterwards through
 * setters. The Builder's show flags are accepted and have no effect.
 */
package com.u17.comic.phone.addresmanage.ui.util;

/**
 * 省市区选择框的配置：显示哪几级，以及默认选中的省、市、区。
 */
public class CityConfig {

    /**
     * RegionPickerDialog hides the city wheel for PRO and hides the district wheel for any value
     * other than PRO_CITY_DIS.
     */
    public enum WheelType {
        /**
         * 只选省
         */
        PRO,
        /**
         * 省、市
         */
        PRO_CITY,
        /**
         * 省、市、区
         */
        PRO_CITY_DIS
    }

    /**
     * The constructor overwrites this default with the builder's value, which can be null; in the
     * dialog, a null type shows the city wheel and hides the district wheel.
     */
    private WheelType wheelType = WheelType.PRO_CITY_DIS;

    /**
     * These are null until set, and the dialog compares them with entity names by exact match.
     */
    private String province;
    private String city;
    private String district;

    private CityConfig(Builder builder) {
        // Only the wheel type is copied, so a newly built config has no preselected names.
        this.wheelType = builder.wheelType;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * 选择框只有省、市、区三列：国家、街道、村和其它几级的开关不起作用
     */
    public static class Builder {
        /**
         * Defaults to all three wheels when setWheelType is never called.
         */
        private WheelType wheelType = WheelType.PRO_CITY_DIS;

        public Builder setShowCountry(boolean showCountry) {
            return this;
        }

        public Builder setShowStreet(boolean showStreet) {
            return this;
        }

        public Builder setShowVillage(boolean showVillage) {
            return this;
        }

        public Builder setShowOther(boolean showOther) {
            return this;
        }

        public Builder setWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
