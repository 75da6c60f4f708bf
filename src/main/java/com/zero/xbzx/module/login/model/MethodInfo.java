package com.zero.xbzx.module.login.model;

/** The server's assorted switches ("sundry" config); kept as they came (CommonSettings). */
public class MethodInfo {
}
