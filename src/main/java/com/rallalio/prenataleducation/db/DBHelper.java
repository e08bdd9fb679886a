/*
 * Stores and reads playback history in the SQLite history table that DBManager creates, matching
 * rows by pid. save first checks whether a row with the entity's pid exists, then updates it or
 * inserts a new one, stamping time with the current milliseconds either way. getDataEntities
 * returns one entity per pid with the most recently saved first, mapping the stored type integer
 * back to DataTypeEnum. Every method uses the one database handle opened in the constructor until
 * close is called.
 */
package com.rallalio.prenataleducation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yc.basis.utils.Toaster;
import com.rallalio.prenataleducation.entity.DataTypeEnum;
import com.rallalio.prenataleducation.entity.DetailsEntity;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    private SQLiteDatabase db;

    public DBHelper(Context context) {
        DBManager dbHelper = new DBManager(context);
        db = dbHelper.getReadableDatabase();
    }

    /**
     * 查询所有的历史信息 返回列表
     */
    public List<DetailsEntity> getDataEntities() {
        List<DetailsEntity> list = new ArrayList<>();
        try {
            // Grouping by pid gives one row per pid, and max(time) over the millisecond strings
            // puts the latest save first while the digit counts match.
            String sql = "select * from history group by pid order by max(time) desc";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    DetailsEntity entity = new DetailsEntity();
                    entity.id = cursor.getInt(cursor.getColumnIndex("id"));
                    entity.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                    entity.name = cursor.getString(cursor.getColumnIndex("name"));
                    entity.time = cursor.getString(cursor.getColumnIndex("time"));
                    entity.desc = cursor.getString(cursor.getColumnIndex("value"));
                    entity.photo = cursor.getString(cursor.getColumnIndex("image"));
                    entity.banner = cursor.getString(cursor.getColumnIndex("banner"));
                    // Only 1 maps to Video; any other value, including a null column read as 0,
                    // becomes Audio.
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    if (type == 1) {
                        entity.type = DataTypeEnum.Video;
                    }else {
                        entity.type = DataTypeEnum.Audio;
                    }
                    entity.count = cursor.getInt(cursor.getColumnIndex("count"));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.toast("查询历史数据错误");
        }
        // Errors are caught and toasted above, so callers get an empty or partial list rather than
        // an exception.
        return list;
    }

    /**
     * 更新某条语音信息
     */
    public void update(DetailsEntity entity) {
        // Text fields go in as bind arguments, while type, count and pid are joined into the SQL
        // as numbers; every row with this pid is updated.
        String sql = "update  history set name = ?,"
                + "time=?,"
                + "value=?,"
                + "image=?,"
                + "banner=?,"
                + "type=" + entity.getTypeState() +","
                + "count=" + entity.count +
                ",pid=" + entity.pid
                + " where pid=" + entity.pid;
        // Refreshing time to now moves the entry to the top of getDataEntities.
        db.execSQL(sql, new Object[]{entity.name, "" + System.currentTimeMillis(), entity.desc, entity.photo, entity.banner});
    }

    /**
     * 根据pid查询
     */
    private boolean query(int pid) {
        // Only whether a row exists matters; the cursor is closed on both paths.
        String sql = "SELECT * FROM history where pid=" + pid;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 保存
     */
    public boolean save(DetailsEntity entity) {

        boolean bResultFlag = false;
        // Saving pid 7 twice leaves one row: the first call inserts it, the second updates it and
        // returns true without checking the row count.
        if (query(entity.pid)) {
            update(entity);
            bResultFlag = true;
        } else {
            ContentValues values = new ContentValues();
            values.put("name", entity.name);
            values.put("time", System.currentTimeMillis() + "");
            values.put("value", entity.desc);
            values.put("pid", entity.pid);
            values.put("image", entity.photo);
            values.put("banner", entity.banner);
            values.put("type", entity.getTypeState());
            values.put("count", entity.count);
            long result = db.insert("history", null, values);
            // insert gives the new row id or -1 on failure, so only a positive id counts as
            // success.
            if (result > 0) {
                bResultFlag = true;
            }
        }
        return bResultFlag;
    }

    /**
     * 删除某条历史信息
     */
    public void delete(int id) {
        // Deletes by the row's own id, not by pid.
        String sql = "delete from history  where id=" + id;
        db.execSQL(sql);
    }
    /**
     * 关闭数据库连接
     */
    public void close() {
        // All methods share this handle, so the helper cannot be used again after close.
        if (db != null) {
            db.close();
        }
    }

}
