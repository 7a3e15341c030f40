/*
 * Carries one comic reading-history record, which DbReadRecordItemDao stores in
 * DB_READ_RECORD_ITEM and which implements Parcelable so it can be passed between Android
 * components. The 17-argument constructor takes its values in the DAO's column order. Once the DAO
 * attaches a DaoSession through __setDaoSession, getChapters can load the related DbChapterRecord
 * rows on demand. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The session, the DAO reference and the loaded chapter list are not written to the Parcel.
 */
package com.u17.database.greendao;

import android.os.Parcel;
import android.os.Parcelable;
import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * 漫画阅读记录Item
 */
/**
 * Entity mapped to table DB_READ_RECORD_ITEM.
 */
public class DbReadRecordItem implements Parcelable {

    /** 作品id */
    private Long id;
    private Long chapterId;
    private Integer userId;
    private Integer comicId;
    private Integer imageId;
    private String comicName;
    private Long comicUpdateTime;
    private String comicCover;
    private String updateChapterName;
    private String readChapterName;
    private Long readChapterId;
    private Integer changeState;
    /** 阅读时间(秒) */
    private Long insertData;
    private Integer page;
    private String status;
    private Integer flag;
    private Integer worksType;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbReadRecordItemDao myDao;

    /**
     * Null until getChapters first loads it, and again after resetChapters. It holds the chapter
     * records whose foreign key matches this id.
     */
    private List<DbChapterRecord> chapters;

    /**
     * Required by greenDAO and by the Creator path. All fields stay null.
     */
    public DbReadRecordItem() {
    }

    public DbReadRecordItem(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches column offsets 0 through 16 in DbReadRecordItemDao.readEntity, so
     * reordering parameters here means changing that call too.
     */
    public DbReadRecordItem(Long id, Long chapterId, Integer userId, Integer comicId, Integer imageId, String comicName, Long comicUpdateTime, String comicCover, String updateChapterName, String readChapterName, Long readChapterId, Integer changeState, Long insertData, Integer page, String status, Integer flag, Integer worksType) {
        this.id = id;
        this.chapterId = chapterId;
        this.userId = userId;
        this.comicId = comicId;
        this.imageId = imageId;
        this.comicName = comicName;
        this.comicUpdateTime = comicUpdateTime;
        this.comicCover = comicCover;
        this.updateChapterName = updateChapterName;
        this.readChapterName = readChapterName;
        this.readChapterId = readChapterId;
        this.changeState = changeState;
        this.insertData = insertData;
        this.page = page;
        this.status = status;
        this.flag = flag;
        this.worksType = worksType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getComicId() {
        return comicId;
    }

    public void setComicId(Integer comicId) {
        this.comicId = comicId;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public Long getComicUpdateTime() {
        return comicUpdateTime;
    }

    public void setComicUpdateTime(Long comicUpdateTime) {
        this.comicUpdateTime = comicUpdateTime;
    }

    public String getComicCover() {
        return comicCover;
    }

    public void setComicCover(String comicCover) {
        this.comicCover = comicCover;
    }

    public String getUpdateChapterName() {
        return updateChapterName;
    }

    public void setUpdateChapterName(String updateChapterName) {
        this.updateChapterName = updateChapterName;
    }

    public String getReadChapterName() {
        return readChapterName;
    }

    public void setReadChapterName(String readChapterName) {
        this.readChapterName = readChapterName;
    }

    public Long getReadChapterId() {
        return readChapterId;
    }

    public void setReadChapterId(Long readChapterId) {
        this.readChapterId = readChapterId;
    }

    public Integer getChangeState() {
        return changeState;
    }

    public void setChangeState(Integer changeState) {
        this.changeState = changeState;
    }

    public Long getInsertData() {
        return insertData;
    }

    public void setInsertData(Long insertData) {
        this.insertData = insertData;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getWorksType() {
        return worksType;
    }

    public void setWorksType(Integer worksType) {
        this.worksType = worksType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Clearing the session also clears myDao, because myDao is taken from the session whenever
        // the session is set.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbReadRecordItemDao() : null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DbChapterRecord> getChapters() {
        // Loads the list on first call only. Later calls return the cached list until
        // resetChapters sets it back to null.
        if (chapters == null) {
            if (daoSession == null) {
                // An entity built by a constructor or from a Parcel has no session until the DAO
                // attaches one, so calling this method on it fails here.
                throw new DaoException("Entity is detached from DAO context");
            }
            DbChapterRecordDao targetDao = daoSession.getDbChapterRecordDao();
            // The query runs with this entity's current id. A null id, as before insertion, is
            // passed straight to the query.
            List<DbChapterRecord> chaptersNew = targetDao._queryDbReadRecordItem_Chapters(id);
            // The query runs outside the lock, so two threads may both query. The second check
            // keeps only the first result, so every caller gets the same list object.
            synchronized (this) {
                if(chapters == null) {
                    chapters = chaptersNew;
                }
            }
        }
        return chapters;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChapters() {
        // Synchronized on the same monitor as the assignment in getChapters, so a reset cannot
        // interleave with that check and store. The next getChapters call queries again.
        chapters = null;
    }

    @Override
    public int describeContents() {
        // The Parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * This order must match DbReadRecordItem(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each boxed number, so a null Long or Integer survives
        // the round trip as null instead of 0. The chapters list and the session are left out.
        dest.writeValue(this.id);
        dest.writeValue(this.chapterId);
        dest.writeValue(this.userId);
        dest.writeValue(this.comicId);
        dest.writeValue(this.imageId);
        dest.writeString(this.comicName);
        dest.writeValue(this.comicUpdateTime);
        dest.writeString(this.comicCover);
        dest.writeString(this.updateChapterName);
        dest.writeString(this.readChapterName);
        dest.writeValue(this.readChapterId);
        dest.writeValue(this.changeState);
        dest.writeValue(this.insertData);
        dest.writeValue(this.page);
        dest.writeString(this.status);
        dest.writeValue(this.flag);
        dest.writeValue(this.worksType);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would assign
     * values to the wrong fields or fail the casts. The rebuilt object has no session.
     */
    protected DbReadRecordItem(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.chapterId = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.comicId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.imageId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.comicName = in.readString();
        this.comicUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.comicCover = in.readString();
        this.updateChapterName = in.readString();
        this.readChapterName = in.readString();
        this.readChapterId = (Long) in.readValue(Long.class.getClassLoader());
        this.changeState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.insertData = (Long) in.readValue(Long.class.getClassLoader());
        this.page = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.flag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.worksType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses this Creator to rebuild instances and arrays from a Parcel. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<DbReadRecordItem> CREATOR = new Creator<DbReadRecordItem>() {
        public DbReadRecordItem createFromParcel(Parcel source) {
            return new DbReadRecordItem(source);
        }

        public DbReadRecordItem[] newArray(int size) {
            return new DbReadRecordItem[size];
        }
    };
}
