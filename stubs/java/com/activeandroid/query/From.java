// Small working replacement of the ActiveAndroid ORM: the table part of a Select or a Delete,
// with its optional conditions.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Schema;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final Where where = new Where();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /**
     * Adds a condition; its "?" are bound to args in order. Several calls are joined with AND.
     */
    public From where(String clause, Object... args) {
        where.and(clause, args);
        return this;
    }

    /**
     * For a Select, the matching rows in Id order. For a Delete, deletes the matching rows and
     * returns an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            Schema.execute(type, "DELETE FROM " + Schema.table(type) + where.sql(),
                    where.args().toArray());
            return new ArrayList<>();
        }
        return (List<T>) Schema.select(type, where.clause(), where.args().toArray(), false);
    }

    /** The first matching row in Id order, or null when none matches. Select only. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (delete) {
            throw new UnsupportedOperationException("executeSingle() on a Delete; use execute()");
        }
        List<? extends Model> rows = Schema.select(type, where.clause(), where.args().toArray(), true);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }
}
