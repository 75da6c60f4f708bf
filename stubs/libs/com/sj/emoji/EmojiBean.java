/*
 * Stand-in for AndroidEmoji's EmojiBean (com.sj.emoji): one emoji of the emoticon panel, its
 * picture's resource and its text.
 */
package com.sj.emoji;

public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
