package com.tortenix.spanbuilder;

import android.graphics.Typeface;

/**
 * Text styles for a SpanBuilder, as Typeface styles.
 */
public enum TextStyle {
    NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD);

    final int typeface;

    TextStyle(int typeface) {
        this.typeface = typeface;
    }
}
