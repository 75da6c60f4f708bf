/*
 * Options model for a clock-in task. Both lists start as empty ArrayLists, so a caller can still
 * iterate one that the response left untouched; a setter called with null replaces the list, and
 * the field is then null.
 */
package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a clock-in task may be set to: its durations in minutes and the suggested contents (labels). */
public class SelfGroupConfig implements Serializable {
    private List<Integer> durations = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    public List<Integer> getDurations() {
        return durations;
    }

    public void setDurations(List<Integer> durations) {
        this.durations = durations;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
