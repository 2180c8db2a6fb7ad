// Small working replacement of the ActiveAndroid ORM: a WHERE clause built from chained
// where(...) calls joined with AND, and its bound arguments.
package com.activeandroid.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Where {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    void and(String condition, Object[] conditionArgs) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('(').append(condition).append(')');
        if (conditionArgs != null) {
            Collections.addAll(args, conditionArgs);
        }
    }

    /** The clause text without the WHERE keyword, or null when no condition was given. */
    String clause() {
        return clause.length() == 0 ? null : clause.toString();
    }

    /** " WHERE clause", or "" when no condition was given. */
    String sql() {
        return clause.length() == 0 ? "" : " WHERE " + clause;
    }

    List<Object> args() {
        return args;
    }
}
