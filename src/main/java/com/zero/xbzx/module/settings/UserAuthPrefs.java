/*
 * Boolean teacher hint and guide flags kept in the "UserAuthProvider" preferences. Each getter
 * reads its key with false as the default, so a flag reads false until its setter stores true.
 * Getters and setters pair up only by the key string, so a changed key in one of them makes the
 * flag read false again.
 */
package com.zero.xbzx.module.settings;

import com.zero.xbzx.common.prefs.SharedPrefs;

public class UserAuthPrefs {
    private static final SharedPrefs prefs = SharedPrefs.of("UserAuthProvider");


    /** Whether the teacher ticked not to be shown the video recording rules again. */
    public static boolean isRecordRuleConfirmed() {
        return isTakeVideoTipsReminder();
    }

    public static boolean isQualityTestTips() {
        return prefs.getBoolean("quality_test_tips", false);
    }

    public static boolean isQuestionPeakHintShown() {
        return prefs.getBoolean("is_show_question_peak_hint", false);
    }

    public static boolean isTakeVideoTipsReminder() {
        return prefs.getBoolean("take_video_tips_reminder_state", false);
    }

    public static boolean isKeyTeacherAnswerTest() {
        return prefs.getBoolean("key_teacher_answer_test", false);
    }

    public static boolean isTeacherAnswerTestGuide() {
        return prefs.getBoolean("teacher_answer_test_guide", false);
    }

    public static boolean isTeacherChatTaskFirst() {
        return prefs.getBoolean("teacher_chat_task_first", false);
    }

    public static boolean isKeyTeacherWorkCard() {
        return prefs.getBoolean("key_teacher_work_card", false);
    }

    /**
     * Setters store whatever value the caller passes, so passing false clears a flag that was set
     * earlier.
     */
    public static void setQualityTestTips( boolean hint) {
        prefs.putBoolean("quality_test_tips", hint);
    }

    //保存-问题高峰提示
    public static void setQuestionPeakHintShown(boolean hint) {
        prefs.putBoolean("is_show_question_peak_hint", hint);
    }

    //保存老师- 录制视频-规范提示不再提示
    public static void setTakeVideoTipsReminder(boolean state) {
        prefs.putBoolean("take_video_tips_reminder_state", state);
    }

    public static void setKeyTeacherAnswerTest( boolean anwser) {
        prefs.putBoolean("key_teacher_answer_test", anwser);
    }

    //老师聊天指导
    public static void setTeacherChatGuidance( boolean guidance) {
        prefs.putBoolean("teacher_chat_guidance", guidance);
    }

    public static void setTeacherAnswerTestGuide( boolean anwser_guide) {
        prefs.putBoolean("teacher_answer_test_guide", anwser_guide);
    }

    public static void setTeacherChatTaskFirst( boolean chatTaskFirst) {
        prefs.putBoolean("teacher_chat_task_first", chatTaskFirst);
    }

    //教师答题-工作记录-提示
    public static void setKeyTeacherWorkCard( boolean workCard) {
        prefs.putBoolean("key_teacher_work_card", workCard);
    }
}
