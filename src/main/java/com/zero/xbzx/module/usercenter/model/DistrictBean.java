/*
 * Holds one province read from the district list, with its cities, each carrying its own list of
 * area names.
 */
package com.zero.xbzx.module.usercenter.model;

import java.util.List;

/** A province of the district list (assets/district_list.json), with its cities and their areas. */
public class DistrictBean {
    /**
     * The getters return these lists themselves, not copies, so every caller shares and can change
     * the same lists.
     */
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
