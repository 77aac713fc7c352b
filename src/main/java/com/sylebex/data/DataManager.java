/*
 * Stores location log entries in one local SQLite table and reads them back as cursors. A caller
 * constructs it with a Context, calls open() before any insert or query, and calls close()
 * afterwards; the background loaders in the list and map screens follow that order on their worker
 * threads. Every column, including coordinates and times, is text. The timestamp column works as a
 * grouping key: one query lists its distinct values, and another fetches all rows sharing one
 * value.
 */
package com.sylebex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataManager {
	
	/**
	 * These column names are public so cursor readers can look up column indexes by them.
	 */
	public static final String loc_tbl_row_id = "_row_id";
	public static final String loc_tbl_long = "longitude";
	public static final String loc_tbl_lat = "lattitude";
	public static final String loc_tbl_address = "address";
	public static final String loc_tbl_time = "time";
	public static final String loc_tbl_timestamp = "timestamp";
	
	private static final String loc_main_tbl_name = "loc_content";
	
	/**
	 * Every data column is nullable text; only the row id is an integer, and it is assigned
	 * automatically.
	 */
	private static final String main_loc_tbl_create =
	        "create table "+loc_main_tbl_name+" ("
	        +loc_tbl_row_id + " integer primary key autoincrement, "
	        +loc_tbl_lat+ " text null, "
	        +loc_tbl_long+ " text null, "
	        +loc_tbl_address+ " text null, "
	        +loc_tbl_time + " text null, "
	        +loc_tbl_timestamp+ " text null"	        
	        + " );";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    /**
     * Holds only the cursor returned most recently; callers close the cursors they receive.
     */
    private Cursor dbCursor;

    private static final String DATABASE_NAME = "mylog.db";
    private static final int DATABASE_VERSION = 1;
    
    private final Context mCtx;
    private static final String TAG = "MyDaysLog";
    /**
     * Creates the table the first time the database file is opened at version 1.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            db.execSQL(main_loc_tbl_create);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // An upgrade drops the table and recreates it empty, so every stored row is lost.
            db.execSQL("DROP TABLE IF EXISTS "+loc_main_tbl_name);
            onCreate(db);
        }
    }
    public DataManager(Context ctx)
    {
        this.mCtx = ctx;
    }
    public DataManager open() throws SQLException 
    {
        mDbHelper = new DatabaseHelper(mCtx);
        // On first use this creates the file and runs onCreate; it throws if the database cannot
        // be opened.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    public void close()
    {
    	// Closes the database opened by open(), so it must come after open(); before that
    	// mDbHelper is null.
    	mDbHelper.close();
    }
    /**
     * Returns the new row id. Any exception, including calling this before open(), yields 0, while
     * insert itself signals failure with -1.
     */
    public long insertLocation(String lat, String lon, String add, String timeStr, String timestamp)    
    {	    	
    	long retvalue;
    	try {
    		ContentValues initialValues = new ContentValues();
	        initialValues.put(loc_tbl_lat, lat);
	        initialValues.put(loc_tbl_long, lon);
	        initialValues.put(loc_tbl_address, add);
	        initialValues.put(loc_tbl_time, timeStr);
	        initialValues.put(loc_tbl_timestamp, timestamp);
	        retvalue = mDb.insert(loc_main_tbl_name, null, initialValues);
		} catch (Exception e) {
			retvalue = 0;
		}   	    	
        return retvalue;
    }
    public Cursor fetchAllLocations(){
    	// DISTINCT over "*" includes the unique row id, so no row is dropped as a duplicate.
    	String[] columns = {"*"};
    	dbCursor =  mDb.query(true, loc_main_tbl_name, columns, null, null,
    	        null, null, "timestamp DESC", null);
    	return dbCursor;    	
    }
    public Cursor fetchDistinctDates(){
    	String[] columns = {loc_tbl_timestamp};
    	// DISTINCT over the single timestamp column returns each value once, newest first. Values
    	// sort as text, so only equal-length digit strings order numerically.
    	dbCursor =  this.mDb.query(true, loc_main_tbl_name, columns, null, null,
    	        null, null, "timestamp DESC", null);
    	return dbCursor;
    }
    public Cursor fetchLogs(String where){
    	String[] columns = {"*"};
    	String whereClause = loc_tbl_timestamp+" = ?";
    	// String.valueOf turns a null argument into the text "null", so it never matches a NULL
    	// column.
    	dbCursor =  this.mDb.query(loc_main_tbl_name, columns, whereClause, new String[]{String.valueOf(where)},
    	        null, null, "timestamp DESC", null);
    	return dbCursor;
    }
}
