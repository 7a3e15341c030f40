/*
 * Stores per-comic emoticons in a local SQLite table whose rows hold a comic id, an emoticon text,
 * an icon address and a version, plus an autoincrement _id that fixes their order. saveEmotions
 * writes a whole batch inside one transaction, replacing any row with the same comic id and text,
 * and queryByComicId reads one comic's rows back in _id order.
 */
package com.u17.phone.ui.fragment.comment.emotion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.u17.phone.model.Emotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画专属表情的本地存储（表 emotion：漫画id、表情文字、图标地址、版本）
 */
public class EmotionDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "u17_emotion.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "emotion";

    public EmotionDao(Context context) {
        // The application context is passed so the helper does not keep a reference to the
        // caller's activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, comicId INTEGER,"
                + " faceStr TEXT, faceUrl TEXT, version INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored emoticons are lost and have to be saved
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 保存服务器给出的表情：同一漫画同一表情文字的旧记录先删掉
     *
     * @return 是否保存成功
     */
    public boolean saveEmotions(List<Emotion> emotions) {
        if (emotions == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (Emotion emotion : emotions) {
                // Deleting before inserting keeps one row per comic id and text; a re-saved pair
                // gets a new, larger _id and so moves to the end of queryByComicId's order.
                db.delete(TABLE, "comicId=? AND faceStr=?",
                        new String[]{String.valueOf(emotion.getComicId()), emotion.getFaceStr()});
                ContentValues values = new ContentValues();
                values.put("comicId", emotion.getComicId());
                values.put("faceStr", emotion.getFaceStr());
                values.put("faceUrl", emotion.getFaceUrl());
                values.put("version", emotion.getVersion());
                db.insert(TABLE, null, values);
            }
            // Marked successful only after every insert; if any step throws, endTransaction rolls
            // the whole batch back and false is returned. An empty list commits nothing and
            // returns true.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // getWritableDatabase can throw before a transaction begins, so endTransaction is only
            // called when one is open.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /** 一部漫画的表情，按保存的顺序 */
    public ArrayList<Emotion> queryByComicId(int comicId) {
        ArrayList<Emotion> emotions = new ArrayList<Emotion>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[]{"comicId", "faceStr", "faceUrl", "version"},
                    "comicId=?", new String[]{String.valueOf(comicId)}, null, null, "_id");
            // Column indexes 0 to 3 follow the projection order above. On an error the rows read
            // so far stay in the list; the result is never null.
            while (cursor.moveToNext()) {
                Emotion emotion = new Emotion();
                emotion.setComicId(cursor.getInt(0));
                emotion.setFaceStr(cursor.getString(1));
                emotion.setFaceUrl(cursor.getString(2));
                emotion.setVersion(cursor.getInt(3));
                emotions.add(emotion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return emotions;
    }
}
