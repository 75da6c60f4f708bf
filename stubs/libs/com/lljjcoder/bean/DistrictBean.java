/* Stand-in for the city picker library (liji.library.dev:citypickerview): a district (not offered here). */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
