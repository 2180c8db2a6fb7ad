/*
 * Holds one Path row of two integers, card and element, persisted by ActiveAndroid; it has the
 * same shape as BarcodePath and PlacePath but uses a separate table.
 */
package ke.co.interintel.adaptiveui.datastore.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Path")
public class Path extends Model {

    @Column(name = "element")
    int element;
    @Column(name = "card")
    int card;

    public Path() {
        super();

    }

    /**
     * Takes card before element; both stay 0 when the no-argument constructor is used instead.
     */
    public Path(int card, int element) {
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

    /**
     * Sets both values in memory only; call save() to write them.
     */
    public void setPath(int card, int element) {
        this.card = card;
        this.element = element;

    }

}
