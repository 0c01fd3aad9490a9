/*
 * Wraps one SQLite database file through a lazily created singleton, bringing its schema to
 * version 3 when it is opened and then offering synchronized insert, raw query, update and exec
 * calls. Queries return a RecordCursor whose OrDefault getters turn NULL columns into the caller's
 * defaults, and the caller must close it.
 */
package com.fenneLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AdDatabase {


    private final SQLiteDatabase db;

    private static AdDatabase instance;

    private AdDatabase(Context context){
        db = context.openOrCreateDatabase("ymads.db", Context.MODE_PRIVATE, null);
        upgradeSchema();
    }
    /**
     * Synchronized so that concurrent first calls create a single instance; the context of the
     * first call opens the database and later contexts are not used.
     */
    public synchronized static AdDatabase getInstance(Context context){
        if (instance == null){
            instance = new AdDatabase(context);
        }
        return instance;
    }

    /**
     * Runs only the steps the stored version lacks, in one transaction: 0 creates both tables and
     * adds the columns, 1 creates TaskRecord and adds them, 2 only adds them; e.g. a database at 1
     * keeps its AdRecord table untouched. The version is set to 3 before the transaction ends, so
     * it commits together with the schema changes.
     */
    private void upgradeSchema() {
        int oldVer = db.getVersion();
        if (oldVer >= 3) return;
        db.beginTransaction();
        switch (oldVer) {
            case 0:
                createAdRecordTable();
                createTaskRecordTable();
                addTaskRecordColumns();
                break;
            case 1:
                createTaskRecordTable();
                addTaskRecordColumns();
                break;
            case 2:
                addTaskRecordColumns();
                break;
            default:
        }
        db.setTransactionSuccessful();
        db.setVersion(3);
        db.endTransaction();

        // VACUUM runs after endTransaction because SQLite does not allow it inside a transaction.
        db.execSQL("VACUUM");
    }

    private void createAdRecordTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS AdRecord(id INTEGER PRIMARY KEY,url TEXT NOT NULL,package TEXT,class TEXT,taction TEXT,name TEXT,return_id TEXT,state INTEGER DEFAULT 0,cpd_urls TEXT,cpa_urls TEXT,cppd_urls TEXT,click_id TEXT,timestamp INTEGER)");
    }


    private void createTaskRecordTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS TaskRecord(id INTEGER PRIMARY KEY,taskId INTEGER,adClickDeep INTEGER,adDuration INTEGER,channelCode TEXT,coinRewardCount INTEGER,complete INTEGER,taskCount INTEGER,description TEXT,linkUrl TEXT,name TEXT,skipType INTEGER)");
    }
    /**
     * ALTER TABLE ADD COLUMN fails on a column that already exists; the version check makes this
     * run once per database.
     */
    private void addTaskRecordColumns(){
        db.execSQL("ALTER TABLE TaskRecord ADD COLUMN totalTaskCount INTEGER");
        db.execSQL("ALTER TABLE TaskRecord ADD COLUMN bigPack INTEGER");
    }


    public static final class RecordCursor{
        private Cursor cursor;

        public RecordCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * Returns def for a SQL NULL instead of the 0 that getInt would give.
         */
        public int getIntOrDefault(int cols,int def){
            if (cursor.isNull(cols)){
                return def;
            }else{
                return cursor.getInt(cols);
            }
        }
        public int getColumnIndex(String name){
            return cursor.getColumnIndex(name);
        }

        public long getLong(int cols){
            return cursor.getLong(cols);
        }

        public long getLongOrDefault(int cols,long def){
            if (cursor.isNull(cols)){
                return def;
            }else{
                return cursor.getLong(cols);
            }
        }

        public String getStringOrDefault(int cols,String def){
            if (cursor.isNull(cols)){
                return def;
            }else{
                return cursor.getString(cols);
            }
        }

        public void close(){
            cursor.close();
        }
        public boolean moveToNext(){
            return cursor.moveToNext();
        }
        public int getCount(){
            return cursor.getCount();
        }
    }
    public synchronized long insertRecord(String table, ContentValues value) {
        return db.insert(table, null, value);
    }
    /**
     * The caller owns the returned cursor and must close it.
     */
    public synchronized RecordCursor queryRecords(String sql, String[] selectionArgs) {
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return new RecordCursor(cursor);
    }
    /**
     * Returns the number of rows changed. Values should be passed through whereArgs.
     */
    public synchronized int updateRecord(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }
    public synchronized void execSql(String sql) {
        db.execSQL(sql);
    }

}
