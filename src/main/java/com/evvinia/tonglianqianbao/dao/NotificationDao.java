/*
 * Stores and reads notification messages per phone number in the table opened by
 * NotificationDbHelper. Each method opens its own database handle from the helper and closes it
 * before returning, so no connection is held between calls. Text values go in as bound arguments,
 * while message type, content type and status integers are appended into the SQL text. Methods
 * given an empty phone or incomplete input return early, with an empty list for queries.
 */
package com.evvinia.tonglianqianbao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;
import com.evvinia.tonglianqianbao.dao.db.NotificationDbHelper;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {

    private Context context;

    /**
     * Created once per DAO; every method asks it for a fresh readable or writable database.
     */
    private NotificationDbHelper dbHelper;

    private String logTag = "NotificationCenterDao";

    public NotificationDao(Context context) {
        this.context = context;
        dbHelper = new NotificationDbHelper(context);
    }

    public void insert(String phone, NotificationItem item) {
        // Items with a message or content type of -1, or an empty id, are dropped without writing
        // anything.
        if(item == null || item.getMsgType() == -1
                || item.getContentType() == -1
                || StringUtil.isEmpty((Object) item.getId())) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        // text values are bound as arguments
        sb.append("insert into ").append(NotificationDbHelper.TABLE_NAME).append(" (phone,id,ms,alert,mt,dt,mc,url,jc,jsc,ts,status) ")
                .append("values (?,?,?,?,")
                .append(item.getMsgType()).append(",")
                .append(item.getContentType()).append(",?,?,?,?,?,")
                .append(item.getStatus()).append(");");
        LogUtil.log(logTag, sb.toString());
        // The nine arguments fill the placeholders in column order: phone, id, ms, alert, then mc,
        // url, jc, jsc, ts after the two inlined types. Each run of five vertical bars in the
        // merchant name is stored as a newline.
        db.execSQL(sb.toString(), new Object[] {phone, item.getId(), item.getContent(), item.getAlert(),
                item.getMerchantName() == null ? null : item.getMerchantName().replaceAll("\\|\\|\\|\\|\\|", "\n"), item.getUrl(), item.getJumpCode(),
                item.getJumpScreenCode(), item.getTimestamp()});
        db.close();
    }

    public void deleteByIds(String phone, List<String> ids) {
        if (phone == null || ids == null || ids.isEmpty()) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        // Slot 0 holds the phone and slots 1 to n the ids, matching the placeholders: for ids [a,
        // b, c] the SQL ends id in (?,?,?) with arguments {phone, a, b, c}.
        Object[] args = new Object[ids.size() + 1];
        args[0] = phone;
        sb.append("delete from ").append(NotificationDbHelper.TABLE_NAME)
                .append(" where").append(" phone = ?")
                .append(" and id in (");
        for(int i=0;i<ids.size();i++) {
            if(i == 0) {
                sb.append("?");
            }else {
                sb.append(",?");
            }
            args[i + 1] = ids.get(i);
        }
        sb.append(");");
        LogUtil.log(logTag, sb.toString());
        db.execSQL(sb.toString(), args);
        db.close();
    }

    public void updateStatus(String phone, int msgType, int status) {
        if(StringUtil.isEmpty((Object) phone)) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        // The status <> condition leaves rows already at the target status untouched, so only rows
        // that change are written, and only those of the given message type for this phone.
        sb.append("update ").append(NotificationDbHelper.TABLE_NAME).append(" set")
                .append(" status = ").append(status).append(" where ")
                .append("phone = ?")
                .append(" and mt = ").append(msgType)
                .append(" and status <> ").append(status)
                .append(";");
        LogUtil.log(logTag, sb.toString());
        db.execSQL(sb.toString(), new Object[] {phone});
        db.close();
    }

    public void updateContent(String id, String content, String url) {
        // The update runs when id is non-empty and at least one of content and url is; both
        // columns are written regardless, so an empty one replaces what was stored. The where
        // clause matches by id alone, across every phone.
        if(StringUtil.isEmpty((Object) id) || (StringUtil.isEmpty((Object) content) && StringUtil.isEmpty((Object) url))) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append("update ").append(NotificationDbHelper.TABLE_NAME).append(" set")
                .append(" ms = ?,")
                .append(" url = ?")
                .append(" where ")
                .append("id = ?;");
        LogUtil.log(logTag, sb.toString());
        db.execSQL(sb.toString(), new Object[] {content, url, id});
        db.close();
    }


    public List<NotificationItem> queryPage(String phone, int msgType, int pageIndex, int countPerPage) {
        List<NotificationItem> list = new ArrayList<>();
        if(StringUtil.isEmpty((Object) phone)) {
            return list;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append(NotificationDbHelper.TABLE_NAME);
        sb.append(" where phone = ?");
        // A msgType of -1 leaves out the type filter, so all types for the phone are paged
        // together.
        if(msgType != -1) {
            sb.append(" and mt = ").append(msgType);
        }
        // limit takes offset and row count
        sb.append(" order by ts DESC limit ").append(pageIndex * countPerPage).append(",")
                .append(countPerPage).append(";");
        LogUtil.log(logTag, sb.toString());
        Cursor cursor = db.rawQuery(sb.toString(), new String[] {phone});
        // The count check guards the do-while, which reads the first row before it tests
        // moveToNext.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                NotificationItem item = new NotificationItem();
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                item.setContent(cursor.getString(cursor.getColumnIndex("ms")));
                item.setMsgType(cursor.getInt(cursor.getColumnIndex("mt")));
                item.setContentType(cursor.getInt(cursor.getColumnIndex("dt")));
                item.setMerchantName(cursor.getString(cursor.getColumnIndex("mc")));
                item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                item.setJumpCode(cursor.getString(cursor.getColumnIndex("jc")));
                item.setJumpScreenCode(cursor.getString(cursor.getColumnIndex("jsc")));
                item.setTimestamp(cursor.getString(cursor.getColumnIndex("ts")));
                item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                list.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public List<Integer> queryTypes(String phone, int status) {
        List<Integer> types = new ArrayList<>();
        if(StringUtil.isEmpty((Object) phone)) {
            return types;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuffer sb = new StringBuffer();
        // Grouping by mt yields each message type once, for every type that has at least one row
        // with this status for the phone.
        sb.append("select mt from ").append(NotificationDbHelper.TABLE_NAME).append(" where phone = ?")
                .append(" and status = ").append(status)
                .append(" group by mt;");
        LogUtil.log(logTag, sb.toString());
        Cursor cursor = db.rawQuery(sb.toString(), new String[] {phone});
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                types.add(cursor.getInt(cursor.getColumnIndex("mt")));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return types;
    }

    /**
     * Row keys (_id) of this phone's messages with the given status; an empty phone gives an
     * empty list.
     */
    public List<Integer> queryUnreadIds(String phone, int status) {
        List<Integer> ids = new ArrayList<>();
        if(StringUtil.isEmpty((Object) phone)) {
            return ids;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select _id from " + NotificationDbHelper.TABLE_NAME
                + " where phone = ? and status = ?;", new String[] {phone, String.valueOf(status)});
        // A new cursor sits before the first row, so moveToNext visits each row and an empty
        // result skips the loop.
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        db.close();
        return ids;
    }
}
