/*
 * One line of text per notice. TeacherAnswerApi.getNoticeData answers a list of these.
 */
package com.zero.xbzx.api.question;

/** A notice scrolling over the teacher's question list (e.g. how many students are online). */
public class QuestionNoticeInfo {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
