/*
 * Stores a card and element integer pair in its own PlacePath table via ActiveAndroid, so rows
 * here never mix with Path or BarcodePath rows.
 */
package ke.co.interintel.adaptiveui.datastore.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PlacePath")
public class PlacePath extends Model {

    @Column(name = "element")
    int element;

    @Column(name = "card")
    int card;

    public PlacePath() {
        super();
    }

    /**
     * Parameter order is card, element; since both are int, swapping them compiles and stores the
     * values in the wrong columns.
     */
    public PlacePath(int card, int element) {
        super();
        this.element = element;
        this.card = card;
    }

    public void setCard(int card) {
        this.card = card;
    }

    public void setElement(int element) {
        this.element = element;
    }

    public int getCard() {
        return card;
    }

    public int getElement() {
        return element;
    }

    public void setPlacePath(int card, int element) {
        this.card = card;
        this.element = element;
    }
}
