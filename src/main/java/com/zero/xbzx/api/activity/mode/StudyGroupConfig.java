/*
 * Holds the group-creation settings as a small tree. The config holds one SubjectResult per school
 * stage, each listing its KeyValue subjects, and one ServiceResult per kind of group, each listing
 * its ServiceContentVo services. The nested fields have no setters or constructors, so only
 * reflective deserialization fills them. The two select flags are the only nested state callers
 * can change, and they record what the user picks. The getters return the stored lists themselves
 * rather than copies, so editing a returned list edits this config.
 */
package com.zero.xbzx.api.activity.mode;

import java.util.List;

/**
 * The settings a new group is made from: the subjects of each school stage (小学, 初中, 高中, in that
 * order) and the services a group may offer. debug shows the create page's footer.
 */
public class StudyGroupConfig {
    private boolean debug;
    private List<SubjectResult> subjects;
    private List<ServiceResult> services;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public List<SubjectResult> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectResult> subjects) {
        this.subjects = subjects;
    }

    public List<ServiceResult> getServices() {
        return services;
    }

    public void setServices(List<ServiceResult> services) {
        this.services = services;
    }

    /** The subjects of one school stage. */
    public static class SubjectResult {
        private String name;
        private List<KeyValue> contents;

        public String getName() {
            return name;
        }

        public List<KeyValue> getContents() {
            return contents;
        }
    }

    /** A subject: its name (the Subject constant's) and code. */
    public static class KeyValue {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** A kind of group (type 0, 100, 200) and the services it offers. */
    public static class ServiceResult {
        private String name;
        private int type;
        /**
         * The pick flag for a kind of group. It starts as the data gave it, false when absent, and
         * only setSelect changes it.
         */
        private boolean select;
        private List<ServiceContentVo> contents;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public List<ServiceContentVo> getContents() {
            return contents;
        }
    }

    /** A service and its price in fen. */
    public static class ServiceContentVo {
        private String name;
        private int value;
        /**
         * The price is in fen, so 1500 is 15.00 yuan.
         */
        private int price;
        /**
         * Each service has its own pick flag, as each ServiceResult does, so nothing here stops
         * several services from being marked at once.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public int getPrice() {
            return price;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
