/*
 * Eager singleton created when the class loads; update only asks SensitiveWordFilter to reload and
 * keeps no state of its own.
 */
package com.zero.xbzx.common.lexicon;

import com.zero.xbzx.common.filter.SensitiveWordFilter;

/** Puts a newly downloaded sensitive-word lexicon into use. */
public class LexiconUpdater {
    private static final LexiconUpdater instance = new LexiconUpdater();

    public static LexiconUpdater instance() {
        return instance;
    }

    public void update() {
        SensitiveWordFilter.reload();
    }
}
