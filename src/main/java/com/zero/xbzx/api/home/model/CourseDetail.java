/*
 * Getters only. Any of the three parts is null when absent, since no getter substitutes a default
 * the way CommentTagsResult's getters do.
 */
package com.zero.xbzx.api.home.model;

import java.util.List;

/** A course with its introduction and the first page of its chapters. */
public class CourseDetail {
    private Course course;
    private CourseIntroduction introduction;
    private List<Chapter> chapters;

    public Course getCourse() {
        return course;
    }

    public CourseIntroduction getIntroduction() {
        return introduction;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }
}
