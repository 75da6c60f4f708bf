/*
 * Holds one named setting as a single long, with typed getters that convert it back on read.
 */
package com.zero.xbzx.config;

/** One small setting kept in the database (table COMMON_CONFIG): a name and a number. */
public class CommonConfig {
    private String name;
    /** Ints and longs as they are, booleans as 1 or 0. */
    private long value;

    public CommonConfig() {
    }

    public CommonConfig(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public CommonConfig(String name, int value) {
        this(name, (long) value);
    }

    public CommonConfig(String name, boolean value) {
        this(name, value ? 1L : 0L);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public int getIntValue() {
        // Keeps only the low 32 bits: 4294967297L reads back as 1, so only values stored as ints
        // come back unchanged.
        return (int) value;
    }

    public long getLongValue() {
        return value;
    }

    public boolean getBooleanValue() {
        // Any non-zero value counts as true, so -1 or 5 read as true, not only 1.
        return value != 0;
    }
}
