/*
 * Each constant holds its server number, read through getType, and ordinal() is one less than it:
 * 蓝星 has ordinal 1 but type 2.
 */
package com.zero.xbzx.api.chat.model.enums;

/** How the student pays for a question (a session's "payWay"), by the number the server uses. */
public enum PayWay {
    红星(1),
    蓝星(2),
    星星月卡(3),
    体验卡支付老(4),
    体验卡支付(5),
    免费提问(6);

    private final int type;

    PayWay(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
