/*
 * Opens the notification database through NotificationDbHelper and inserts the same id twice,
 * showing the table keeps both rows. It then calls onUpgrade directly on the open database and
 * expects the table to be empty afterwards.
 */
package com.evvinia.tonglianqianbao.dao.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDbHelperTest {

    /**
     * Fills phone, mt and dt besides id; with insertOrThrow, a row the table rejects fails the
     * test instead of returning -1 unnoticed.
     */
    private static ContentValues row(String id) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("phone", "13800000000");
        v.put("mt", 1);
        v.put("dt", 20261215);
        return v;
    }

    @Test
    public void createsTableThatKeepsRepeatedIdsAndUpgradeEmptiesIt() {
        NotificationDbHelper helper = new NotificationDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insertOrThrow(NotificationDbHelper.TABLE_NAME, null, row("m1"));
        db.insertOrThrow(NotificationDbHelper.TABLE_NAME, null, row("m1"));
        assertEquals(2, count(db));

        // onUpgrade is called straight on the open database; the count of 0 shows that no rows are
        // carried across an upgrade.
        helper.onUpgrade(db, 100, 101);
        assertEquals(0, count(db));
        helper.close();
    }

    private static int count(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + NotificationDbHelper.TABLE_NAME, null)) {
            // COUNT(*) always yields exactly one row, so the result of moveToFirst is not checked.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
