/*
 * Checks that AdDatabase creates or upgrades the ymads.db file to schema version 3, and that
 * AppConfig reads tasks back from it. setUp and tearDown close and clear the static instance
 * through reflection, so every test's first getInstance opens the file again. The upgrade tests
 * first write an old schema with createVersion, then call getInstance to run the upgrade, then
 * inspect the file directly through columns and assertVersion3. The task tests insert TaskRecord
 * rows through insertRecord and check how AppConfig picks the open task, the big pack and the
 * progress counts.
 */
package com.fenneLin.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenneLin.adMgr.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies an application context and a working SQLite for the database.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDatabaseTest {

    /**
     * Application context; every helper here opens ymads.db through it, the file the upgrade tests
     * expect AdDatabase to open.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears any instance left by an earlier test, so this test's getInstance runs creation or
        // upgrade itself.
        resetInstance();
    }

    @After
    public void tearDown() throws Exception {
        resetInstance();
    }

    /** Closes the process-wide instance and drops it, so the next use opens the test's own file. */
    public static void resetInstance() throws Exception {
        Field f = AdDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        AdDatabase old = (AdDatabase) f.get(null);
        // Only an existing instance has a connection to close; with none, the static field is
        // simply cleared.
        if (old != null) {
            // db is read from the instance, not the class, because it is the per-instance field
            // that holds the open SQLiteDatabase.
            Field db = AdDatabase.class.getDeclaredField("db");
            db.setAccessible(true);
            ((SQLiteDatabase) db.get(old)).close();
        }
        // Clearing the static field makes the next getInstance build a new instance, which checks
        // the schema again.
        f.set(null, null);
    }

    /** Writes the schema a given old version had, with a row in each table it had. */
    private void createVersion(int version) {
        // Opened directly, bypassing AdDatabase, so the file already holds the old schema when
        // getInstance first opens it.
        SQLiteDatabase db = context.openOrCreateDatabase("ymads.db", Context.MODE_PRIVATE, null);
        if (version >= 1) {
            // Version 1 has only AdRecord, with 13 columns; row id 7 lets the upgrade test check
            // that the row survives.
            db.execSQL("CREATE TABLE AdRecord(id INTEGER PRIMARY KEY,url TEXT NOT NULL,package TEXT,class TEXT,taction TEXT,name TEXT,return_id TEXT,state INTEGER DEFAULT 0,cpd_urls TEXT,cpa_urls TEXT,cppd_urls TEXT,click_id TEXT,timestamp INTEGER)");
            db.execSQL("INSERT INTO AdRecord(id,url,name) VALUES(7,'http://a/','old')");
        }
        if (version >= 2) {
            // Version 2 adds a 12-column TaskRecord with no totalTaskCount or bigPack; its one row
            // has 2 tasks left.
            db.execSQL("CREATE TABLE TaskRecord(id INTEGER PRIMARY KEY,taskId INTEGER,adClickDeep INTEGER,adDuration INTEGER,channelCode TEXT,coinRewardCount INTEGER,complete INTEGER,taskCount INTEGER,description TEXT,linkUrl TEXT,name TEXT,skipType INTEGER)");
            db.execSQL("INSERT INTO TaskRecord(id,taskId,adDuration,coinRewardCount,complete,taskCount,description,linkUrl,name,skipType) VALUES(5,9,120,40,0,2,'看${time}分钟','http://t/','旧任务',0)");
        }
        // Stamping the user version is what makes AdDatabase treat the file as old and upgrade it
        // rather than create it.
        db.setVersion(version);
        db.close();
    }

    private List<String> columns(String table) {
        SQLiteDatabase db = context.openOrCreateDatabase("ymads.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            names.add(c.getString(1));
        }
        c.close();
        db.close();
        return names;
    }

    /**
     * Version 3 must leave AdRecord at 13 columns and grow TaskRecord from 12 to 14, with bigPack
     * last; insertTask also writes totalTaskCount, the other column the upgrade adds.
     */
    private void assertVersion3() {
        SQLiteDatabase db = context.openOrCreateDatabase("ymads.db", Context.MODE_PRIVATE, null);
        assertEquals(3, db.getVersion());
        db.close();
        List<String> task = columns("TaskRecord");
        assertEquals(14, task.size());
        assertEquals("bigPack", task.get(13));
        assertEquals(13, columns("AdRecord").size());
    }

    @Test
    public void createsVersion3FromScratchAndInsertsAndQueries() throws Exception {
        AdDatabase db = AdDatabase.getInstance(context);
        assertVersion3();
        ContentValues v = new ContentValues();
        v.put("url", "http://x/");
        v.put("name", "n");
        // insertRecord answers the new row id, which is used below to read the row back.
        long id = db.insertRecord("AdRecord", v);
        AdDatabase.RecordCursor c = db.queryRecords("SELECT name,state FROM AdRecord WHERE id=?", new String[]{String.valueOf(id)});
        c.moveToNext();
        assertEquals("n", c.getStringOrDefault(0, null));
        // state was not put, so the column default 0 comes back; -1 would mean the read's own
        // default was used.
        assertEquals(0, c.getIntOrDefault(1, -1));
        c.close();
        // url is NOT NULL: a failed insert answers -1
        assertEquals(-1, db.insertRecord("AdRecord", new ContentValues()));

        // opening again at version 3 must not add the columns a second time
        resetInstance();
        AdDatabase.getInstance(context);
        assertVersion3();
    }

    @Test
    public void upgradesVersion1KeepingAdRecords() throws Exception {
        createVersion(1);
        // Opening the version-1 file runs the upgrade to version 3.
        AdDatabase db = AdDatabase.getInstance(context);
        assertVersion3();
        AdDatabase.RecordCursor c = db.queryRecords("SELECT name FROM AdRecord WHERE id=7", null);
        assertEquals(1, c.getCount());
        c.close();
        // TaskRecord now exists but is empty, so there is no progress to report.
        assertNull(AppConfig.getTaskProgress());
    }

    /** A task stored before version 3 has no total or big-pack mark and still counts as a task. */
    @Test
    public void upgradesVersion2AndReadsItsTaskAsAdInfo() throws Exception {
        createVersion(2);
        AdDatabase.getInstance(context);
        assertVersion3();
        // Index 0 is the first open task; the stored coinRewardCount 40 comes back as the string
        // "40".
        AdInfo info = AppConfig.getAdInfo(0);
        assertEquals(5, info.getId());
        assertEquals(9, info.getTaskId());
        assertEquals("40", info.getCoin());
        assertEquals(120, info.getDuration());
        assertEquals(2, info.getRemainCount());
        assertEquals("看${time}分钟", info.getDescTemplate());
        assertEquals("旧任务", info.getTitle());
        assertEquals("http://t/", info.getUrl());
        assertEquals(0, info.getRewardTimes());
        // With no totalTaskCount stored, the total is expected to equal the 2 tasks left, giving
        // {2, 2}.
        assertArrayEquals(new int[]{2, 2}, AppConfig.getTaskProgress());
        // No row is marked bigPack, so there is no next ad.
        assertNull(AppConfig.getNextAdInfo());
        assertNull(AppConfig.getAdInfo(1));
    }

    @Test
    public void taskProgressCountsOpenTasksAndLeavesOutTheBigPack() {
        AdDatabase db = AdDatabase.getInstance(context);
        insertTask(db, 1, 1, 0, 3, 0);   // done: none left of 3
        insertTask(db, 2, 2, 2, 4, 0);   // 2 of 4 left
        insertTask(db, 3, 3, 1, 1, 1);   // the big pack
        assertArrayEquals(new int[]{2, 7}, AppConfig.getTaskProgress());
        // Task 1 is complete, so the first open task is id 2 and there is no second one.
        assertEquals(2, AppConfig.getAdInfo(0).getId());
        assertNull(AppConfig.getAdInfo(1));
        // The big pack is reached only through getNextAdInfo.
        assertEquals(3, AppConfig.getNextAdInfo().getId());
        // loadAdInfo finds a task by its taskId even when it is done
        AdInfo done = AppConfig.loadAdInfo(1);
        assertEquals(0, done.getRemainCount());
        // state follows the stored complete flag, which is 1 here.
        assertEquals(1, done.getState());
        assertNull(AppConfig.loadAdInfo(42));
    }

    /**
     * complete is derived from the count left: 0 left marks the task done, and anything more
     * leaves it open.
     */
    private static void insertTask(AdDatabase db, long id, long taskId, int left, int total, int bigPack) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("taskId", taskId);
        v.put("taskCount", left);
        v.put("totalTaskCount", total);
        v.put("complete", left > 0 ? 0 : 1);
        v.put("bigPack", bigPack);
        db.insertRecord("TaskRecord", v);
    }
}
