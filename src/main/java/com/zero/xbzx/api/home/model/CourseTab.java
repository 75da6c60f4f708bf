/*
 * The two-argument constructor builds a tab in code, and the empty one leaves both fields null.
 * value is what CourseApi.getRecommendCourses takes as subjectValue.
 */
package com.zero.xbzx.api.home.model;

/** A subject tab of the course page: its name and the subject value its list is filtered by. */
public class CourseTab {
    private String name;
    private String value;

    public CourseTab() {
    }

    public CourseTab(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
