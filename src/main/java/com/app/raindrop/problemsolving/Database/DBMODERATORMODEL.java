/*
 * Stores moderator records from the server in the local "moderator" table and reads them back.
 * insertUpdateModerator walks a list and uses exist to route each moderator to updateModerators or
 * addModerators. getAllModerators rebuilds AllmoderatorList objects for one mcId, online ones
 * first. The online flag is written only by updateOnline, which is keyed by mobile number, and is
 * read by checkOnline and getAllModerators. Every method shares the database handle taken once in
 * the constructor from DBHelper.
 */
package com.app.raindrop.problemsolving.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.app.raindrop.problemsolving.Model.ModeratorList.AllmoderatorList;

import java.util.ArrayList;
import java.util.List;

public class DBMODERATORMODEL {

    public static final String TABLE_NAME = "moderator";
    /**
     * Values stored in the online column. Rows never passed to updateOnline keep the '' default.
     */
    public static final String isOnline = "1";
    public static final String isOffline = "0";
    static final String MODERATORID = "moderatorID";
    static final String MC_ID = "mcID";
    static final String UG_ID = "ugID";
    static final String MC_NAME = "mcName";
    static final String FIRSTNAME = "firstName";
    static final String LASTNAME = "lastName";
    static final String PROFILEPIC = "prifilePic";
    static final String MOBILENUMBER = "mobileNumber";
    static final String QUALIFICATION = "qualification";
    static final String RATING = "avgRatting";
    static final String EMAIL = "email";
    static final String USERNAME = "userName";
    static final String ONLINE = "online";
    /**
     * The same schema as DBHelper.onCreate, written out as one string, so a column change must be
     * made in both places.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS moderator (moderatorID INTEGER PRIMARY KEY , userName TEXT DEFAULT '', mcID TEXT DEFAULT '', ugID INTEGER ''  , mcName TEXT DEFAULT '', firstName TEXT DEFAULT '', lastName TEXT DEFAULT '', prifilePic TEXT DEFAULT '', online TEXT DEFAULT '', qualification TEXT DEFAULT '', avgRatting TEXT DEFAULT '', mobileNumber TEXT DEFAULT '', email TEXT DEFAULT '' )";
    private SQLiteDatabase db;
    private Context mContext;

    public DBMODERATORMODEL(Context context) {
        mContext = context;
        // Taken once here and reused by every method. It comes from the shared DBHelper instance.
        db = DBHelper.getReadableDatabase(context);
    }

    // Updates moderators that already exist and inserts the others
    public void insertUpdateModerator(List<AllmoderatorList> list) {

        try {
            // A null or empty list does nothing.
            if (list != null && list.size() > 0) {
                for (AllmoderatorList moderator : list) {

                    // Per-item catch: one failing moderator is printed and skipped while the rest
                    // of the list is still processed.
                    try {

                        // Upsert by moderator id. An existing row is overwritten field by field,
                        // and because updateModerators never sets the online column, its online
                        // flag survives a refresh.
                        if (exist(moderator.getModeratorId())) {
                            updateModerators(moderator);

                        } else {
                            addModerators(moderator);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Adding new moderator
    public long addModerators(AllmoderatorList allmoderatorList) {

        try {

            ContentValues values = new ContentValues();
            // The online and userName columns are not set, so a new row starts with '' for both.
            values.put(MODERATORID, allmoderatorList.getModeratorId());
            values.put(MC_ID, allmoderatorList.getMcId());
            values.put(UG_ID, allmoderatorList.getUgId());
            values.put(MC_NAME, allmoderatorList.getMcName());
            values.put(FIRSTNAME, allmoderatorList.getFirstName());
            values.put(LASTNAME, allmoderatorList.getLastName());
            values.put(PROFILEPIC, allmoderatorList.getUserImage());
            values.put(MOBILENUMBER, allmoderatorList.getMobileNumber());
            values.put(QUALIFICATION, allmoderatorList.getQualification());
            values.put(RATING, allmoderatorList.getAvgRatting());
            values.put(EMAIL, allmoderatorList.getEmail());
            // Inserting Row
            return db.insert(TABLE_NAME, null, values);

        } catch (Exception e) {
            e.printStackTrace();
            // -1 matches what db.insert itself returns when a row can't be inserted.
            return -1;
        }

    }

    /**
     * Here is method that return no of updated row of table else return -1 in case of error.
     *
     * @param allmoderatorList is the moderator
     * @return -1 in case of error
     */
    public long updateModerators(AllmoderatorList allmoderatorList) {

        try {

            ContentValues values = new ContentValues();
            values.put(MODERATORID, allmoderatorList.getModeratorId());
            values.put(MC_ID, allmoderatorList.getMcId());
            values.put(UG_ID, allmoderatorList.getUgId());
            values.put(MC_NAME, allmoderatorList.getMcName());
            values.put(FIRSTNAME, allmoderatorList.getFirstName());
            values.put(LASTNAME, allmoderatorList.getLastName());
            values.put(PROFILEPIC, allmoderatorList.getUserImage());
            values.put(MOBILENUMBER, allmoderatorList.getMobileNumber());
            values.put(QUALIFICATION, allmoderatorList.getQualification());
            values.put(RATING, allmoderatorList.getAvgRatting());
            values.put(EMAIL, allmoderatorList.getEmail());

            // Returns the number of rows changed, or 0 when no row has that id.
            return db.update(TABLE_NAME, values, MODERATORID + " = ?", new String[]{allmoderatorList.getModeratorId()});
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Here is the method that return FALSE if the specified moderator id doesn't exist else true.
     *
     * @param moderatorID
     */
    public boolean exist(String moderatorID) {
        String query = "Select count(moderatorID) As count from " + TABLE_NAME + " where "
                + MODERATORID + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{moderatorID});
        try {
            // A count query always yields exactly one row, so moveToFirst needs no check.
            cursor.moveToFirst();
            // True when at least one row matches. Since moderatorID is the primary key, the count
            // is only ever 0 or 1.
            return !(cursor.getInt(0) <= 0);
        } finally {
            cursor.close();
        }
    }

    // Sets the online state of the moderator with the given mobile number
    public long updateOnline(String mobileNo, String online) {

        try {
            ContentValues values = new ContentValues();
            values.put(ONLINE, online);
            // Matches by mobile number, not by id, so every row with that number is changed. The
            // return value is that row count, or -1 on an SQL error.
            return db.update(TABLE_NAME, values, MOBILENUMBER + " = ?", new String[]{mobileNo});
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Returns "1" if the moderator is online, otherwise an empty string
    public String checkOnline(String moderatorId) {
        String online = "";
        Cursor cursor = null;
        try {
            String query = " SELECT " + ONLINE + " FROM " + TABLE_NAME +
                    " " + " WHERE " + MODERATORID + "= ? AND " + ONLINE + " = " + 1 + " ";
            cursor = db.rawQuery(query, new String[]{moderatorId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Returns isOnline ("1") without reading the column. With no match the result
                // stays "".
                online = isOnline;
            }
        } finally {
            cursor.close();
        }
        return online;
    }

    // Moderators of the given mcId, online ones first
    public List<AllmoderatorList> getAllModerators(String mcId) {
        List<AllmoderatorList> allmoderatorLists = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Passing null for the columns selects all of them for the getColumnIndex lookups
            // below. ONLINE DESC sorts the text values so that "1" comes before "0", which comes
            // before ''.
            cursor = db.query(TABLE_NAME, null, MC_ID + " = ?", new String[]{mcId},
                    null, null, ONLINE + " DESC");
            while (cursor.moveToNext()) {
                try {
                    AllmoderatorList moderator = new AllmoderatorList();
                    // The id is parsed and re-formatted, so a value that isn't a valid int throws
                    // here and that row is skipped by the inner catch.
                    moderator.setModeratorId(String.valueOf(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex(MODERATORID)))));
                    moderator.setMcId(cursor.getString(cursor.getColumnIndex(MC_ID)));
                    moderator.setUgId(cursor.getString(cursor.getColumnIndex(UG_ID)));
                    moderator.setMcName(cursor.getString(cursor.getColumnIndex(MC_NAME)));
                    moderator.setFirstName(cursor.getString(cursor.getColumnIndex(FIRSTNAME)));
                    moderator.setLastName(cursor.getString(cursor.getColumnIndex(LASTNAME)));
                    moderator.setMobileNumber(cursor.getString(cursor.getColumnIndex(MOBILENUMBER)));
                    moderator.setUserImage(cursor.getString(cursor.getColumnIndex(PROFILEPIC)));
                    moderator.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
                    moderator.setQualification(cursor.getString(cursor.getColumnIndex(QUALIFICATION)));
                    moderator.setAvgRatting(cursor.getString(cursor.getColumnIndex(RATING)));
                    moderator.setOnline(cursor.getString(cursor.getColumnIndex(ONLINE)));
                    allmoderatorLists.add(moderator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is empty when nothing matches or when the query fails.
        return allmoderatorLists;
    }


}
