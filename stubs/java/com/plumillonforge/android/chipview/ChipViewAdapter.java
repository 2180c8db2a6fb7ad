// Small working replacement of the ChipView library (com.plumillonforge.android:chipview), which is
// not served: says how each chip of a ChipView looks.
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ChipViewAdapter {
    List<Chip> chips = new ArrayList<>();

    public ChipViewAdapter(Context context) {
    }

    public Chip getChip(int position) {
        return chips.get(position);
    }

    /** The layout of one chip; its @android:id/text1 TextView (or its root, if a TextView) gets the text. */
    public abstract int getLayoutRes(int position);

    /** A colour resource for the chip's background, or 0 for none. */
    public abstract int getBackgroundColor(int position);

    public abstract int getBackgroundColorSelected(int position);

    /** A drawable resource for the chip's background; when not 0 it is used instead of the colour. */
    public abstract int getBackgroundRes(int position);

    /** Called with each chip's view once it is built. */
    public abstract void onLayout(View view, int position);
}
