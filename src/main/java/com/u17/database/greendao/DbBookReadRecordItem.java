/*
 * Holds one row of the DB_BOOK_READ_RECORD_ITEM table, keyed by id, and can also be passed through
 * an Android Parcel. Besides its plain fields, it carries a to-many relation, bookChpters, made of
 * DbBookChapterRecord objects. That relation is loaded lazily through a DaoSession attached by
 * __setDaoSession. writeToParcel and the Parcel constructor copy only the scalar fields, in one
 * fixed order. An instance rebuilt from a parcel therefore has no session and no loaded chapters
 * until a session is attached again.
 */
package com.u17.database.greendao;

import android.os.Parcel;
import android.os.Parcelable;
import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * 小说阅读记录Item
 */
/**
 * Entity mapped to table DB_BOOK_READ_RECORD_ITEM.
 */
public class DbBookReadRecordItem implements Parcelable {

    /** 作品id */
    private Long id;
    private Long chapterId;
    /**
     * userId and novelId are Integer, while id and chapterId are Long. The parcel code casts to
     * the matching boxed types, so changing a type here means changing its cast as well.
     */
    private Integer userId;
    private Integer novelId;
    private String novelName;
    private Long novelUpdateTime;
    private String novelCover;
    private String updateChapterName;
    private String readChapterName;
    private Long readChapterId;
    /**
     * changeState, page, flag and worksType are boxed Integers with no range checks here, so any
     * value, including null, is accepted.
     */
    private Integer changeState;
    /** 阅读时间(秒) */
    private Long insertData;
    private Integer page;
    private String status;
    private Integer flag;
    private Integer worksType;
    private Integer readChapterIndex;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbBookReadRecordItemDao myDao;

    /**
     * Cached result of getBookChpters; null means it has not been loaded yet or was reset. This
     * class neither persists it nor writes it to the parcel.
     */
    private List<DbBookChapterRecord> bookChpters;

    public DbBookReadRecordItem() {
    }

    /**
     * Sets only id; all other fields stay null.
     */
    public DbBookReadRecordItem(Long id) {
        this.id = id;
    }

    public DbBookReadRecordItem(Long id, Long chapterId, Integer userId, Integer novelId, String novelName, Long novelUpdateTime, String novelCover, String updateChapterName, String readChapterName, Long readChapterId, Integer changeState, Long insertData, Integer page, String status, Integer flag, Integer worksType, Integer readChapterIndex) {
        this.id = id;
        this.chapterId = chapterId;
        this.userId = userId;
        this.novelId = novelId;
        this.novelName = novelName;
        this.novelUpdateTime = novelUpdateTime;
        this.novelCover = novelCover;
        this.updateChapterName = updateChapterName;
        this.readChapterName = readChapterName;
        this.readChapterId = readChapterId;
        this.changeState = changeState;
        this.insertData = insertData;
        this.page = page;
        this.status = status;
        this.flag = flag;
        this.worksType = worksType;
        this.readChapterIndex = readChapterIndex;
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

    public Integer getNovelId() {
        return novelId;
    }

    public void setNovelId(Integer novelId) {
        this.novelId = novelId;
    }

    public String getNovelName() {
        return novelName;
    }

    public void setNovelName(String novelName) {
        this.novelName = novelName;
    }

    public Long getNovelUpdateTime() {
        return novelUpdateTime;
    }

    public void setNovelUpdateTime(Long novelUpdateTime) {
        this.novelUpdateTime = novelUpdateTime;
    }

    public String getNovelCover() {
        return novelCover;
    }

    public void setNovelCover(String novelCover) {
        this.novelCover = novelCover;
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

    public Integer getReadChapterIndex() {
        return readChapterIndex;
    }

    public void setReadChapterIndex(Integer readChapterIndex) {
        this.readChapterIndex = readChapterIndex;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: daoSession and myDao both become null, and a later
        // getBookChpters with nothing cached throws.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDbBookReadRecordItemDao() : null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DbBookChapterRecord> getBookChpters() {
        // The query runs outside the lock, and only the first result to be stored is kept. A
        // thread that finds the list already set discards its own query result and returns the
        // stored one.
        if (bookChpters == null) {
            if (daoSession == null) {
                // Thrown when no session is attached, for example after the object is rebuilt from
                // a Parcel or created with new and never attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            DbBookChapterRecordDao targetDao = daoSession.getDbBookChapterRecordDao();
            // Asks the chapter-record DAO for the records related to this entity's id.
            List<DbBookChapterRecord> bookChptersNew = targetDao._queryDbBookReadRecordItem_BookChpters(id);
            synchronized (this) {
                if(bookChpters == null) {
                    bookChpters = bookChptersNew;
                }
            }
        }
        return bookChpters;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBookChpters() {
        // Synchronized so the reset cannot interleave with the locked check-and-store in
        // getBookChpters.
        bookChpters = null;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * This order must match DbBookReadRecordItem(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each boxed value so that null survives the round
        // trip, while writeString handles null Strings itself. daoSession, myDao and bookChpters
        // are not written.
        dest.writeValue(this.id);
        dest.writeValue(this.chapterId);
        dest.writeValue(this.userId);
        dest.writeValue(this.novelId);
        dest.writeString(this.novelName);
        dest.writeValue(this.novelUpdateTime);
        dest.writeString(this.novelCover);
        dest.writeString(this.updateChapterName);
        dest.writeString(this.readChapterName);
        dest.writeValue(this.readChapterId);
        dest.writeValue(this.changeState);
        dest.writeValue(this.insertData);
        dest.writeValue(this.page);
        dest.writeString(this.status);
        dest.writeValue(this.flag);
        dest.writeValue(this.worksType);
        dest.writeValue(this.readChapterIndex);
    }

    /**
     * Reads in exactly writeToParcel's order. A mismatch would shift every later value, and the
     * casts would then throw ClassCastException or put data into the wrong field.
     */
    protected DbBookReadRecordItem(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.chapterId = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.novelId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.novelName = in.readString();
        this.novelUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.novelCover = in.readString();
        this.updateChapterName = in.readString();
        this.readChapterName = in.readString();
        this.readChapterId = (Long) in.readValue(Long.class.getClassLoader());
        this.changeState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.insertData = (Long) in.readValue(Long.class.getClassLoader());
        this.page = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.flag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.worksType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.readChapterIndex = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild instances and typed arrays;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<DbBookReadRecordItem> CREATOR = new Creator<DbBookReadRecordItem>() {
        public DbBookReadRecordItem createFromParcel(Parcel source) {
            return new DbBookReadRecordItem(source);
        }

        public DbBookReadRecordItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the contract expects.
            return new DbBookReadRecordItem[size];
        }
    };
}
