package tortenia.com.stickygridheadersshix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The album grid; its adapter puts each date header at the start of a row.
 */
public class StickyGridHeadersGridView extends GridView {
    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
