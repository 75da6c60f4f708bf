/*
 * Has no setters. Each getter hands back a fresh empty ArrayList when its field is null, so
 * callers can iterate without a null check. Items added to such a list are not kept.
 */
package com.zero.xbzx.api.evaluation;

import java.util.ArrayList;
import java.util.List;

/** The tags a teacher can give a student: the good and the bad ones; kept as they came (TeacherInfoCache). */
public class CommentTagsResult {
    private List<PraiseInfo> goodPraise;
    private List<PraiseInfo> badPraise;

    public List<PraiseInfo> getGoodPraise() {
        return goodPraise == null ? new ArrayList<>() : goodPraise;
    }

    public List<PraiseInfo> getBadPraise() {
        return badPraise == null ? new ArrayList<>() : badPraise;
    }
}
