// Small working replacement of the ActiveAndroid ORM: base class of the stored entities. Each
// subclass is one table (@Table) with an "Id" primary key and one column per @Column field.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {

    private Long id;

    protected Model() {
    }

    /** The row id, or null while this object has never been saved. */
    public Long getId() {
        return id;
    }

    void setId(Long id) {
        this.id = id;
    }

    /**
     * Inserts this object as a new row, or updates its row when it already has an id. Returns the
     * row id.
     */
    public Long save() {
        SQLiteDatabase db = ActiveAndroid.database(getClass());
        String table = Schema.table(getClass());
        ContentValues values = Schema.values(this);
        if (id != null && db.update(table, values, "Id = ?", new String[] {id.toString()}) > 0) {
            return id;
        }
        if (id != null) {
            // The row was deleted meanwhile: write it again under the same id.
            values.put("Id", id);
        }
        id = db.insertOrThrow(table, "Id", values);
        return id;
    }

    /** The row of type with this id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /**
     * The rows of type whose column foreignKey holds this object's id. Throws
     * IllegalArgumentException when type has no such @Column.
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (!Schema.hasColumn(type, foreignKey)) {
            throw new IllegalArgumentException(type.getName() + " has no column " + foreignKey);
        }
        return new Select().from(type).where(Schema.quote(foreignKey) + " = ?", getId()).execute();
    }
}
