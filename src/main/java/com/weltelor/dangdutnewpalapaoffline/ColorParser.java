package com.weltelor.dangdutnewpalapaoffline;

import android.graphics.Color;

final class ColorParser {
    /**
     * "#RRGGBB", "#AARRGGBB" or a colour name; throws IllegalArgumentException for anything else,
     * which the callers catch.
     */
    static int parse(String color) {
        return Color.parseColor(color);
    }
}
