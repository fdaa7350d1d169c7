package com.alsadex.utils;

import android.graphics.Color;

public class ColorUtils {

    /** The colour of a "#RRGGBB", "#AARRGGBB" or named colour, or fallback when it is none. */
    public static int parseColor(String colour, int fallback) {
        try {
            return Color.parseColor(colour);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
