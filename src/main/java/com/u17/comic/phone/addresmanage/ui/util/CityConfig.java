package com.u17.comic.phone.addresmanage.ui.util;

/**
 * 省市区选择框的配置：显示哪几级，以及默认选中的省、市、区。
 */
public class CityConfig {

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

    private boolean showCountry;
    private boolean showStreet;
    private boolean showVillage;
    private boolean showOther;
    private WheelType wheelType = WheelType.PRO_CITY_DIS;

    private String province;
    private String city;
    private String district;

    private CityConfig(Builder builder) {
        this.showCountry = builder.showCountry;
        this.showStreet = builder.showStreet;
        this.showVillage = builder.showVillage;
        this.showOther = builder.showOther;
        this.wheelType = builder.wheelType;
    }

    public boolean isShowCountry() {
        return showCountry;
    }

    public boolean isShowStreet() {
        return showStreet;
    }

    public boolean isShowVillage() {
        return showVillage;
    }

    public boolean isShowOther() {
        return showOther;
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

    public static class Builder {
        private boolean showCountry;
        private boolean showStreet;
        private boolean showVillage;
        private boolean showOther;
        private WheelType wheelType = WheelType.PRO_CITY_DIS;

        public Builder setShowCountry(boolean showCountry) {
            this.showCountry = showCountry;
            return this;
        }

        public Builder setShowStreet(boolean showStreet) {
            this.showStreet = showStreet;
            return this;
        }

        public Builder setShowVillage(boolean showVillage) {
            this.showVillage = showVillage;
            return this;
        }

        public Builder setShowOther(boolean showOther) {
            this.showOther = showOther;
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
