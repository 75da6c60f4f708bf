/* Stand-in for the city picker library (liji.library.dev:citypickerview): the picker's settings. */
package com.lljjcoder.citywheel;

public class CityConfig {
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private final String defaultProvince;
    private final WheelType wheelType;

    private CityConfig(Builder builder) {
        defaultProvince = builder.province;
        wheelType = builder.wheelType;
    }

    /** The province the picker starts on. */
    public String getDefaultProvinceName() {
        return defaultProvince;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public static class Builder {
        private String province;
        private WheelType wheelType = WheelType.PRO_CITY_DIS;

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
