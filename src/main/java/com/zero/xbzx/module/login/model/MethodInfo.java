package com.zero.xbzx.module.login.model;

import java.util.List;

/** The server's assorted switches ("sundry" config); kept as they came (CommonSettings). */
public class MethodInfo {
    /** What one red (g) / blue (s) star is worth, in fen. */
    private int gstar;
    private int sstar;
    /** The least red / blue stars that may be withdrawn, and the unit they go in. */
    private int gcount;
    private int scount;

    public int getGstar() {
        return gstar;
    }

    public int getSstar() {
        return sstar;
    }

    public int getGcount() {
        return gcount;
    }

    public int getScount() {
        return scount;
    }

    /** Per answering method (id = subject prefix + method code): the call time limit in minutes. */
    private List<MethodInfosBean> methodInfos;
    private boolean isStarEnable;
    private String reportUrl;
    private String starShowUrl;
    private String courseUrl;
    /** The version of the sensitive-word lexicon; a higher one than the device's is downloaded. */
    private int lexicon;
    private boolean isTeacherToTeacher;
    private boolean isTeacherToStudent;

    public List<MethodInfosBean> getMethodInfos() {
        return methodInfos;
    }

    public boolean isStarEnable() {
        return isStarEnable;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getStarShowUrl() {
        return starShowUrl;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public int getLexicon() {
        return lexicon;
    }

    public boolean isTeacherToTeacher() {
        return isTeacherToTeacher;
    }

    public boolean isTeacherToStudent() {
        return isTeacherToStudent;
    }

    public static class MethodInfosBean {
        private String id;
        private int minute;

        public String getId() {
            return id;
        }

        public int getMinute() {
            return minute;
        }
    }
}
