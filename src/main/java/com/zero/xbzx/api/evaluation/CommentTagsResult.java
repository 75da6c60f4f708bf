package com.zero.xbzx.api.evaluation;

/** The tags a teacher can give a student: the good and the bad ones; kept as they came (TeacherInfoCache). */
public class CommentTagsResult {
}
