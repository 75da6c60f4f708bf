/*
 * Loads the lexicon lazily into a static set that all filter instances share, with each word
 * trimmed and lower-cased. A text is checked by lower-casing it and testing each word as a
 * substring. reload only drops the set, and the file is read again on the next check. A missing or
 * unreadable file gives an empty set, so every text passes.
 */
package com.zero.xbzx.common.filter;

import com.zero.xbzx.App;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether a text holds a word of the sensitive-word lexicon that the app downloads
 * (lexicon.dic: one word a line). The words are read once and again after each update.
 */
public class SensitiveWordFilter {
    private static Set<String> words;

    /** Drops the words read, so the next check reads the updated lexicon. */
    public static synchronized void reload() {
        words = null;
    }

    private static synchronized Set<String> words() {
        if (words == null) {
            Set<String> loaded = new HashSet<>();
            File dic = new File(FileUtils.getLexiconPath(App.getInstance().getContext()), "lexicon.dic");
            if (dic.exists()) {
                try {
                    for (String line : Files.readAllLines(dic.toPath(), StandardCharsets.UTF_8)) {
                        // Locale.ROOT keeps lower-casing independent of the device language, so a
                        // lexicon line ABC matches a text containing abc.
                        String word = line.trim().toLowerCase(Locale.ROOT);
                        if (!word.isEmpty()) {
                            loaded.add(word);
                        }
                    }
                } catch (IOException e) {
                    loaded.clear();
                }
            }
            // Cached even when empty, so a missing file is not looked for again until reload.
            words = Collections.unmodifiableSet(loaded);
        }
        return words;
    }

    public boolean containsSensitiveWord(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words()) {
            // Plain substring matching: a word bad also matches inside badge.
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
