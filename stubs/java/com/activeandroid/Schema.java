// Small working replacement of the ActiveAndroid ORM: maps Model classes to tables, rows to
// objects, and runs SQL with every value passed as a bound parameter.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Schema {

    private static final Map<Class<?>, List<Field>> columnCache = new ConcurrentHashMap<>();

    private Schema() {
    }

    /** Quotes an SQL identifier (a table or column name); never used for values. */
    public static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /** The quoted table name of type: its @Table name, else its simple class name. */
    public static String table(Class<? extends Model> type) {
        return quote(tableName(type));
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** Creates the table of type if it is missing, adds any column it lacks, and its indexes. */
    static void createTable(SQLiteDatabase db, Class<? extends Model> type) {
        String table = table(type);
        List<Field> fields = columns(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(columnDefinition(field));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name"))
                        .toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (!existing.contains(column.name().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition(field));
            }
            if (column.index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS "
                        + quote("index_" + tableName(type) + "_" + column.name())
                        + " ON " + table + " (" + quote(column.name()) + ")");
            }
        }
    }

    private static String columnDefinition(Field field) {
        Class<?> t = field.getType();
        String sqlType;
        if (t == String.class) {
            sqlType = "TEXT";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            sqlType = "REAL";
        } else if (t == byte[].class) {
            sqlType = "BLOB";
        } else {
            sqlType = "INTEGER";
        }
        return quote(field.getAnnotation(Column.class).name()) + " " + sqlType;
    }

    /** The @Column fields of type and its superclasses below Model, made accessible. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = columnCache.get(type);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Column.class) == null
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!isSupported(field.getType())) {
                    throw new IllegalArgumentException("Unsupported @Column type "
                            + field.getType().getName() + " of " + c.getName() + "." + field.getName());
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        fields = Collections.unmodifiableList(fields);
        columnCache.put(type, fields);
        return fields;
    }

    static boolean hasColumn(Class<?> type, String name) {
        for (Field field : columns(type)) {
            if (field.getAnnotation(Column.class).name().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSupported(Class<?> t) {
        return t == String.class || t == byte[].class
                || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class
                || t == double.class || t == Double.class || t == float.class || t == Float.class;
    }

    /** The column values of model, keyed by column name (the Id is not included). */
    static ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    /**
     * Runs SELECT * on the table of type, with an optional WHERE clause whose "?" are bound to
     * args, in Id order; single stops after the first row.
     */
    public static <T extends Model> List<T> select(Class<T> type, String where,
                                                   final Object[] args, boolean single) {
        SQLiteDatabase db = ActiveAndroid.database(type);
        String sql = "SELECT * FROM " + table(type)
                + (where == null ? "" : " WHERE " + where)
                + " ORDER BY Id" + (single ? " LIMIT 1" : "");
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                                    String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(read(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Runs an UPDATE or DELETE on the table of type with args bound; returns the rows changed. */
    public static int execute(Class<? extends Model> type, String sql, Object[] args) {
        SQLiteStatement statement = ActiveAndroid.database(type).compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = args[i] instanceof Model ? ((Model) args[i]).getId() : args[i];
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Boolean) {
                program.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (value instanceof Long || value instanceof Integer
                    || value instanceof Short || value instanceof Byte) {
                program.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof Double || value instanceof Float) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    private static <T extends Model> T read(Class<T> type, Cursor cursor) {
        T model;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0 || cursor.isNull(index)) {
                    if (!field.getType().isPrimitive()) {
                        field.set(model, null);
                    }
                } else {
                    field.set(model, readValue(field.getType(), cursor, index));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName()
                    + " from a row (it needs a no-argument constructor)", e);
        }
        return model;
    }

    private static Object readValue(Class<?> t, Cursor cursor, int index) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getBlob(index);
    }
}
