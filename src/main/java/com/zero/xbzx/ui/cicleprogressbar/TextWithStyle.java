package com.zero.xbzx.ui.cicleprogressbar;

/** A line of text inside a ProgressBar ring: its size in sp and its colours (a gradient from the first to the last). */
public class TextWithStyle {
    private final String text;
    private final int textSize;
    private final int[] colors;

    public TextWithStyle(String text, int textSize, int[] colors) {
        this.text = text;
        this.textSize = textSize;
        this.colors = colors;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int[] getColors() {
        return colors;
    }
}
