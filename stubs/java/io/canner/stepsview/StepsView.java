// Small working replacement of the StepsView library (io.canner:stepsview), which is not served:
// draws a bar of labelled steps, with the bar and circles in the progress colour up to the
// completed step.
package io.canner.stepsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepsView extends View {
    private String[] labels = new String[0];
    private int barColor, progressColor, labelColor;
    private int completedPosition = -1;
    private int labelTextSize = 12;
    private int circleRadius = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepsView(Context context) {
        super(context);
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepsView setLabels(String[] labels) {
        this.labels = labels;
        return this;
    }

    public StepsView setBarColorIndicator(int color) {
        barColor = color;
        return this;
    }

    public StepsView setProgressColorIndicator(int color) {
        progressColor = color;
        return this;
    }

    public StepsView setLabelColorIndicator(int color) {
        labelColor = color;
        return this;
    }

    public StepsView setCompletedPosition(int position) {
        completedPosition = position;
        return this;
    }

    /** In sp. */
    public StepsView setLabelTextSize(int size) {
        labelTextSize = size;
        return this;
    }

    /** In px. */
    public StepsView setCircleRadius(int radius) {
        circleRadius = radius;
        return this;
    }

    public void drawView() {
        requestLayout();
        invalidate();
    }

    private float textSizePx() {
        return labelTextSize * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + 2 * circleRadius + (int) (2 * textSizePx()) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = labels.length;
        if (n == 0) {
            return;
        }
        float left = getPaddingLeft(), width = getWidth() - left - getPaddingRight();
        float step = width / n;
        float cy = getPaddingTop() + circleRadius;
        paint.setStrokeWidth(circleRadius / 3f);
        for (int i = 0; i < n; i++) {
            float cx = left + step * (i + 0.5f);
            if (i > 0) {
                paint.setColor(i <= completedPosition ? progressColor : barColor);
                canvas.drawLine(cx - step, cy, cx, cy, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSizePx());
        for (int i = 0; i < n; i++) {
            float cx = left + step * (i + 0.5f);
            paint.setColor(i <= completedPosition ? progressColor : barColor);
            canvas.drawCircle(cx, cy, circleRadius, paint);
            paint.setColor(labelColor);
            canvas.drawText(labels[i], cx, cy + circleRadius + 1.5f * textSizePx(), paint);
        }
    }
}
