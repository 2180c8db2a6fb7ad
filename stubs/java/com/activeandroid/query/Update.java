// Small working replacement of the ActiveAndroid ORM: start of an UPDATE query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {

    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /** assignments is the SET text, e.g. "name = ?"; its "?" are bound to args in order. */
    public Set set(String assignments, Object... args) {
        return new Set(type, assignments, args);
    }
}
