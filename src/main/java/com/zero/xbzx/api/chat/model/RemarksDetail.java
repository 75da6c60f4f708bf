/*
 * A read-only pair of a homework's RemarksGroup and its RemarksMessage entries, both taken as
 * parsed. messages is null when the data has none.
 */
package com.zero.xbzx.api.chat.model;

import java.util.List;

/** A homework with the gradings and replies under it. */
public class RemarksDetail {
    private RemarksGroup remarksGroup;
    private List<RemarksMessage> messages;

    public RemarksGroup getRemarksGroup() {
        return remarksGroup;
    }

    public List<RemarksMessage> getMessages() {
        return messages;
    }
}
