/*
 * Holds the string keys under which the chat, group and settings screens pass values in intent
 * extras or store them through CacheUtils. It also holds one emoticon click kind and the service
 * phone number. The writer and the reader of a value must use the same constant. If a key's string
 * value changes, it no longer finds what was stored under the old one.
 */
package com.zero.xbzx.ui.chatview;

/** Keys and fixed values shared by the chat, group and settings screens. */
public final class Constants {
    private Constants() {
    }

    /** The customer-service hotline. */
    public static final String SERVICE_PHONE_NUMBER = "400-000-0000";
    /** CacheUtils keys of the study-group draft being created and of its service list. */
    public static final String TEACHER_CREATGROUP_STUDY_DATA = "teacher_creatgroup_study_data";
    public static final String TEACHER_CREATGROUP_SERVE = "teacher_creatgroup_serve";
    /** CacheUtils key of the answering methods of the sundry config (MethodInfo.MethodInfosBean). */
    public static final String SUNDRY_LIST = "sundry_list";
    /** Intent extras of the task screens a group chat opens: the task, the title (a string id). */
    public static final String TASK_ID = "task_id";
    public static final String ACTIVITY_TITT_SING = "activity_title";
    /** Intent extra of a group homework's detail screen opened from the homework list. */
    public static final String WORK_USER_NAME_RESULT = "work_user_name_result";
    /** Intent extras of a group's task history: the group, the title (a string id). */
    public static final String GROUP_STUDY = "group_study";
    public static final String TITLE_TEXT_COTENT = "title_text_content";
    /** Intent extras of a task's detail: how many members did it and how many did not. */
    public static final String FINISHED_MEMBER = "finished_member";
    public static final String UNFINISHED_MEMBER = "unfinished_member";
    /**
     * Intent extras of the topic publishing screen: the topics left today (as text), the group's
     * service object and whether a new topic is made.
     */
    public static final String TASK_TOPIC_MESSAGE = "task_topic_message";
    public static final String TASK_TOPIC_OBJECT = "task_topic_object";
    public static final String TASK_TOPIC_CREATE = "task_topic_create";
    /** An emoticon click's kind: a big picture emoticon, sent as a picture rather than typed. */
    public static final int EMOTICON_CLICK_BIGIMAGE = 1;
    /** CacheUtils key of the sessions given up, whose offers are no longer shown (FilterMessage). */
    public static final String FILTTRATION_MESSAGE = "filtration_message";
}
