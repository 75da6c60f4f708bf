/*
 * Maps each message kind to its number both ways: Gson uses the @SerializedName strings for JSON,
 * code() gives the int, and valueOf(int) turns an int back into a constant.
 */
package com.zero.xbzx.api.chat.model.message;

import com.google.gson.annotations.SerializedName;

/**
 * What a chat message holds, by the number the server and the socket events use for it ("type":
 * 1). The *Event types are the task cards' follow-up messages.
 */
public enum ImContentType {
    /**
     * The numbers are not contiguous: 15 to 19 and 22 to 29 have no constant.
     */
    @SerializedName("1") Text(1),
    @SerializedName("2") Image(2),
    @SerializedName("3") Voice(3),
    @SerializedName("4") Video(4),
    @SerializedName("5") Notice(5),
    @SerializedName("6") SystemMessage(6),
    @SerializedName("7") Connect(7),
    @SerializedName("8") Comment(8),
    @SerializedName("9") ToEvaluate(9),
    @SerializedName("10") AbilityTest(10),
    @SerializedName("11") Soled(11),
    @SerializedName("12") RobotHelper(12),
    @SerializedName("13") RefundManager(13),
    @SerializedName("14") Course(14),
    @SerializedName("20") GroupManage(20),
    @SerializedName("21") WelcomeCallBack(21),
    @SerializedName("30") SignIn(30),
    @SerializedName("31") SignInEvent(31),
    @SerializedName("32") TaskSign(32),
    @SerializedName("33") TaskSignEvent(33),
    @SerializedName("34") TaskQuery(34),
    @SerializedName("35") TaskQueryEvent(35),
    @SerializedName("36") TimeStudy(36),
    @SerializedName("37") TimeStudyEvent(37),
    @SerializedName("38") TalkMessage(38),
    @SerializedName("39") TalkMessageEvent(39),
    @SerializedName("40") TaskTimeInvite(40),
    @SerializedName("41") OverTakeSign(41);

    private final int code;

    ImContentType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /** The type of a number, or null for a number no type has. */
    public static ImContentType valueOf(int code) {
        // A linear scan over values(), which builds a fresh array on each call. This overloads the
        // built-in valueOf(String), which looks constants up by name, so valueOf(2) gives Image
        // while valueOf("2") throws IllegalArgumentException.
        for (ImContentType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Callers must handle null, as valueOf(15) returns.
        return null;
    }
}
