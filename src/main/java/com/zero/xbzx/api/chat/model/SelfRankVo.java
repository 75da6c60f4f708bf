package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.api.activity.mode.StudyGroupUser;

import java.util.List;

/** A 自律 group's ranking and the user's own place in it. */
public class SelfRankVo {
    private List<StudyGroupUser> userRanks;
    private int userRank;

    public List<StudyGroupUser> getUserRanks() {
        return userRanks;
    }

    public int getUserRank() {
        return userRank;
    }
}
