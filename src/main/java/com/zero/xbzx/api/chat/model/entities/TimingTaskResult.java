package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * The details of one's own timing task (TimingApi.myTimingInfo). No screen in the build reads its
 * fields yet.
 */
public class TimingTaskResult implements Serializable {
}
