// Small working replacement of the ActiveAndroid ORM: the SET part of an Update, with its optional
// conditions.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String assignments;
    private final List<Object> assignmentArgs = new ArrayList<>();
    private final Where where = new Where();

    Set(Class<? extends Model> type, String assignments, Object[] args) {
        this.type = type;
        this.assignments = assignments;
        if (args != null) {
            Collections.addAll(assignmentArgs, args);
        }
    }

    /**
     * Adds a condition; its "?" are bound to args in order. Several calls are joined with AND.
     */
    public Set where(String clause, Object... args) {
        where.and(clause, args);
        return this;
    }

    /** Updates every matching row (every row when no condition was given). */
    public void execute() {
        List<Object> args = new ArrayList<>(assignmentArgs);
        args.addAll(where.args());
        Schema.execute(type, "UPDATE " + Schema.table(type) + " SET " + assignments + where.sql(),
                args.toArray());
    }
}
