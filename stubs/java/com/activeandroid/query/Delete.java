// Small working replacement of the ActiveAndroid ORM: start of a DELETE query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
