/*
 * Stores locally imported comics in the LocalComicDetail table, where each update, delete and
 * single-comic lookup filters on comicName. addComicDetail uses the private isHasComic and
 * deleteComic to remove any existing row before inserting, so adding the same name twice leaves
 * one row. Each method opens a cursor through the inherited util and closes it when one was
 * returned. U17DbException is caught in every method, so failures show up as a null result or as
 * no change rather than as an exception.
 */
package com.u17.phone.db.dao;

import android.database.Cursor;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ClassUtil;
import com.u17.phone.db.entity.LocalComicDetail;

import java.util.ArrayList;

public class LoaclComicDetailDao extends AbstractNormalDao<LocalComicDetail> {
    private static final boolean DEBUG = false;
    private static final String TAG = "LoaclComicDetailDao";

    public LoaclComicDetailDao() {
        super();
    }

    public void addComicDetail(LocalComicDetail localComicDetail) {

        // Deleting first turns the insert into a replace keyed by comicName.
        if (isHasComic(localComicDetail)) {
            deleteComic(localComicDetail);
        }

        Cursor receiver = null;

        try {
            // The values array must stay in the same order as the column list, and numeric fields
            // are passed as strings through String.valueOf.
            receiver = util
                    .execWriteSql(
                            "insert into LocalComicDetail (comicName , chapterIndex ,imageIndex ,chapterPaths ,hasNoChapterName,coverPath,addTime,readChapters,pages) VALUES(?,?,?,?,?,?,?,?,?)",
                            new String[]{localComicDetail.getComicName(),
                                    String.valueOf(localComicDetail.getChapterIndex()),
                                    String.valueOf(localComicDetail.getImageIndex()),
                                    localComicDetail.getChapterPaths(),
                                    String.valueOf(localComicDetail.getHasNoChapterName()),
                                    localComicDetail.getCoverPath(),
                                    String.valueOf(localComicDetail.getAddTime()),
                                    localComicDetail.getReadChapters(),
                                    localComicDetail.getPages()});
        } catch (U17DbException e) {
            e.printStackTrace();
        }

        if (receiver != null) {
            receiver.close();
        }

    }

    public void updateComicReadState(LocalComicDetail comic) {

        Cursor receiver = null;

        try {
            // Only the reading position, chapterIndex and imageIndex, is written. A name with no
            // row changes nothing and reports no error.
            receiver = util.execWriteSql(
                    "UPDATE  LocalComicDetail SET chapterIndex = ?,imageIndex = ? WHERE comicName =?",
                    new String[]{
                            String.valueOf(comic.getChapterIndex()),
                            String.valueOf(comic.getImageIndex()), comic.getComicName()
                    });
        } catch (U17DbException e) {
            e.printStackTrace();
        }

        if (receiver != null) {
            receiver.close();
        }

    }

    private boolean isHasComic(LocalComicDetail localComicDetail) {
        boolean isHas = false;
        Cursor res = null;
        try {
            res = util.execReadSql("select * from LocalComicDetail where comicName = ?", new String[]{
                    localComicDetail.getComicName()
            });
        } catch (U17DbException e) {
            e.printStackTrace();
            // A failed query is reported as the comic being absent, which makes addComicDetail
            // skip the delete.
            return isHas;
        }
        // One readable row is enough; further rows with the same name are not counted.
        if (res != null && res.moveToNext()) {
            isHas = true;
        }

        if (res != null) {
            res.close();
        }

        return isHas;
    }

    public LocalComicDetail getComicDetail(String comic) {

        Cursor res = null;
        try {
            res = util.execReadSql("select * from LocalComicDetail where comicName = ?", new String[]{
                    comic
            });
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        LocalComicDetail comicDetail = null;
        if (res != null) {
            try {
                // The entity class is passed by name for ClassUtil to map the cursor. Any mapping
                // exception is swallowed, and the method then returns null.
                comicDetail = (LocalComicDetail) ClassUtil.cursorToEntity(res, LocalComicDetail.class.getName());
            } catch (Exception e) {

            } finally {

                if (res != null) {
                    res.close();
                }

            }
        }
        return comicDetail;

    }

    /**
     * Deletes by the detail's name only, the same as the String overload.
     */
    public void deleteComic(LocalComicDetail localComicDetail) {
        Cursor receiver = null;

        try {
            receiver = util.execWriteSql("delete  from LocalComicDetail where comicName = ?",
                    new String[]{
                            localComicDetail.getComicName()
                    });
        } catch (U17DbException e) {
            e.printStackTrace();
        }

        if (receiver != null) {
            receiver.close();
        }

    }

    public void deleteComic(String comicName) {
        Cursor receiver = null;

        try {
            receiver = util
                    .execWriteSql("delete  from LocalComicDetail where comicName = ?",
                            new String[]{
                                    comicName
                            });
        } catch (U17DbException e) {
            e.printStackTrace();
        }

        if (receiver != null) {
            receiver.close();
        }
    }

    public ArrayList<String> getAllComicName() {
        Cursor resource = null;
        try {
            // A failed query is ignored silently and gives a null list, while an empty table gives
            // an empty list.
            resource = util.execReadSql("select  comicName from LocalComicDetail", new String[]{});
        } catch (U17DbException e) {
        }
        ArrayList<String> names = null;
        if (resource != null) {
            names = new ArrayList<>();
            while (resource.moveToNext()) {
                names.add(resource.getString(resource.getColumnIndex("COMICNAME")));
            }
            if (resource != null)
                resource.close();
        }

        return names;
    }
}
