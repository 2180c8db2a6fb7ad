/*
 * A chip for ChipView: getText supplies the label that is drawn, and the numeric id is what
 * TagInput joins into its submitted value.
 */
package ke.co.interintel.adaptiveui.elements.taginput;

import com.plumillonforge.android.chipview.Chip;

public class Tag implements Chip {

    private int id;
    private String mName;
    /**
     * Stays 0 unless the (name, type) constructor sets it.
     */
    private int mType = 0;

    public Tag(String name) {
        mName = name;
    }
    public Tag(String name, int id, int checkboxType) {
        mName = name;
        this.id = id;
    }


    public Tag(String name, int type) {
        this(name);
        mType = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getText() {
        return mName;
    }


    public int getType() {
        return mType;
    }
}
