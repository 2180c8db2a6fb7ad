/*
 * A ListView that measures itself at the full height of its rows, for use inside a scrolling
 * parent.
 */
package ke.co.interintel.adaptiveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class InnerListview extends ListView {
    public InnerListview(Context context) {
        super(context);
    }

    public InnerListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InnerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is a size that
     * fits in the 30 bits left for it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so the whole list is laid out.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }
}
