package com.zero.xbzx.module;

/** A screen that is one module's page of its own (the 1:1 answer chat), opened by Intent from several places. */
public interface ModulePage {
}
