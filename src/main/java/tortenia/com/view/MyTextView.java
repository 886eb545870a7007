/*
 * Behaves exactly as AppCompatTextView, with the two-argument constructor that inflating it from
 * layout XML needs.
 */
package tortenia.com.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The Home tab's title text.
 */
public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
