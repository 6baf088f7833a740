/*
 * Owns the app's SQLite database through one shared SQLiteOpenHelper and creates the moderator
 * table when the database is first built. Static helpers hand out readable or writable handles and
 * re-run the moderator schema, and DBMODERATORMODEL gets its handle through them.
 */
package com.app.raindrop.problemsolving.Database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Single shared helper. It is volatile so that a thread seeing it non-null also sees a fully
     * built object in the double-checked lock below.
     */
    private static volatile DBHelper Instance = null;
    /**
     * Database Name
     */
    public static final String DB_NAME = "PROBLEMSOLVER";
    // database version
    public static final int DB_VERSION = 49;

    public static DBHelper getInstance(Context context) {
        // Check if instance is null
        if (Instance == null) {
            // Synchronized block to make sure only one instance be created
            synchronized (DBHelper.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (Instance == null) {
                    Instance = new DBHelper(context);
                }
            }
        }
        // return Instance of Database Helper
        return Instance;
    }

    /**
     * The constructor is public, so callers can still build separate helpers apart from the shared
     * instance.
     */
    public DBHelper(Context context) {
        // create database
        // Context,DatabaseName,CursorFactory,Db Version
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * On Create (Instantiating Database)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating All Data Base Tables

        try {

            // Runs only when the database file is first created. The column list must match
            // DBMODERATORMODEL.CREATE_TABLE, which re-runs the same schema later.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DBMODERATORMODEL.TABLE_NAME + " ("
                    + DBMODERATORMODEL.MODERATORID + " INTEGER PRIMARY KEY , "
                    + DBMODERATORMODEL.USERNAME + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.MC_ID + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.UG_ID + " INTEGER ''  , "
                    + DBMODERATORMODEL.MC_NAME + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.FIRSTNAME + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.LASTNAME + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.PROFILEPIC + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.ONLINE + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.QUALIFICATION + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.RATING + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.MOBILENUMBER + " TEXT DEFAULT '', "
                    + DBMODERATORMODEL.EMAIL + " TEXT DEFAULT '' )");


        } catch (SQLException error) {
            // A failed statement is only printed, which leaves the database without the table.
            error.printStackTrace();
        }
    }

    /**
     * on upgrading Database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * @param context <b>return DATABASE READABLE</b></br>
     */
    public static SQLiteDatabase getReadableDatabase(Context context) {
        return getInstance(context).getReadableDatabase();
    }

    // return DATABASE WRITABLE

    public static SQLiteDatabase getWritableDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    /**
     * @param context Makes sure the moderator table exists
     */
    public static void createModeratorTable(Context context) {
        try {
            // IF NOT EXISTS means repeated calls leave an existing table and its rows untouched.
            // Any failure is printed and swallowed.
            getInstance(context).getReadableDatabase().execSQL(DBMODERATORMODEL.CREATE_TABLE);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

}
