package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.api.chat.model.UploadGroupJob;

/** A member's clock-in as a list row: who, when, and its likes (the fields of UploadGroupJob, which the same result endpoint answers). */
public class ClockGroup extends UploadGroupJob {
}
