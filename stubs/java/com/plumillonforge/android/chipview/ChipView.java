// Small working replacement of the ChipView library (com.plumillonforge.android:chipview), which is
// not served: lays out one view per chip of its list, left to right, wrapping to new lines.
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ChipView extends ViewGroup {
    private ChipViewAdapter adapter;
    private List<Chip> chipList;

    public ChipView(Context context) {
        super(context);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ChipViewAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setChipList(List<Chip> chipList) {
        this.chipList = chipList;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        if (adapter == null || chipList == null) {
            return;
        }
        adapter.chips = chipList;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < chipList.size(); i++) {
            View chip = inflater.inflate(adapter.getLayoutRes(i), this, false);
            View text = chip.findViewById(android.R.id.text1);
            if (text == null) {
                text = chip;
            }
            if (text instanceof TextView) {
                ((TextView) text).setText(chipList.get(i).getText());
            }
            if (adapter.getBackgroundRes(i) != 0) {
                chip.setBackgroundResource(adapter.getBackgroundRes(i));
            } else if (adapter.getBackgroundColor(i) != 0) {
                chip.setBackgroundColor(ContextCompat.getColor(getContext(), adapter.getBackgroundColor(i)));
            }
            addView(chip);
            adapter.onLayout(chip, i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
