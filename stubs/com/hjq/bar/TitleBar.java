// Stand-in for com.hjq:titlebar (not served by the registries here): a title bar showing its
// title text in the middle.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TitleBar extends AppCompatTextView {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
