// Small working replacement of the ActiveAndroid ORM: start of a SELECT query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    /** Selects every column; the same as not calling it. */
    public Select all() {
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
