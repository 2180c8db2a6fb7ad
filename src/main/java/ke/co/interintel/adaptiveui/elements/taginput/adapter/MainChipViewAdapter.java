/*
 * Supplies each chip's look to the chip view. Every chip uses the chip_close layout and gets a
 * background colour drawn at random from blue, red and green each time one is asked for. The
 * selected-colour, background-resource and per-chip layout hooks add nothing.
 */
package ke.co.interintel.adaptiveui.elements.taginput.adapter;

import android.content.Context;
import android.view.View;

import com.plumillonforge.android.chipview.ChipViewAdapter;

import java.util.Random;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.taginput.Tag;

public class MainChipViewAdapter extends ChipViewAdapter {


    public MainChipViewAdapter(Context context){
        super(context);
    }
    @Override
    public int getLayoutRes(int i) {
        Tag chip = (Tag) getChip(i);
       return  R.layout.chip_close;
    }

    @Override
    public int getBackgroundColor(int i) {
        Tag chip = (Tag) getChip(i);
        return getRandom(new int[]{R.color.blue, R.color.red, R.color.green});

    }

    /**
     * nextInt(array.length) yields an index from 0 to length-1, so with the three colours an index
     * of 2 picks green; an empty array makes nextInt throw.
     */
    public int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }


    @Override
    public int getBackgroundColorSelected(int i) {
        return 0;
    }

    @Override
    public int getBackgroundRes(int i) {
        return 0;
    }

    @Override
    public void onLayout(View view, int i) {

    }
}
