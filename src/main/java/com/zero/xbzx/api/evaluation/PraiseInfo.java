/*
 * Getters only, with no constructor arguments, so id and praise are set only by reflection, such
 * as a JSON parser.
 */
package com.zero.xbzx.api.evaluation;

/** One tag of an evaluation (e.g. 思路清晰). */
public class PraiseInfo {
    private String id;
    private String praise;

    public String getId() {
        return id;
    }

    public String getPraise() {
        return praise;
    }
}
