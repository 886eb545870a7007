package com.tortenix.spanbuilder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * A piece of styled text: its size in sp and its colour, then an optional text style and click
 * span; append it to a SpannableStringBuilder.
 */
public class SpanBuilder extends SpannableString {

    public SpanBuilder(String text, int textSizeSp, int textColor) {
        super(text);
        setSpan(new AbsoluteSizeSpan(textSizeSp, true), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSpan(new ForegroundColorSpan(textColor), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpanBuilder setTextStyle(TextStyle style) {
        setSpan(new StyleSpan(style.typeface), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Makes the text clickable; the TextView gets the movement method that sends it the clicks.
     */
    public SpanBuilder setClick(TextView textView, ClickableSpan clickableSpan) {
        setSpan(clickableSpan, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        return this;
    }
}
