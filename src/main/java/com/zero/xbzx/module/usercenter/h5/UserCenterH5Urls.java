/*
 * Holds H5 page URLs, each built once from AppConfig.getWebBaseUrl() when the class is first
 * loaded.
 */
package com.zero.xbzx.module.usercenter.h5;

import com.zero.xbzx.config.AppConfig;

/** Pages of the app's H5 site (AppConfig.getWebBaseUrl()) that screens open by URL. */
public final class UserCenterH5Urls {
    /** The star-teacher page. */
    public static String starUrl = AppConfig.getWebBaseUrl() + "starTeacher.html";
    /** The same page, where a teacher's own star page is not known. */
    public static String landVideo = starUrl;
    /** The pre-job training exam. */
    public static String videoStarted = AppConfig.getWebBaseUrl() + "trainExam.html";
    /**
     * Another name for the exam URL. The string was copied at class load, so a later assignment to
     * videoStarted does not change it.
     */
    public static String TRAIN_TEST_URL = videoStarted;

    /**
     * No instances; only the static fields are used.
     */
    private UserCenterH5Urls() {
    }
}
