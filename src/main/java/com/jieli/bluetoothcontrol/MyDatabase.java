/*
 * Stores a flat list of FilePathItem records in one SQLite table, keeping each item's id, parent
 * id, sub-item CRC, visit flag and raw byte buffer. The constructor creates the database file
 * through the helper and closes that handle. Callers then call open() to set the static connection
 * that the table methods use, and close() when they are done. Because the connection is static,
 * every instance shares one handle, and isOpen() and createFilePathItemTable work without an
 * instance. saveFilePathItemList rewrites the whole table in one transaction, and
 * getFilePathItemList rebuilds items from their stored blobs.
 */
package com.jieli.bluetoothcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class MyDatabase
{  
    private static String TAG = "MyDatabase";
    private static final int DB_VERSION = 1;
    /**
     * The one table that every statement here reads or writes; saveFilePathItemList drops and
     * recreates it on each save.
     */
    private static final String FILE_PATH_ITEMS_TABLE = "file_path_items";
    private static final String DB_NAME = "remote_filenames.db";

    private Context mContext;
    /**
     * Resolved once so that open() can open the file directly by path instead of going through the
     * helper.
     */
    private String mDbPath;
    private MyDBOpenHelper dbOpenHelper = null;
    /**
     * Set by open() or by onCreate and shared by all instances; after the constructor closes the
     * onCreate handle, isOpen() stays false until open() is called.
     */
    private static SQLiteDatabase dbWritable = null;

    public MyDatabase(Context context)
    {
        mContext = context;
        mDbPath = mContext.getDatabasePath(DB_NAME).getAbsolutePath();
        
        // Opening once through the helper creates the database file; later access goes through open()
        dbOpenHelper = new MyDBOpenHelper(mContext, DB_NAME, null, DB_VERSION);
        // On first creation this call also runs onCreate. The handle is closed right after; a
        // connection already opened through open() is left as it is.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void open()
    {
        // Reopens only when there is no handle or it was closed, so repeated calls keep one
        // connection.
        if (dbWritable==null || !dbWritable.isOpen()) {
            dbWritable = SQLiteDatabase.openDatabase(mDbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public void close()
    {
        // After this, the guarded methods log an error and return -1, 0 or null until open() is
        // called again.
        if (dbWritable!=null && dbWritable.isOpen()) {
            dbWritable.close();
        }
    }

    public static boolean isOpen()
    {
        return dbWritable!=null ? dbWritable.isOpen() : false;
    }  

    public void beginTransaction()
    {
        // These three wrappers do nothing on a closed connection; a begin and its end must run on
        // the same open connection to pair up.
        if (dbWritable!=null && dbWritable.isOpen())
            dbWritable.beginTransaction();
    }

    public void setTransactionSuccessful()
    {
        if (dbWritable!=null && dbWritable.isOpen())
            dbWritable.setTransactionSuccessful();
    }

    public void endTransaction()
    {
        if (dbWritable!=null && dbWritable.isOpen())
            dbWritable.endTransaction();
    }

    private static class MyDBOpenHelper extends SQLiteOpenHelper  
    {
        String TAG = "MyDBHelper";
        
        public MyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
        {
            super(context, name, factory, version);  
        }
  
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Creates no table: the table is made on demand by createFilePathItemTable or
            // saveFilePathItemList.
            dbWritable = db; 
            Log.v(TAG, "onCreate");
        } 

        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Existing rows are discarded on a version change; the table comes back on the next
            // create or save call.
            String sql = String.format("DROP TABLE IF EXISTS %s", FILE_PATH_ITEMS_TABLE);
            db.execSQL(sql);
            onCreate(db);  
            Log.v("TAG", "onUpgrade");
        }    
    }
    
    public static long createFilePathItemTable()
    {
        // Returns -1 when not open or when the statement throws, and 0 otherwise; IF NOT EXISTS
        // keeps existing rows on repeated calls.
        if (!isOpen()) {
            Log.e(TAG, "Database is unusable, open it first!");
            return -1;          
        }
        
        // _rawdata holds the serialized item; the other columns repeat fields that
        // getFilePathItemList writes back over the rebuilt item.
        String sql = String.format(
                "CREATE TABLE IF NOT EXISTS [%s] (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s BOOLEAN, %s INTEGER, %s BLOB )",
                FILE_PATH_ITEMS_TABLE,
                "_id",
                "_parent_id",
                "_subitem_crc",
                "_visit",
                "_rawdata");
        
        try {
            dbWritable.execSQL(sql);
        } catch (Exception e) {
            return -1;
        }

        return 0;
    }
    
    public long saveFilePathItemList(List<FilePathItem> itemList)
    {
        // Any exception is printed and the transaction ends without being marked successful, so
        // the drop and inserts roll back together; the return value is 0 in both cases.
        try {
            dbWritable.beginTransaction();

            String sql = String.format("DROP TABLE IF EXISTS %s", FILE_PATH_ITEMS_TABLE);
            dbWritable.execSQL(sql);
            
            sql = String.format(
                    "CREATE TABLE IF NOT EXISTS [%s] (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s BOOLEAN, %s INTEGER, %s BLOB )",
                    FILE_PATH_ITEMS_TABLE,
                    "_id",
                    "_parent_id",
                    "_subitem_crc",
                    "_visit",
                    "_rawdata");
            
            dbWritable.execSQL(sql);
    
            FilePathItem item = null;
            Object[] params = null;
            // Null entries are skipped, so a list of three items with one null writes two rows.
            for (int i=0, n=itemList.size(); i<n; i++) {
                item = itemList.get(i);
                if (item == null)
                    continue;

                // Each item's own id is written into _id, so ids survive a save and load; the
                // parameter order must match the column list below.
                params = new Object[] { item.mId, item.mParentId, item.mSubItemsCrc, item.mIsJustVisit, item.mRawDataBuf };
                dbWritable.execSQL( "insert into "+ FILE_PATH_ITEMS_TABLE + "("
                        + "'_id', "
                        + "'_parent_id', "
                        + "'_subitem_crc', "
                        + "'_visit', "
                        + "'_rawdata')"
                        + "values(?,?,?,?,?)",
                        params);
            }
    
            dbWritable.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            dbWritable.endTransaction();
        }
        
        return 0;
    }

    public List<FilePathItem> getFilePathItemList()
    {
        if (!isOpen()) {
            Log.e(TAG, "Database is unusable, open it first!");
            return null;
        }
        
        List<FilePathItem> itemList = new ArrayList<FilePathItem>();
        
        // Ensures the table exists, so the query returns zero rows instead of failing on a fresh
        // database.
        createFilePathItemTable();

        FilePathItem item = null;
        // An empty column array selects every column, so all five columns can be looked up by name
        // below.
        Cursor cursor = dbWritable.query(FILE_PATH_ITEMS_TABLE, new String[] {}, null, null, null, null, null);
 
        while (cursor.moveToNext()) {
            // Rows whose blob FilePathItem.create rejects with null are left out of the result.
            item = FilePathItem.create(cursor.getBlob(cursor.getColumnIndex("_rawdata")));
            if (item == null)
                continue;

            item.mId = cursor.getInt(cursor.getColumnIndex("_id"));
            item.mParentId = cursor.getInt(cursor.getColumnIndex("_parent_id"));
            // The cast keeps only the low 16 bits, matching the short field that was stored.
            item.mSubItemsCrc = (short) cursor.getInt(cursor.getColumnIndex("_subitem_crc"));
            // The flag is stored as an integer; any nonzero value reads back as true.
            item.mIsJustVisit = cursor.getInt(cursor.getColumnIndex("_visit")) != 0;
            itemList.add(item);
        }

        cursor.close();

        return itemList;
    }

    public long insertFilePathItem(FilePathItem item)
    {
        if (!isOpen() || item == null) {
            Log.e(TAG, "Database is unusable, open it first!");
            return -1;          
        }
        
        ContentValues values = new ContentValues();
        // A null _id lets SQLite assign the next autoincrement key; the new row id is returned but
        // item.mId is not updated.
        values.put("_id", (Integer) null);
        values.put("_parent_id", item.mParentId);
        values.put("_subitem_crc", item.mSubItemsCrc);
        values.put("_visit", item.mIsJustVisit);
        values.put("_rawdata", item.mRawDataBuf);
 
        return dbWritable.insert("[" + FILE_PATH_ITEMS_TABLE + "]", null, values);
    }
    
    public int updateFilePathItem(FilePathItem item)
    {
        if (!isOpen() || item == null) {
            Log.e(TAG, "Database is unusable, open it first!");
            return 0;
        }

        String whereClause = "_id=?";
        String[] whereArgs = { Integer.toString(item.mId) };
        
        ContentValues values = new ContentValues();

        // Only these three columns change; _parent_id keeps its stored value. The return is the
        // number of rows matched by _id, 0 if none.
        values.put("_subitem_crc", item.mSubItemsCrc);
        values.put("_visit", item.mIsJustVisit);
        values.put("_rawdata", item.mRawDataBuf);

        return dbWritable.update("[" + FILE_PATH_ITEMS_TABLE + "]", values, whereClause, whereArgs); 
    }

    public int deleteFilePathItem(FilePathItem item)
    {
        if (!isOpen() || item == null) {
            Log.e(TAG, "Database is unusable, open it first!");
            return 0;
        }

        String whereClause = "_id=?";
        String[] whereArgs = { Integer.toString(item.mId) };
        
        // Returns the number of rows removed: 0 when no row has this id.
        return dbWritable.delete("[" + FILE_PATH_ITEMS_TABLE + "]", whereClause, whereArgs);  
    }
    
    public int removeAll()
    {
        // Uses the helper's own handle, so it does not need open(); it empties the table but keeps
        // it, returning the deleted row count.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        return db.delete("[" + FILE_PATH_ITEMS_TABLE + "]", null, null);
    }
 }
