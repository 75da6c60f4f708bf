package com.zero.xbzx.module.login.model;

/** A node of the grade/subject label tree; kept as it came (StudentInfoCache). */
public class UserLabelTreeNode {
}
