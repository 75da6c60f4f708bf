package com.zero.xbzx.api.studygroup.bean;

import com.zero.xbzx.api.chat.model.UploadGroupJob;

/** A clock-in as posted: the task, the words and the uploaded pictures' URLs, and who posts it (the fields of UploadGroupJob, which the server answers with). */
public class ClockRecord extends UploadGroupJob {
}
