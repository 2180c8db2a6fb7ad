// Small working replacement of the ChipView library (com.plumillonforge.android:chipview), which is
// not served: the text a chip shows.
package com.plumillonforge.android.chipview;

public interface Chip {
    String getText();
}
