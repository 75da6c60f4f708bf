/*
 * Each constant holds the server's number, read through getStatus. No constant has 1, and the
 * numbers jump to 30, 40, 50 and 100, so ordinal() can't stand in for status: 开始答题 has ordinal 3
 * but status 4.
 */
package com.zero.xbzx.api.chat.model.enums;

/**
 * Where a question-and-answer session stands (a session's "status"), by the number the server
 * uses. 开始答题, 沟通中 and 提交答案 (4 to 6) are the running answer; from 已经解决 (7) on it ended.
 * 1 is a bid the teacher made and 3 a bid the student did not take (竞价不被选择).
 */
public enum TeacherStatus {
    开始抢答(0),
    应答超时(2),
    竞价不被选择(3),
    开始答题(4),
    沟通中(5),
    提交答案(6),
    已经解决(7),
    完成(8),
    超时解决(9),
    放弃解答(10),
    申诉不通过(30),
    申诉通过收入(40),
    学生撤销问题(50),
    收到系统通知(100);

    private final int status;

    TeacherStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
