/* Stand-in for the city picker library (liji.library.dev:citypickerview): a city of the picker's data. */
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
