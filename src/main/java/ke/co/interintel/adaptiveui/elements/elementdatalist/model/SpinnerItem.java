package ke.co.interintel.adaptiveui.elements.elementdatalist.model;

/**
 * A filter option of the data list: the column's label, its value, and whether it filters by date.
 */
public class SpinnerItem {
    private String name;
    private String value;
    private boolean date;

    public SpinnerItem(String name, String value, boolean date) {
        this.name = name;
        this.value = value;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public boolean getDate() {
        return date;
    }
}
