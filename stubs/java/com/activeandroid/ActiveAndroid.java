// Small working replacement of the ActiveAndroid ORM: owns the app's one SQLite database
// (Configuration.DATABASE_NAME) and creates each Model table on its first use.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<? extends Model>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database with the configuration's Context and creates the tables of the
     * configured classes. Calling it again (a new Application, as in tests) closes the previous
     * database first.
     */
    public static synchronized void initialize(Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        createdTables.clear();
        helper = new SQLiteOpenHelper(configuration.getContext(), Configuration.DATABASE_NAME,
                null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created per Model class, on first use.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            database(type);
        }
    }

    /**
     * Returns the open database after making sure the table of type exists. Used by Model and the
     * query classes.
     */
    public static synchronized SQLiteDatabase database(Class<? extends Model> type) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Configuration) was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(type)) {
            Schema.createTable(db, type);
            createdTables.add(type);
        }
        return db;
    }
}
