package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * A timing task record (TimingApi's start, achievement and result lists). No screen in the build
 * reads its fields yet.
 */
public class TimingGroup implements Serializable {
}
